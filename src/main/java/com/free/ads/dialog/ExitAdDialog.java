/*
 * Shows an exit confirmation dialog that embeds a native ad for place id vpn_shouye2 when ads are
 * enabled and the user is not subscribed. onCreate binds the views, sizes the info panel and calls
 * showHomeNativeAd. That method either renders a cached ad object at once through doInflateAd or
 * starts a SyncAdLoader with an AdLoadCallback. The Handler is bound to this dialog, so any
 * message it receives swaps a still-visible progress bar for the failure layout. Through onClick,
 * both buttons dismiss the dialog, and only the exit button also calls the ExitListener.
 */
package com.free.ads.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.CardView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.free.ads.R;
import com.free.ads.bean.AdObject;
import com.free.ads.render.AdRenderer;
import com.free.ads.AdManager;
import com.free.ads.config.AdPlaceBean;
import com.free.ads.SyncAdLoader;
import com.free.base.dialog.CommonBaseSafeDialog;

import free.vpn.unblock.proxy.securevpn.iap.SubscriptionHelper;

public class ExitAdDialog extends CommonBaseSafeDialog implements Handler.Callback, View.OnClickListener{

    private CardView adContainer;
    private AdPlaceBean adPlaceBean;
    AdObject nativeAdObject;
    private SyncAdLoader syncAdLoader;
    private ProgressBar progressBar;

    /**
     * Created with this dialog as its callback, so every message it receives lands in
     * handleMessage.
     */
    Handler handler = new Handler(this);
    private FrameLayout loadInfoLayout;
    private View adLoadFailedLayout;
    ExitListener onExitListener;

    public ExitAdDialog(Activity activity) {
        super(activity, R.style.dialog_untran);
    }

    public static ExitAdDialog showExitDialogAd(Activity activity){
        ExitAdDialog dialog = new ExitAdDialog(activity);
        dialog.show();
        return dialog;
    }

    private void showHomeNativeAd() {
        // The place bean is fetched before the enabled and subscription checks, so adPlaceBean is
        // set even when no ad is shown.
        adPlaceBean = AdManager.getInstance().getAdPlaceBean("vpn_shouye2");
        if (!AdManager.isEnabled()){
            return;
        }
        if (SubscriptionHelper.isSubscribed()){
            return;
        }
        // A null bean or an ad status of 0 skips the ad entirely.
        if (adPlaceBean != null && adPlaceBean.getAdStatus() != 0) {
            try {
                nativeAdObject = AdManager.getInstance().getAdObject("vpn_shouye2");
                AdManager.getInstance().markAdUsed(nativeAdObject);
                if (nativeAdObject != null) {
                    doInflateAd();
                } else {
                    SyncAdLoader loader = new SyncAdLoader(getContext(),adPlaceBean);
                    loader.setListener(new AdLoadCallback(this));
                    syncAdLoader = loader.start();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        // The failure layout appears only while the progress bar is still visible; after
        // doInflateAd has hidden it, a message changes nothing.
        if (progressBar.getVisibility() == View.VISIBLE){
            progressBar.setVisibility(View.GONE);
            adLoadFailedLayout.setVisibility(View.VISIBLE);
        }
        return true;
    }

    @Override
    public void onClick(View v) {
        // Every click dismisses the dialog first; the exit callback, if set, runs only for the
        // exit button's id.
        dismiss();
        if (v.getId() == R.id.ad_native_dialog_exit) {
            if (onExitListener != null){
                onExitListener.onExit();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ad_dialog_native_ad);
        adContainer = findViewById(R.id.ad_native_container);
        progressBar = findViewById(R.id.progressBar);
        adLoadFailedLayout = findViewById(R.id.adLoadFailedLayout);
        loadInfoLayout = findViewById(R.id.load_info_layout);
        View viewCancel = findViewById(R.id.ad_native_dialog_exit);
        if (viewCancel != null) {
            viewCancel.setOnClickListener(this);
        }
        viewCancel = findViewById(R.id.ad_native_dialog_cancel);
        if (viewCancel != null) {
            viewCancel.setOnClickListener(this);
        }
        ViewGroup.LayoutParams layoutParams = loadInfoLayout.getLayoutParams();
        // The panel width is the screen width minus 12 dp; for example, a 1080 px screen at
        // density 3 gives 1080 - 36 = 1044 px.
        layoutParams.width = ScreenUtils.getScreenWidth() - SizeUtils.dp2px(12f);
        loadInfoLayout.setLayoutParams(layoutParams);
        showHomeNativeAd();
    }

    final void doInflateAd(){
        if (nativeAdObject != null) {
            progressBar.setVisibility(View.GONE);
            adLoadFailedLayout.setVisibility(View.GONE);
            AdRenderer.render(nativeAdObject, adContainer, 1);
            View exitButton = findViewById(R.id.ad_native_dialog_exit);
            // Replaces the dialog's own onClick handling for the exit button once an ad has been
            // rendered.
            exitButton.setOnClickListener(new ExitButtonListener(this));
        }
    }

    public void setOnExitListener(ExitListener onExitListener) {
        this.onExitListener = onExitListener;
    }

    public interface ExitListener{
        public void onExit();
    }
}
