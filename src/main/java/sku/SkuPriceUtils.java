package sku;

import android.content.Context;

import com.android.billingclient.api.SkuDetails;

import java.text.NumberFormat;
import java.util.Currency;

/**
 * Prices of the subscriptions, in micros of their currency.
 */
public class SkuPriceUtils {

    public static String formatPrice(SkuDetails skuDetails, Context context, long priceMicros) {
        // getLocales needs API 24; the first locale sets the format.
        NumberFormat format = NumberFormat.getCurrencyInstance(context.getResources().getConfiguration().getLocales().get(0));
        format.setCurrency(Currency.getInstance(skuDetails.getPriceCurrencyCode()));
        // Micros are millionths: 4990000 shows as 4.99 in the currency.
        return format.format(priceMicros / 1000000.0);
    }

    /** The price before the offer. */
    public static long getOriginalPrice(SkuDetails skuDetails) {
        return skuDetails.getOriginalPriceAmountMicros();
    }

    /** The price paid for a period. */
    public static long getOfferPrice(SkuDetails skuDetails) {
        return skuDetails.getPriceAmountMicros();
    }

    /** What a month costs on the plan. */
    public static long monthlyPrice(SkuDetails skuDetails) {
        // Integer division: a year at 59990000 micros gives 4999166 a month, the rest dropped. Any
        // other period returns the full price.
        return "P1Y".equals(skuDetails.getSubscriptionPeriod()) ? skuDetails.getPriceAmountMicros() / 12 : skuDetails.getPriceAmountMicros();
    }

    /** The yearly plan is the bigger one. */
    public static boolean isUpgrade(SkuDetails skuDetails) {
        // Only the P1Y period counts.
        return "P1Y".equals(skuDetails.getSubscriptionPeriod());
    }
}
