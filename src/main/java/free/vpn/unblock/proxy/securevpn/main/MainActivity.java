/*
 * Home activity that adds the connect fragment and the IP fragment to two containers in one
 * transaction, and removes rating cards when they ask to hide.
 */
package free.vpn.unblock.proxy.securevpn.main;

import android.content.Context;
import android.content.Intent;

import android.support.v4.app.Fragment;

import com.brarotro.ratelib.fragment.RateTipsFragment;
import com.free.base.BaseActivity;
import com.free.base.rate.fragment.NewRateTipsFragment;

import free.vpn.unblock.proxy.securevpn.R;
import free.vpn.unblock.proxy.securevpn.main.fragment.ConnectFragment;
import free.vpn.unblock.proxy.securevpn.main.fragment.WhatsIPFragment;

/**
 * The home screen: the connect screen above the user's location. The connect screen asks for the VPN
 * permission through this activity, which hands it the answer.
 */
public class MainActivity extends BaseActivity implements NewRateTipsFragment.OnRateTipsListener,
        RateTipsFragment.RateTipsListener {
    /**
     * Kept as a field rather than looked up, so activity results go to the same instance that
     * initViews adds.
     */
    private final ConnectFragment connectFragment = new ConnectFragment();

    public MainActivity() {
        super(R.layout.activity_main);
    }

    public static void startActivity(Context context) {
        context.startActivity(new Intent(context, MainActivity.class));
    }

    @Override
    protected void initViews() {
        getSupportFragmentManager().beginTransaction()
                .add(R.id.connect_container, connectFragment)
                .add(R.id.whats_ip_container, new WhatsIPFragment())
                .commit();
    }

    /** A rate card shown here asks to go. */
    @Override
    public void onHide() {
        // Every fragment of either rating type is removed, each in its own transaction; fragments
        // of other types stay.
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            if (fragment instanceof NewRateTipsFragment || fragment instanceof RateTipsFragment) {
                getSupportFragmentManager().beginTransaction().remove(fragment).commit();
            }
        }
    }

    @Override
    public void onRateTipsHidden() {
        // Both rating-card listeners share one path, so the two card kinds are removed the same
        // way.
        onHide();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results of activities started from this activity, such as the VPN permission request,
        // arrive here, so each result is passed on to the connect fragment after the default
        // handling.
        connectFragment.onActivityResult(requestCode, resultCode, data);
    }
}
