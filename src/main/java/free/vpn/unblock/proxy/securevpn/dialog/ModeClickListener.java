/*
 * Item click handler for ConnectAutoModeDialog's mode list. The dialog takes the new mode before
 * its listener is told, and it is dismissed last, so the listener runs while the dialog is still
 * showing and already holds the new mode.
 */
package free.vpn.unblock.proxy.securevpn.dialog;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.free.vpn.bean.ModeBean;

/**
 * Takes the tapped mode as the connect mode, tells the listener and closes the dialog.
 */
class ModeClickListener implements BaseQuickAdapter.OnItemClickListener {
    private final ConnectAutoModeDialog dialog;

    ModeClickListener(ConnectAutoModeDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // The adapter is raw, so the item is cast; this throws ClassCastException unless the list
        // holds ModeBean items.
        ModeBean modeBean = (ModeBean) adapter.getItem(position);
        dialog.setCurrentMode(modeBean);
        if (dialog.onSwitchListener != null) {
            dialog.onSwitchListener.onModeSelected(modeBean.getMode());
        }
        dialog.dismiss();
    }
}
