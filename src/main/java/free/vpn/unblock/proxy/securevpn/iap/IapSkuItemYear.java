package free.vpn.unblock.proxy.securevpn.iap;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.anjlab.android.iab.v3.SkuDetails;

import org.strongswan.android.R;

public class IapSkuItemYear extends LinearLayout implements ItemSelectable {
    private boolean active;

    private TextView nameView;
    private TextView periodView;
    private TextView priceView;
    private TextView summaryView;

    public IapSkuItemYear(Context context) {
        super(context);
        setupViews(context);
    }

    public IapSkuItemYear(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupViews(context);
    }

    public IapSkuItemYear(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setupViews(context);
    }

    private void setupViews(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_iap_sku_item_year, this);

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
     * @param monthPrice the price of the month subscription, to show what the year saves
     */
    public void setSkuDetail(SkuDetails skuDetails, double monthPrice) {
        this.priceView.setText(skuDetails.priceText);
        int saving = (int) Math.round(100 * (1 - skuDetails.priceValue / (12 * monthPrice)));
        this.summaryView.setText(getContext().getString(R.string.year_subs_summary,
                String.format(java.util.Locale.US, "%s %.2f", skuDetails.currency, skuDetails.priceValue / 12), saving));
    }
}
