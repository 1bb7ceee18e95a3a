/*
 * Handles a tap on a child view of one row of the family products list, finding the app by its row
 * position.
 */
package com.free.ads.activity;

import android.view.View;

import com.blankj.utilcode.util.AppUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.free.ads.bean.ContentAdsBean;
import com.free.ads.util.StoreLauncher;

/**
 * A tap on a listed app opens it when it is installed, else its store page.
 */
class FamilyItemClickListener implements BaseQuickAdapter.OnItemChildClickListener {
    private final FamilyProductActivity activity;

    FamilyItemClickListener(FamilyProductActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        // The position indexes the activity's family list, so the adapter's rows must stay in that
        // list's order.
        ContentAdsBean product = activity.familyList.get(position);
        if (AppUtils.isAppInstalled(product.getPackageName())) {
            AppUtils.launchApp(product.getPackageName());
        } else {
            StoreLauncher.openStore(activity, product.getPackageName());
        }
    }
}
