package free.vpn.unblock.proxy.securevpn.iap;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.anjlab.android.iab.v3.SkuDetails;

import java.util.Locale;

import org.strongswan.android.R;

/**
 * The year subscription choice: its price, and what it costs a month and saves against the month one.
 */
public class IapSkuItemYear extends IapSkuItemMonth {

    /**
     * Set after the month item's setup, so this label replaces the month one.
     */
    public IapSkuItemYear(Context context, AttributeSet attrs) {
        super(context, attrs);
        ((TextView) findViewById(R.id.tvPeriod)).setText(R.string.iap_year);
    }

    /**
     * @param monthPrice the price of the month subscription
     */
    @Override
    public void setSkuDetail(SkuDetails skuDetails, double monthPrice) {
        super.setSkuDetail(skuDetails, monthPrice);
        // Saving in percent against twelve month prices: a year at 30 with a month at 5 gives
        // round(100 * (1 - 30 / 60)) = 50.
        int saving = (int) Math.round(100 * (1 - skuDetails.priceValue / (12 * monthPrice)));
        ((TextView) findViewById(R.id.tvSummary)).setText(getContext().getString(R.string.year_subs_summary,
                String.format(Locale.US, "%s %.2f", skuDetails.currency, skuDetails.priceValue / 12), saving));
    }
}
