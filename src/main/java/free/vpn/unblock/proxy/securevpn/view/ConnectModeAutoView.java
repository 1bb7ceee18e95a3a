/*
 * A single row of connection-mode choices for the user's current country, read from
 * AllConnectManager. When the country's mode list is non-null, an "AUTO" entry is placed first. A
 * click writes the chosen mode back to AllConnectManager, refreshes the highlight and then tells
 * the listener. refresh rebuilds the list only when the country has changed, then marks whatever
 * mode the manager reports. setConnectStatus allows clicks only in the CONNECTED or DISABLED
 * states.
 */
package free.vpn.unblock.proxy.securevpn.view;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import base.core.log.Logger;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.free.allconnect.AllConnectManager;
import free.vpn.unblock.proxy.securevpn.allconnect.AllVpnStateService;

import com.free.vpn.adapter.ModeAdapter;
import com.free.vpn.bean.ModeBean;

import java.util.ArrayList;
import java.util.List;

import org.strongswan.android.R;

public class ConnectModeAutoView extends FrameLayout {

    private RecyclerView recyclerView;
    private ModeAdapter modeAdapter;
    private Context context;
    private String currentMode;
    private String modeCountry;
    /**
     * setupViews and refresh clear and refill this same list instance rather than assigning a new
     * one.
     */
    private List<ModeBean> modeList = new ArrayList<>();

    /**
     * Stored by setConnectStatus and read only there.
     */
    AllVpnStateService.ConnectState connectState;
    /**
     * Starts true, so items are clickable until setConnectStatus or setEnable says otherwise.
     */
    boolean modeEnabled = true;

    ModeSelectListener listener;

    public interface ModeSelectListener {
        void onAutoSelected();

        void onModeSelected(String mode);
    }

    public ConnectModeAutoView(Context context) {
        super(context);
        setupViews(context);
    }

    public ConnectModeAutoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupViews(context);
    }

    public ConnectModeAutoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setupViews(context);
    }

    /**
     * Storing the mode in the manager before refresh is what makes the clicked item become the
     * highlighted one, because refresh reads the mode back from the manager.
     */
    final void setCurrentMode(ModeBean mode) {
        AllConnectManager.getInstance().setConnectMode(mode.getMode());
        refresh();
    }

    private void setupViews(Context context) {
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.view_connect_mode_auto, this);
        modeCountry = AllConnectManager.getInstance().getUserCurrentCountry();
        List<String> countryModes = AllConnectManager.getInstance().getModeList(modeCountry);
        // When getModeList returns null, the list stays empty and gets no AUTO entry either.
        if (countryModes != null) {
            modeList.clear();
            ModeBean autoMode = new ModeBean();
            autoMode.setMode("AUTO");
            modeList.add(autoMode);
            for (String modeName : countryModes) {
                ModeBean modeBean = new ModeBean();
                modeBean.setMode(modeName);
                modeList.add(modeBean);
            }
        }
        recyclerView = findViewById(R.id.recycler_view);
        // The span count equals the item count, so all items share one row; for example, AUTO plus
        // three country modes gives four columns.
        recyclerView.setLayoutManager(new GridLayoutManager(context, modeList.size()));
        modeAdapter = new ModeAdapter(modeList);
        modeAdapter.setItemsEnabled(modeEnabled);
        modeAdapter.bindToRecyclerView(recyclerView);
        modeAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                ModeBean mode = (ModeBean) adapter.getItem(position);
                // The mode is stored before the listener runs, so a listener that reads
                // getConnectMode sees the new value.
                setCurrentMode(mode);
                if (listener != null) {
                    if (TextUtils.equals(mode.getMode(), "AUTO")) {
                        listener.onAutoSelected();
                    } else {
                        listener.onModeSelected(mode.getMode());
                    }
                }
            }
        });
        // modeCountry was set just above, so the country check in refresh is false here and only
        // the selection is marked.
        refresh();
    }

    // Rebuilds the mode list when the user's country has changed, then marks the current mode.
    public void refresh() {
        if (!TextUtils.equals(modeCountry, AllConnectManager.getInstance().getUserCurrentCountry())) {
            modeCountry = AllConnectManager.getInstance().getUserCurrentCountry();
            List<String> countryModes = AllConnectManager.getInstance().getModeList(modeCountry);
            // A null list keeps the previous items, but the layout manager below is still rebuilt.
            if (countryModes != null) {
                modeList.clear();
                ModeBean autoMode = new ModeBean();
                autoMode.setMode("AUTO");
                modeList.add(autoMode);
                for (String modeName : countryModes) {
                    ModeBean modeBean = new ModeBean();
                    modeBean.setMode(modeName);
                    modeList.add(modeBean);
                }
            }
            // The column count is reset to match the new number of items.
            recyclerView.setLayoutManager(new GridLayoutManager(context, modeList.size()));
        }

        currentMode = AllConnectManager.getInstance().getConnectMode();
        Logger.log("currentMode = " + currentMode);

        if (modeAdapter != null) {
            modeAdapter.setSelectedMode(currentMode);
            modeAdapter.notifyDataSetChanged();
        }
    }

    public void setConnectStatus(AllVpnStateService.ConnectState state) {
        connectState = state;
        // Any other state, including null, disables the items.
        setEnable(connectState == AllVpnStateService.ConnectState.CONNECTED
                || connectState == AllVpnStateService.ConnectState.DISABLED);
    }

    public void setEnable(boolean enable) {
        modeEnabled = enable;
        if (modeAdapter != null)
            modeAdapter.setItemsEnabled(modeEnabled);
    }

    public void setListener(ModeSelectListener modeSelectListener) {
        listener = modeSelectListener;
    }
}
