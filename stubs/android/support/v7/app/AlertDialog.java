// Stand-in for the support library's v7 AlertDialog (not served): its Builder is the platform's.
package android.support.v7.app;

import android.content.Context;

public class AlertDialog {

    /**
     * create() gives the platform dialog, not the v7 AlertDialog.
     */
    public static class Builder extends android.app.AlertDialog.Builder {

        public Builder(Context context) {
            super(context);
        }
    }
}
