// Stand-in for androidx appcompat's AppCompatActivity (not usable in this build): the support AppCompatActivity
// stand-in, which shows the layout given to the constructor.
package androidx.appcompat.app;

import android.os.Bundle;

public class AppCompatActivity extends android.support.v7.app.AppCompatActivity {
    private final int contentLayoutId;

    /**
     * Appcompat also has a no-argument constructor; this stub has none.
     */
    public AppCompatActivity(int contentLayoutId) {
        this.contentLayoutId = contentLayoutId;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (contentLayoutId != 0) {
            setContentView(contentLayoutId);
        }
    }
}
