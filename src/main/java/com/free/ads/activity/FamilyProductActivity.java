/*
 * Shows a page of related products taken from the ad manager's family config, with one featured
 * product on top and the rest in a horizontal list. initViews drops this app's own package, makes
 * the first remaining entry the primary product and hands the others to FamilyAdapter. If the
 * config is missing or nothing is left, the activity finishes at once. Tapping any primary view
 * launches that app when installed or opens its store page otherwise, and onResume rebinds the
 * list so install labels stay current.
 */
package com.free.ads.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.Utils;
import com.free.ads.AdManager;
import com.free.ads.R;
import com.free.ads.adapter.FamilyAdapter;
import com.free.ads.bean.ContentAdsBean;
import com.free.ads.bean.FamilyAdsConfig;
import com.free.ads.util.StoreLauncher;
import com.free.base.BaseActivity;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class FamilyProductActivity extends BaseActivity implements View.OnClickListener {

    private RecyclerView recyclerView;
    private FamilyAdapter familyAdapter;

    /**
     * Holds only the secondary products, the filtered list minus its first entry; the adapter is
     * built on this same list instance.
     */
    List<ContentAdsBean> familyList = new ArrayList<>();

    /**
     * Set in initViews before any primary view gets a click listener, so onClick can use it
     * without a null check.
     */
    private ContentAdsBean primaryProduct;

    public FamilyProductActivity() {
        super(R.layout.activity_product_family);
    }

    /**
     * Removes in place, through the iterator so the loop does not throw
     * ConcurrentModificationException, every entry whose package equals the running app's package;
     * null entries are kept. For example [this app, A, B, C] becomes [A, B, C].
     */
    private void removeSelf(List<ContentAdsBean> familyList) {
        Iterator<ContentAdsBean> it = familyList.iterator();
        while (it.hasNext()) {
            ContentAdsBean ads = it.next();
            if (ads != null && TextUtils.equals(Utils.getApp().getPackageName(), ads.getPackageName())) {
                it.remove();
            }
        }
    }

    /**
     * The button reads the "use" text when the package is installed and the install text
     * otherwise. All six views share this activity as listener, which is why onClick routes by
     * view id.
     */
    private void setPrimaryProductInfo() {
        if (primaryProduct == null) {
            return;
        }
        ImageView ivPrimaryIcon = (ImageView) findViewById(R.id.iv_primary_icon);
        Picasso.with(this).load(primaryProduct.getIcon()).into(ivPrimaryIcon);

        TextView tvPrimaryTitle = (TextView) findViewById(R.id.tv_primary_title);
        tvPrimaryTitle.setText(primaryProduct.getTitle());

        TextView tvPrimaryDesc = (TextView) findViewById(R.id.tv_primary_desc);
        tvPrimaryDesc.setText(primaryProduct.getDesc());

        TextView primaryCallToAction = (TextView) findViewById(R.id.primary_call_to_action);
        primaryCallToAction.setText(AppUtils.isAppInstalled(primaryProduct.getPackageName()) ? R.string.call_to_action_text_use : R.string.call_to_action_text);

        ivPrimaryIcon.setOnClickListener(this);
        tvPrimaryTitle.setOnClickListener(this);
        tvPrimaryDesc.setOnClickListener(this);
        primaryCallToAction.setOnClickListener(this);
        findViewById(R.id.app_install_info_layout).setOnClickListener(this);
        findViewById(R.id.iv_primary_image).setOnClickListener(this);
    }

    public static void startActivity(Context context) {
        context.startActivity(new Intent(context, FamilyProductActivity.class));
    }

    @Override
    protected void initViews() {
        Toolbar familyToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(familyToolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
        }
        familyToolbar.setNavigationOnClickListener(new FamilyToolbarBackListener(this));

        FamilyAdsConfig familyAdsConfig = AdManager.getInstance().getFamilyAdsConfig();
        if (familyAdsConfig == null) {
            finish();
            return;
        }
        List<ContentAdsBean> list = familyAdsConfig.getFamilyList();
        if (list == null || list.isEmpty()) {
            finish();
            return;
        }

        removeSelf(list);
        // nothing left once this app itself is removed
        if (list.isEmpty()) {
            finish();
            return;
        }

        // Continuing the example, [A, B, C] gives primary A and a familyList of [B, C]; a list of
        // just [A] leaves the row empty.
        primaryProduct = list.get(0);
        setPrimaryProductInfo();
        try {
            // subList(1, size) is in range here because the list has at least one entry; with
            // exactly one it yields an empty range.
            familyList.addAll(list.subList(1, list.size()));
        } catch (Exception e) {
            e.printStackTrace();
        }

        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        familyAdapter = new FamilyAdapter(familyList);
        familyAdapter.setOnItemChildClickListener(new FamilyItemClickListener(this));
        recyclerView.setAdapter(familyAdapter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // familyAdapter is null when initViews finished early. Notifying rebinds every row, and
        // each bind re-checks whether its package is installed, so a label changes after the user
        // returns from the store.
        if (familyAdapter != null) {
            familyAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View view) {
        // Ids outside the six primary views return early; all six end in the same launch-or-store
        // choice on the primary product.
        int id = view.getId();
        if (id == R.id.primary_call_to_action || id == R.id.app_install_info_layout) {
            // these always open the primary product below
        } else {
            if (id != R.id.iv_primary_icon && id != R.id.iv_primary_image && id != R.id.tv_primary_desc && id != R.id.tv_primary_title) {
                return;
            }

        }

        if (AppUtils.isAppInstalled(primaryProduct.getPackageName())) {
            AppUtils.launchApp(primaryProduct.getPackageName());
        } else {
            StoreLauncher.openStore(this, primaryProduct.getPackageName());
        }
    }
}
