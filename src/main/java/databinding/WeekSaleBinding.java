/*
 * Gives the week_sale layout's views as fields, each found by id once when the binding is built
 * from a freshly inflated tree. A screen calls inflate(), sets getRoot() as its content, and then
 * works through the fields, which live as long as that root.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import free.vpn.unblock.proxy.securevpn.R;

/**
 * The views of week_sale.xml that its screen uses.
 */
public final class WeekSaleBinding {
    /**
     * Top of the inflated tree, and the only view not looked up by id.
     */
    private final View root;
    public final View closeButton;
    public final TextView legalText;
    public final View continueButton;
    public final View monthlyPlan;
    public final View monthlyTitle;
    public final TextView monthlyPrice;
    public final View offerPlan;
    public final View offerTitle;
    public final TextView offerMonthlyPrice;
    public final TextView offerYearlyPrice;
    public final TextView offerLimitation;
    public final TextView discountBadge;
    public final TextView offLabel;
    public final View progress;

    /**
     * Lookups run against the given root in field order. An id missing from the layout leaves its
     * field null, and a TextView field whose view is another class fails here with
     * ClassCastException.
     */
    private WeekSaleBinding(View root) {
        this.root = root;
        closeButton = root.findViewById(R.id.closeButton);
        legalText = root.findViewById(R.id.legalText);
        continueButton = root.findViewById(R.id.continueButton);
        monthlyPlan = root.findViewById(R.id.monthlyPlan);
        monthlyTitle = root.findViewById(R.id.monthlyTitle);
        monthlyPrice = root.findViewById(R.id.monthlyPrice);
        offerPlan = root.findViewById(R.id.offerPlan);
        offerTitle = root.findViewById(R.id.offerTitle);
        offerMonthlyPrice = root.findViewById(R.id.offerMonthlyPrice);
        offerYearlyPrice = root.findViewById(R.id.offerYearlyPrice);
        offerLimitation = root.findViewById(R.id.offerLimitation);
        discountBadge = root.findViewById(R.id.discountBadge);
        offLabel = root.findViewById(R.id.offLabel);
        progress = root.findViewById(R.id.progress);
    }

    public View getRoot() {
        return root;
    }

    /**
     * Inflated without a parent, so the caller must attach the returned root itself.
     */
    public static WeekSaleBinding inflate(LayoutInflater inflater) {
        return new WeekSaleBinding(inflater.inflate(R.layout.week_sale, null, false));
    }
}
