// Stand-in for androidx appcompat's AlertDialog (not usable in this build): its Builder is the platform's.
package androidx.appcompat.app;

import android.content.Context;

public class AlertDialog {

    /**
     * create() and show() give the platform android.app.AlertDialog here, not this class as in
     * appcompat.
     */
    public static class Builder extends android.app.AlertDialog.Builder {

        public Builder(Context context) {
            super(context);
        }
    }
}
