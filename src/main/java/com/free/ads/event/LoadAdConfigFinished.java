package com.free.ads.event;

/**
 * Posted when a new ads config is stored and read.
 */
public class LoadAdConfigFinished {
}
