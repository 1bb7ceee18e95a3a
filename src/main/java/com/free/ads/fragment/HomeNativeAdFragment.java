/*
 * Shows a native ad for the "vpn_shouye2" place inside a container chosen by the arguments: a
 * CardView for the card layout, otherwise a plain FrameLayout. newInstance stores the type, theme
 * and layout in the arguments, onCreate reads them, and onCreateView inflates the hidden container
 * and calls showHomeNativeAd. A cached AdObject goes to inflateAdLayout, which picks an inflation
 * path by the ad's runtime class; when no cached ad is used, a default ad from AdManager is shown
 * instead. Each close button removes this fragment through the parent fragment's or the activity's
 * fragment manager, and onDestroy releases the shown ad.
 */
package com.free.ads.fragment;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.CardView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.blankj.utilcode.utils.ConvertUtils;
import com.blankj.utilcode.utils.Utils;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.free.ads.AdManager;
import com.free.ads.R;
import com.free.ads.listener.AdClickListener;
import com.free.ads.bean.AdObject;
import com.free.ads.bean.AdmobAdvanceAd;
import com.free.ads.bean.AdmobNativeAd;
import com.free.ads.bean.FbNativeAd;
import com.free.ads.config.AdPlaceBean;
import com.free.ads.display.AdDisplayHelper;
import com.free.ads.render.AdRenderer;
import com.google.android.gms.ads.NativeExpressAdView;
import com.orhanobut.logger.Logger;

import java.util.ArrayList;

public class HomeNativeAdFragment extends Fragment {
    private AdPlaceBean adPlaceBean;
    /**
     * Ad currently attached; inflateAdLayout destroys the previous one before replacing it.
     */
    private AdObject bigNativeAd;
    /**
     * Views last added for each kind of ad; removeSubViews detaches all three before a new ad is
     * inflated, so the container never keeps an old ad view.
     */
    private NativeExpressAdView nativeExpressAdView;
    private FrameLayout adContainer;
    private View nativeAdView;
    private View nativeAdView1;


    /**
     * 0 selects the light text colours in the Facebook layouts and any other value the dark ones;
     * it is also passed to AdRenderer.
     */
    private int  adTheme=0;
    /**
     * LAYOUT_TYPE_CARD (0) inflates the card container; any other value inflates the plain one.
     */
    private int layoutType=0;
    /**
     * Only TYPE_HOME_NATIVE_AD picks the first Facebook layout; any other string, including
     * TYPE_HOME_NATIVE_AD_1, picks the _1 layout.
     */
    private String adType = TYPE_HOME_NATIVE_AD;

    /**
     * Keys under which newInstance stores the values that onCreate reads back.
     */
    public static final String AD_TYPE = "ad_type";
    public static final String AD_THEME="ad_theme";
    public static final String AD_LAYOUT_TYPE = "ad_layout_type";
    public static final int LAYOUT_TYPE_CARD = 0;
    public static final int LAYOUT_TYPE_COMMON = 1;
    public static final String TYPE_HOME_NATIVE_AD = "home_native_ad";
    public static final String TYPE_HOME_NATIVE_AD_1 = "home_native_ad_1";
    /**
     * 释放广告数据
     */
    private void destroyNativeAd() {
        // Only the ad object is released; its views are detached separately by removeSubViews.
        if (bigNativeAd != null) {
            bigNativeAd.destroy();
        }
    }

