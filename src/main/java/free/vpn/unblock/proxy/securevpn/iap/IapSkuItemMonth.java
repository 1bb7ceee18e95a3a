/*
 * Custom row for the monthly plan that inflates its own layout and applies a selected flag to all
 * four of its text views. The paywall uses that flag to toggle between this row and the year row,
 * and fills the row with store price text once details load.
 */
package free.vpn.unblock.proxy.securevpn.iap;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.anjlab.android.iab.v3.SkuDetails;

import org.strongswan.android.R;

public class IapSkuItemMonth extends LinearLayout implements ItemSelectable {
    /**
     * Selection state returned by isActive; it is set only through setItemActive, never read back
     * from the views.
     */
    private boolean active;

    private TextView nameView;
    private TextView periodView;
    private TextView priceView;
    private TextView summaryView;

    public IapSkuItemMonth(Context context) {
        super(context);
        setupViews(context);
    }

    public IapSkuItemMonth(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupViews(context);
    }

    public IapSkuItemMonth(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setupViews(context);
    }

    private void setupViews(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_iap_sku_item_month, this);

        nameView = (TextView) findViewById(R.id.tvName);
        periodView = (TextView) findViewById(R.id.tvPeriod);
        priceView = (TextView) findViewById(R.id.tvPrice);
        summaryView = (TextView) findViewById(R.id.tvSummary);
    }

    @Override
    public boolean isActive() {
        return this.active;
    }

    @Override
    public void setItemActive(boolean active) {
        this.active = active;
        this.nameView.setSelected(active);
        this.periodView.setSelected(active);
        this.priceView.setSelected(active);
        this.summaryView.setSelected(active);
    }

    /**
     * Shows the store's formatted priceText both on its own and inside the month_subs_summary
     * string; the name and period views keep their layout text.
     */
    public void setSkuDetail(SkuDetails skuDetails, double price) {
        this.priceView.setText(skuDetails.priceText);
        this.summaryView.setText(getContext().getString(R.string.month_subs_summary, skuDetails.priceText));
    }
}
