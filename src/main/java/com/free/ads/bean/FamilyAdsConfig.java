package com.free.ads.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * The maker's other apps, listed on the family products screen.
 */
public class FamilyAdsConfig {
    /**
     * An empty list by default, so a config without the field still gives a list.
     */
    private List<ContentAdsBean> familyList = new ArrayList<>();

    public List<ContentAdsBean> getFamilyList() {
        return familyList;
    }

    public void setFamilyList(List<ContentAdsBean> familyList) {
        this.familyList = familyList;
    }
}
