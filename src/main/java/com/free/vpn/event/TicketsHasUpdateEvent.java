/*
 * Holds no fields or methods; only its type carries meaning.
 */
package com.free.vpn.event;

public class TicketsHasUpdateEvent {
}
