/*
 * Plain data bean for the ads config, parsed from JSON by AdManager.refreshConfig and read through
 * AdManager's getters.
 */
package com.free.ads.config;

import com.free.ads.bean.ContentAdsBean;
import com.free.ads.bean.FamilyAdsConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * The ads config of the remote config: the ad places, the look of the ads, the app's own ads shown when a
 * place has none, and the maker's other apps.
 */
public class AdsConfigBean {
    /**
     * Starts empty, so a config with no places gives no ad places. AdManager keys them by place
     * id, so a later place with the same id replaces an earlier one.
     */
    private List<AdPlaceBean> adPlaces = new ArrayList<>();
    private int adTheme;
    /**
     * A colour string that AdManager reads with Color.parseColor; a missing or unparsable value
     * gives white.
     */
    private String cardBackgroundColor;
    /**
     * AdDisplayHelper.showDefaultAd hides its container when handed a null ad.
     */
    private ContentAdsBean defaultHomeNativeAd;
    private ContentAdsBean defaultHomeNativeAd1;
    /**
     * Unlike adPlaces, this has no default and stays null when the config leaves it out.
     */
    private FamilyAdsConfig familyAdsConfig;

    public List<AdPlaceBean> getAdPlaces() {
        return adPlaces;
    }

    public void setAdPlaces(List<AdPlaceBean> adPlaces) {
        this.adPlaces = adPlaces;
    }

    public int getAdTheme() {
        return adTheme;
    }

    public void setAdTheme(int adTheme) {
        this.adTheme = adTheme;
    }

    public String getCardBackgroundColor() {
        return cardBackgroundColor;
    }

    public void setCardBackgroundColor(String cardBackgroundColor) {
        this.cardBackgroundColor = cardBackgroundColor;
    }

    public ContentAdsBean getDefaultHomeNativeAd() {
        return defaultHomeNativeAd;
    }

    public void setDefaultHomeNativeAd(ContentAdsBean defaultHomeNativeAd) {
        this.defaultHomeNativeAd = defaultHomeNativeAd;
    }

    public ContentAdsBean getDefaultHomeNativeAd1() {
        return defaultHomeNativeAd1;
    }

    public void setDefaultHomeNativeAd1(ContentAdsBean defaultHomeNativeAd1) {
        this.defaultHomeNativeAd1 = defaultHomeNativeAd1;
    }

    public FamilyAdsConfig getFamilyAdsConfig() {
        return familyAdsConfig;
    }

    public void setFamilyAdsConfig(FamilyAdsConfig familyAdsConfig) {
        this.familyAdsConfig = familyAdsConfig;
    }
}