    /**
     * Replaces whatever ad is shown with nativeAd. The old ad is destroyed and its views detached
     * first, then the container is made visible, the ad is inflated according to its class, and
     * the container slides in. An AdObject of none of the three handled classes still becomes
     * bigNativeAd, but no view is added for it.
     */
    private void inflateAdLayout(AdObject nativeAd) {
        destroyNativeAd();
        bigNativeAd = nativeAd;
        removeSubViews();
        adContainer.setVisibility(View.VISIBLE);
        if (nativeAd instanceof AdmobNativeAd) {
            inflateAdmobNativeAd((AdmobNativeAd) nativeAd);
        } else if (nativeAd instanceof AdmobAdvanceAd) {
            AdRenderer.render(nativeAd, adContainer, adTheme);
        } else if (nativeAd instanceof FbNativeAd) {
            if (adType.equals(TYPE_HOME_NATIVE_AD)) {
                inflateFbNativeAd((FbNativeAd) nativeAd);
            } else {
                inflateFbNativeAd1((FbNativeAd) nativeAd);
            }
        }
        // Runs after every branch, even when Facebook inflation failed and hid the container
        // again.
        Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.ad_anim_from_down_in);
        adContainer.startAnimation(animation);
    }

    /**
     * 展示Admob原生广告
     * @param nativeAd
     */
    private void inflateAdmobNativeAd(AdmobNativeAd nativeAd) {
        // Marks the ad used, then reuses the ready NativeExpressAdView held by the ad object.
        AdManager.getInstance().markAdUsed(nativeAd);
        nativeExpressAdView = nativeAd.getAdItem();
        // The same view may still sit in an earlier parent, and Android throws
        // IllegalStateException when adding a view that already has a parent, so it is detached
        // first.
        ViewGroup parent = (ViewGroup) nativeExpressAdView.getParent();
        if (parent != null) parent.removeView(nativeExpressAdView);
        adContainer.addView(nativeExpressAdView);
    }

    /**
     * Builds the first Facebook home layout. It looks up the views, applies the theme colours,
     * wires the close button, fills in images and text, sizes and colours the close button from
     * adPlaceBean, then registers the clickable views and adds the result to adContainer. Any
     * exception, such as a missing view or a bad colour string, hides the container again.
     */
    private void inflateFbNativeAd(FbNativeAd nativeAd) {
        try {
            AdManager.getInstance().markAdUsed(nativeAd);
            NativeAd nativeAdItem = nativeAd.getAdItem();
            // inflate with a root attaches to it and returns that root, so nativeAdView is the
            // wrapper FrameLayout; that wrapper is what gets registered and added.
            nativeAdView = LayoutInflater.from(Utils.getContext()).inflate(R.layout.ad_fb_home_native_layout,new FrameLayout(Utils.getContext()));
            MediaView adCoverView = (MediaView) nativeAdView.findViewById(R.id.ad_native_media_view);
            ImageView adIcon = (ImageView) nativeAdView.findViewById(R.id.ad_native_icon);
            LinearLayout adChoiceContainer = (LinearLayout) nativeAdView.findViewById(R.id.ad_native_choice_container);
            TextView title = (TextView) nativeAdView.findViewById(R.id.ad_native_title);
            TextView body = (TextView) nativeAdView.findViewById(R.id.ad_native_body);
            if (adTheme == 0) {
                title.setTextColor(getResources().getColor(R.color.ad_color_title));
                body.setTextColor(getResources().getColor(R.color.ad_color_subtitle));
            } else {
                title.setTextColor(getResources().getColor(R.color.ad_dark_color_title));
                body.setTextColor(getResources().getColor(R.color.ad_dark_color_subtitle));
            }
            TextView btn = (TextView) nativeAdView.findViewById(R.id.ad_native_call_to_action);
            ImageView ivClose = (ImageView) nativeAdView.findViewById(R.id.ad_native_close);
            // Closing removes the whole fragment, not just the ad view.
            ivClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onCloseHomeNativeAd();
                }
            });


            // The cover is set only when the ad has one; otherwise the MediaView stays empty.
            if (nativeAdItem.getAdCoverImage()!=null){
                adCoverView.setNativeAd(nativeAdItem);
            }

            // The download is skipped when there is no icon or the layout has no icon view.
            if (nativeAdItem.getAdIcon()!=null&&adIcon!=null){
                NativeAd.downloadAndDisplayImage(nativeAdItem.getAdIcon(),adIcon);
            }

            adChoiceContainer.addView(new AdChoicesView(Utils.getContext(),nativeAdItem,true));
            if (adPlaceBean!=null){
                // getShowCloseSize is treated as dp and used for both width and height; a size of
                // 20 on a screen with density 3 gives 60 px.
                int showCloseSize = ConvertUtils.dp2px(adPlaceBean.getShowCloseSize());
                // The cast needs the close button's background to be a GradientDrawable.
                // Color.parseColor needs a form such as "#RRGGBB" or "#AARRGGBB", and otherwise
                // throws IllegalArgumentException, which lands in the catch below.
                GradientDrawable drawable = ((GradientDrawable) ivClose.getBackground());
                drawable.setColor(Color.parseColor(adPlaceBean.getBackGroundColor()));
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(showCloseSize, showCloseSize);
                // Aligned to the right edge, and also to the end edge on API 17 and later where
                // that rule exists, with a 2 dp bottom margin.
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    layoutParams.addRule(RelativeLayout.ALIGN_PARENT_END);
                }
                layoutParams.setMargins(0, 0, 0, ConvertUtils.dp2px(2));
                ivClose.setLayoutParams(layoutParams);
            }

            title.setText(nativeAdItem.getAdTitle());
            body.setText(nativeAdItem.getAdBody());
            btn.setText(nativeAdItem.getAdCallToAction());
            // Only these five views start an ad click; the close button is not among them.
            ArrayList<View> clickableViews= new ArrayList<>();
            clickableViews.add(adCoverView);
            clickableViews.add(adIcon);
            clickableViews.add(title);
            clickableViews.add(body);
            clickableViews.add(btn );
            // Registers the whole wrapper before it is attached to adContainer.
            nativeAdItem.registerViewForInteraction(nativeAdView,clickableViews);
            adContainer.addView(nativeAdView);
        } catch (Exception e) {
            // The partly built view is never added, because addView is the last step; the
            // container that inflateAdLayout made visible is hidden again.
            e.printStackTrace();
            adContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Same steps as inflateFbNativeAd, but with the _1 layout and view ids. The result is stored
     * in nativeAdView1 so removeSubViews can detach it separately.
     */
    private void inflateFbNativeAd1(FbNativeAd nativeAd) {
        try {
            AdManager.getInstance().markAdUsed(nativeAd);
            NativeAd nativeAdItem = nativeAd.getAdItem();
            nativeAdView1 = LayoutInflater.from(Utils.getContext()).inflate(R.layout.ad_fb_home_native_layout_1, new FrameLayout(Utils.getContext()));
            MediaView adCoverView = (MediaView) nativeAdView1.findViewById(R.id.ad_native_media_view_1);
            ImageView adIcon = (ImageView) nativeAdView1.findViewById(R.id.ad_native_icon_1);
            LinearLayout adChoiceContainer = (LinearLayout) nativeAdView1.findViewById(R.id.ad_native_choice_container_1);
            TextView title = (TextView) nativeAdView1.findViewById(R.id.ad_native_title_1);
            TextView body = (TextView) nativeAdView1.findViewById(R.id.ad_native_body_1);
            if (adTheme == 0) {
                title.setTextColor(getResources().getColor(R.color.ad_color_title));
                body.setTextColor(getResources().getColor(R.color.ad_color_subtitle));
            } else {
                title.setTextColor(getResources().getColor(R.color.ad_dark_color_title));
                body.setTextColor(getResources().getColor(R.color.ad_dark_color_subtitle));
            }
            TextView btn = (TextView) nativeAdView1.findViewById(R.id.ad_native_call_to_action_1);
            ImageView ivClose = (ImageView) nativeAdView1.findViewById(R.id.ad_native_close_1);
            ivClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onCloseHomeNativeAd();
                }
            });


            if (nativeAdItem.getAdCoverImage()!=null){
                adCoverView.setNativeAd(nativeAdItem);
            }

            if (nativeAdItem.getAdIcon()!=null&&adIcon!=null){
                NativeAd.downloadAndDisplayImage(nativeAdItem.getAdIcon(),adIcon);
            }

            adChoiceContainer.addView(new AdChoicesView(Utils.getContext(),nativeAdItem,true));
            if (adPlaceBean!=null){
                int showCloseSize = ConvertUtils.dp2px(adPlaceBean.getShowCloseSize());
                GradientDrawable drawable = ((GradientDrawable) ivClose.getBackground());
                drawable.setColor(Color.parseColor(adPlaceBean.getBackGroundColor()));
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(showCloseSize, showCloseSize);
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    layoutParams.addRule(RelativeLayout.ALIGN_PARENT_END);
                }
                layoutParams.setMargins(0, 0, 0, ConvertUtils.dp2px(2));
                ivClose.setLayoutParams(layoutParams);
            }

            title.setText(nativeAdItem.getAdTitle());
            body.setText(nativeAdItem.getAdBody());
            btn.setText(nativeAdItem.getAdCallToAction());
            ArrayList<View> clickableViews= new ArrayList<>();
            clickableViews.add(adCoverView);
            clickableViews.add(adIcon);
            clickableViews.add(title);
            clickableViews.add(body);
            clickableViews.add(btn );
            nativeAdItem.registerViewForInteraction(nativeAdView1,clickableViews);
            adContainer.addView(nativeAdView1);
        } catch (Exception e) {
            e.printStackTrace();
            adContainer.setVisibility(View.GONE);
        }
    }


    /**
     * 创建一个带有广告参数的首页原生fragment
     * @param adType
     * @return
     */
    public static HomeNativeAdFragment newInstance(String adType) {
      // Takes the theme from AdManager's current setting and fixes the layout to the card
      // container.
      return newInstance(adType,AdManager.getInstance().getAdTheme(),LAYOUT_TYPE_CARD);
    }

    /**
     *  创建一个带有广告参数的首页原生fragment
     * @param adType
     * @param adTheme
     * @return
     */
    public static HomeNativeAdFragment newInstance(String adType, int adTheme) {
        // Fixes the layout to the card container.
        return newInstance(adType,adTheme,LAYOUT_TYPE_CARD);
    }

    /**
     * 创建一个带有广告参数的首页原生fragment
     * @param adType
     * @param adTheme
     * @param adLayoutType
     * @return
     */
    public static HomeNativeAdFragment newInstance(String adType, int adTheme, int adLayoutType){
        HomeNativeAdFragment fragment = new HomeNativeAdFragment();
        Bundle args = new Bundle();
        // Stored as arguments so the values come back when the system recreates the fragment
        // through the no-arg constructor.
        args.putString(AD_TYPE,adType);
        args.putInt(AD_THEME,adTheme);
        args.putInt(AD_LAYOUT_TYPE,adLayoutType);
        fragment.setArguments(args);
        return fragment;

    }


    public HomeNativeAdFragment() {
        // Required empty public constructor
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments the field defaults stay: TYPE_HOME_NATIVE_AD, theme 0 and the card
        // layout.
        if (getArguments() != null) {
            adType = getArguments().getString(AD_TYPE);
            adTheme = getArguments().getInt(AD_THEME);
            layoutType = getArguments().getInt(AD_LAYOUT_TYPE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView=null;
        // adContainer is declared as a FrameLayout, which CardView extends; the cast back to
        // CardView is needed only to set the card colour.
        if (layoutType==LAYOUT_TYPE_CARD){
            rootView = inflater.inflate(R.layout.ad_fragment_home_native_card, container, false);
            adContainer = (CardView) rootView.findViewById(R.id.ad_native_container);
            adContainer.setVisibility(View.GONE);
            ((CardView)adContainer).setCardBackgroundColor(AdManager.getInstance().getCardBackgroundColor());
        }else {
            rootView = inflater.inflate(R.layout.ad_fragment_home_native, container, false);
            adContainer = (FrameLayout) rootView.findViewById(R.id.ad_native_container);
            adContainer.setVisibility(View.GONE);
        }


        // Called after adContainer is assigned, since every display path writes into it.
        showHomeNativeAd(adType);
        return rootView;
    }



    @Override
    public void onDestroy() {
        super.onDestroy();
        destroyNativeAd();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }
    /**
     * Stops the slide-in animation before detaching; null views and views without a parent are
     * skipped.
     */
    private void removeSelfFromParentView(View view){
        if (view!=null){
            view.clearAnimation();
            ViewGroup parent = (ViewGroup) view.getParent();
            if (parent!=null){
                parent.removeView(view);
            }
        }
    }
    /**
     * Detaches every ad view this fragment may have added, whichever kind was shown last.
     */
    private void removeSubViews(){
        removeSelfFromParentView(nativeAdView);
        removeSelfFromParentView(nativeAdView1);
        removeSelfFromParentView(nativeExpressAdView);
    }
    /**
     * When the place status is not 0, shows a cached ad through inflateAdLayout. Otherwise it
     * shows a default ad chosen by this adType parameter, while the adType field chooses the
     * Facebook layout inside inflateAdLayout.
     */
    public void showHomeNativeAd(String adType) {
        adPlaceBean =AdManager.getInstance().getAdPlaceBean("vpn_shouye2");
        if (adPlaceBean!=null&&adPlaceBean.getAdStatus() !=0){
            try {
                AdObject nativeAd = AdManager.getInstance().getAdObject("vpn_shouye2");
                AdManager.getInstance().markAdUsed(nativeAd);
                // Cache enabled but getAdObject returning null still falls through to the default
                // ad.
                if (AdManager.getInstance().isCacheEnabled("vpn_shouye2")&&nativeAd!=null){
                    inflateAdLayout(nativeAd);
                }else {
                    if (adType.equals(TYPE_HOME_NATIVE_AD)){
                        // The default ad's close listener removes the fragment, just as the real
                        // ad's close button does.
                        AdDisplayHelper.showDefaultAd(AdManager.getInstance().getDefaultHomeNativeAd(), adContainer, new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                onCloseHomeNativeAd();
                            }
                        });
                    }else {
                        AdDisplayHelper.showDefaultAd(AdManager.getInstance().getDefaultHomeNativeAd1(), adContainer, new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                onCloseHomeNativeAd();
                            }
                        });
                    }
                }

            }catch (Exception e){
                // Failures are only logged; the container keeps its current visibility.
                e.printStackTrace();
            }
        }
    }

    /**
     * Removes this fragment from the manager that holds it: the parent fragment's child manager
     * when nested, otherwise the activity's. commit runs asynchronously, and an exception, such as
     * IllegalStateException from committing after state is saved, is only logged.
     */
    private void onCloseHomeNativeAd() {
        Logger.d( "onCloseHomeNativeAdClicked...");
        try {
            Fragment parentFragment = getParentFragment();
            if (parentFragment != null) {
                parentFragment.getChildFragmentManager().beginTransaction().remove(this).commit();
            } else {
                getActivity().getSupportFragmentManager().beginTransaction().remove(this).commit();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

}
