/*
 * Holds the views of the week-sale subscription layout, each found once by id when the binding is
 * made, so the screen reads them as fields and does not search the tree again. inflate() builds
 * the tree, the private constructor fills every field from it, and getRoot() gives the view the
 * screen sets as its content.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import free.vpn.unblock.proxy.securevpn.R;

/**
 * The views of subscription_weeksale_activity_main.xml that its screen uses.
 */
public final class SubscriptionWeeksaleActivityMainBinding {
    /**
     * The layout's top view; every other field is a descendant found under it.
     */
    private final View root;
    public final View closeButton;
    public final TextView legalText;
    public final View subscribeButton;
    public final View monthlyOption;
    public final View monthlyTitle;
    public final TextView monthlyPrice;
    public final View yearlyOption;
    public final View yearlyTitle;
    public final TextView yearlyMonthlyPrice;
    public final TextView yearlyPrice;
    public final TextView offerLimitation;
    public final TextView discountLabel;
    public final TextView saleOffText;
    public final View progressView;

    /**
     * findViewById returns null for an id this layout lacks. A field typed TextView throws
     * ClassCastException if the view under that id is of another class.
     */
    private SubscriptionWeeksaleActivityMainBinding(View root) {
        this.root = root;
        closeButton = root.findViewById(R.id.closeButton);
        legalText = root.findViewById(R.id.legalText);
        subscribeButton = root.findViewById(R.id.subscribeButton);
        monthlyOption = root.findViewById(R.id.monthlyOption);
        monthlyTitle = root.findViewById(R.id.monthlyTitle);
        monthlyPrice = root.findViewById(R.id.monthlyPrice);
        yearlyOption = root.findViewById(R.id.yearlyOption);
        yearlyTitle = root.findViewById(R.id.yearlyTitle);
        yearlyMonthlyPrice = root.findViewById(R.id.yearlyMonthlyPrice);
        yearlyPrice = root.findViewById(R.id.yearlyPrice);
        offerLimitation = root.findViewById(R.id.offerLimitation);
        discountLabel = root.findViewById(R.id.discountLabel);
        saleOffText = root.findViewById(R.id.saleOffText);
        progressView = root.findViewById(R.id.progressView);
    }

    public View getRoot() {
        return root;
    }

    /**
     * With a null parent and attachToRoot false, the root is returned detached and gets layout
     * params only when a container later adds it.
     */
    public static SubscriptionWeeksaleActivityMainBinding inflate(LayoutInflater inflater) {
        return new SubscriptionWeeksaleActivityMainBinding(inflater.inflate(R.layout.subscription_weeksale_activity_main, null, false));
    }
}
