/*
 * Empty marker class; its type alone signals a failed connection.
 */
package com.free.allconnect.event;

public class ConnectionFailedEvent {
}
