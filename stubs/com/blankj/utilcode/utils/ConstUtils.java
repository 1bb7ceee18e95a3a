// Stand-in for the old blankj utilcode 1.x ConstUtils (not served): time units.
package com.blankj.utilcode.utils;

public class ConstUtils {

    public enum TimeUnit {
        MSEC(1L), SEC(1000L), MIN(60000L), HOUR(3600000L), DAY(86400000L);

        final long millis;

        TimeUnit(long millis) {
            this.millis = millis;
        }
    }
}
