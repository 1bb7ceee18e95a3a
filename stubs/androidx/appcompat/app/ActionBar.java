// Stand-in for androidx appcompat's ActionBar (not usable in this build): the platform ActionBar. The support
// ActionBar stand-in is this class, so the app's support activities hand out both.
package androidx.appcompat.app;

public class ActionBar {
    private final android.app.ActionBar platform;

    protected ActionBar(android.app.ActionBar platform) {
        this.platform = platform;
    }

    public void setDisplayHomeAsUpEnabled(boolean showHomeAsUp) {
        platform.setDisplayHomeAsUpEnabled(showHomeAsUp);
    }

    public void setDisplayShowHomeEnabled(boolean showHome) {
        platform.setDisplayShowHomeEnabled(showHome);
    }
}
