/*
 * Dialog listing the connection modes that AllConnectManager offers for the user's current
 * country, with an "AUTO" entry placed first, and marking the mode the manager currently stores.
 * The constructor builds everything through setupViews. Item clicks go to a ModeClickListener that
 * holds this dialog, and setCurrentMode stores a chosen mode and re-marks the selection through
 * updateViews. Tapping the root view closes the dialog after notifying the listener's onDismiss.
 */
package free.vpn.unblock.proxy.securevpn.dialog;

import android.app.Activity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import base.core.log.Logger;

import com.free.allconnect.AllConnectManager;
import com.free.base.dialog.CommonBaseSafeDialog;

import com.free.vpn.adapter.ModeAdapter;
import com.free.vpn.bean.ModeBean;

import java.util.ArrayList;
import java.util.List;

import org.strongswan.android.R;

public class ConnectAutoModeDialog extends CommonBaseSafeDialog implements View.OnClickListener {

    private String userCurrentCountry;
    private List<ModeBean> modeBeanList = new ArrayList<>();
    private RecyclerView recyclerView;
    private ModeAdapter modeAdapter;
    private String currentMode;

    /**
     * Read only once, in setupViews during construction, so changing it afterwards does not reach
     * the adapter.
     */
    boolean modeEnable = true;

    public ConnectAutoModeDialog(Activity activity) {
        super(activity, R.style.dialog_untran);
        setCancelable(true);
        setContentView(R.layout.dlg_change);
        setupViews();
    }

    /**
     * The listener is told before dismiss() runs; with no listener set, the dialog just closes.
     */
    private void dismissDialog() {
        if (onSwitchListener != null) {
            onSwitchListener.onDismiss();
        }
        dismiss();
    }

    /**
     * The mode is stored in the manager first, and updateViews then reads it back to move the
     * selection mark.
     */
    final void setCurrentMode(ModeBean modeBean) {
        AllConnectManager.getInstance().setConnectMode(modeBean.getMode());
        updateViews();
    }

    private void setupViews() {
        userCurrentCountry = AllConnectManager.getInstance().getUserCurrentCountry();
        List<String> modes = AllConnectManager.getInstance()
                .getModeList(userCurrentCountry);

        // When getModeList returns null, the list stays empty with no "AUTO" entry either, and the
        // adapter still binds to it.
        if (modes != null) {
            modeBeanList.clear();

            //auto mode
            ModeBean autoTypeMode = new ModeBean();
            autoTypeMode.setMode("AUTO");

            modeBeanList.add(autoTypeMode);

            for (String mode : modes) {
                ModeBean modeBean = new ModeBean();
                modeBean.setMode(mode);
                modeBeanList.add(modeBean);
            }
        }

        findViewById(R.id.dialog_root_view).setOnClickListener(this);
        recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        modeAdapter = new ModeAdapter(modeBeanList);
        modeAdapter.setItemsEnabled(modeEnable);
        modeAdapter.bindToRecyclerView(recyclerView);
        modeAdapter.setOnItemClickListener(new ModeClickListener(this));
        updateViews();
    }

    /**
     * The constructor already builds and fills the views, so show() is the only step left.
     */
    public static ConnectAutoModeDialog showDialog(Activity activity) {
        ConnectAutoModeDialog dialog = new ConnectAutoModeDialog(activity);
        dialog.show();
        return dialog;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.dialog_root_view) {
            dismissDialog();
        }
    }

    OnSwitchListener onSwitchListener;

    public void setOnSwitchListener(OnSwitchListener onSwitchListener) {
        this.onSwitchListener = onSwitchListener;
    }

    public interface OnSwitchListener {
        void onModeSelected(String mode);

        void onDismiss();
    }

    /**
     * The current mode is read fresh from the manager on every call rather than cached from the
     * last selection.
     */
    public void updateViews() {
        currentMode = AllConnectManager.getInstance().getConnectMode();
        Logger.log("currentMode = " + currentMode);

        if (modeAdapter != null) {
            modeAdapter.setSelectedMode(currentMode);
            modeAdapter.notifyDataSetChanged();
        }
    }

}
