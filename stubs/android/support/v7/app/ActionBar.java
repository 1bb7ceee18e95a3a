// Stand-in for the support library's v7 ActionBar (not served): the platform ActionBar, as the androidx one.
package android.support.v7.app;

public class ActionBar extends androidx.appcompat.app.ActionBar {

    ActionBar(android.app.ActionBar platform) {
        super(platform);
    }
}
