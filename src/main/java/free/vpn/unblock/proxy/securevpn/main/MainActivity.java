package free.vpn.unblock.proxy.securevpn.main;

import android.content.Context;
import android.content.Intent;

import com.free.base.BaseActivity;

import free.vpn.unblock.proxy.securevpn.R;
import free.vpn.unblock.proxy.securevpn.main.fragment.ConnectFragment;
import free.vpn.unblock.proxy.securevpn.main.fragment.WhatsIPFragment;

/**
 * The home screen: the connect screen above the user's location. The connect screen asks for the VPN
 * permission through this activity, which hands it the answer.
 */
public class MainActivity extends BaseActivity {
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

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        connectFragment.onActivityResult(requestCode, resultCode, data);
    }
}
