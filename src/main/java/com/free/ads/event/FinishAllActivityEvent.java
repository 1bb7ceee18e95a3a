package com.free.ads.event;

/**
 * Posted when an unlock ad closes: the screens behind it finish.
 */
public class FinishAllActivityEvent {
}
