/*
 * Exercises the new purchase and account screens (IapActivity, IapAccountActivity) and the old
 * ones (IabActivity, AccountActivity). Tests record a purchase through
 * BillingProcessor.recordPurchase, and tearDown clears them. Activities are built with Robolectric
 * and idle() gives billing callbacks time to land before the screens are read. Tests check the
 * shown prices, a purchase that ends unpaid, the discount dialog's countdown and exit, restoring a
 * recorded purchase, and the account screens with and without one.
 */
package free.vpn.unblock.proxy.securevpn.iap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.anjlab.android.iab.v3.BillingProcessor;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;

import free.vpn.unblock.proxy.securevpn.R;
import free.vpn.unblock.proxy.securevpn.iab.AccountActivity;
import free.vpn.unblock.proxy.securevpn.iab.BillingManager;
import free.vpn.unblock.proxy.securevpn.iab.IabActivity;

@RunWith(RobolectricTestRunner.class)
public class PurchaseTest {

    @After
    public void tearDown() {
        // Clearing stops a purchase recorded by one test from making the next test's user
        // subscribed.
        BillingProcessor.clearPurchases();
    }

    /**
     * Idles the main looper once, then keeps idling for half a second of wall time so work posted
     * from other threads also runs.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
        long end = System.currentTimeMillis() + 500;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static String text(Activity activity, int parent, int id) {
        // Looks the view up inside its parent, because rlSkuMonth and rlSkuYear each hold their
        // own tvPrice.
        return ((TextView) activity.findViewById(parent).findViewById(id)).getText().toString();
    }

    @Test
    public void thePurchaseScreenShowsThePricesAndAPurchaseEndsUnpaid() {
        IapActivity activity = Robolectric.buildActivity(IapActivity.class).setup().get();
        idle();
        assertEquals("USD 9.99", text(activity, R.id.rlSkuMonth, R.id.tvPrice));
        assertEquals("USD 59.99", text(activity, R.id.rlSkuYear, R.id.tvPrice));
        // The figures agree: 59.99 / 12 is about 5.00 a month, roughly half of the 9.99 monthly
        // price.
        assertEquals("USD 5.00 a month, save 50%", text(activity, R.id.rlSkuYear, R.id.tvSummary));

        activity.findViewById(R.id.rlSkuMonth).performClick();
        activity.findViewById(R.id.rlSkuMonth).performClick();
        idle();
        assertEquals("The purchase did not go through.", ShadowToast.getTextOfLatestToast());
        assertFalse(SubscriptionHelper.isSubscribed());

        activity.findViewById(R.id.tvPrivacyLink).performClick();
        // The privacy link starts an ACTION_VIEW intent from the activity.
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
    }

    @Test
    public void theDiscountDialogCountsDownAndItsExitClosesThePurchaseScreen() {
        IapActivity activity = Robolectric.buildActivity(IapActivity.class).setup().get();
        idle();
        // Back on the purchase screen shows IapDiscountDialog instead of leaving.
        activity.onBackPressed();
        IapDiscountDialog dialog = (IapDiscountDialog) ShadowDialog.getLatestDialog();
        TextView countdown = dialog.findViewById(R.id.countdownView);
        assertEquals("24:00:00", countdown.getText().toString());
        // idleFor moves the looper's clock one second forward, so the countdown goes from 24:00:00
        // to 23:59:59 with no real wait.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("23:59:59", countdown.getText().toString());

        dialog.findViewById(R.id.btnExit).performClick();
        assertFalse(dialog.isShowing());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aPurchaseTheStoreRecordedMakesTheUserSubscribedOnTheAccountScreens() {
        // The product id recorded as bought; both account screens must then show the user as
        // subscribed.
        BillingProcessor.recordPurchase("free.vpn.unblock.proxy.securevpn.004");
        IapAccountActivity account = Robolectric.buildActivity(IapAccountActivity.class).setup().get();
        idle();
        assertTrue(SubscriptionHelper.isSubscribed());
        // The validity text must be a date of two, two and four digits joined by dashes.
        assertTrue(((TextView) account.findViewById(R.id.valid_text)).getText().toString().matches("\\d\\d-\\d\\d-\\d{4}"));

        AccountActivity oldAccount = Robolectric.buildActivity(AccountActivity.class).setup().get();
        assertEquals("Premium", ((TextView) oldAccount.findViewById(R.id.account_text)).getText().toString());
    }

    @Test
    public void withoutAPurchaseTheAccountScreenLeadsToThePurchaseScreen() {
        // Only the intent the screen starts matters, so the activity itself is not kept.
        Robolectric.buildActivity(IapAccountActivity.class).setup();
        idle();
        assertFalse(SubscriptionHelper.isSubscribed());
        assertEquals(IapActivity.class.getName(), shadowOf(org.robolectric.RuntimeEnvironment.getApplication())
                .getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aRestoreBeforeBillingConnectsShowsItsToast() {
        // create only, with no start or resume, so the restore tap comes before billing has
        // connected.
        IapAccountActivity account = Robolectric.buildActivity(IapAccountActivity.class).create().get();
        account.findViewById(R.id.valid_cta_text).performClick();
        assertEquals("Google Play billing is not available.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theOldAccountScreenRestoresARecordedPurchase() {
        BillingProcessor.recordPurchase("free.vpn.unblock.proxy.securevpn.004");
        AccountActivity account = Robolectric.buildActivity(AccountActivity.class).setup().get();
        // Before the restore the old screen shows Free, though the store holds the purchase.
        assertEquals("Free", ((TextView) account.findViewById(R.id.account_text)).getText().toString());
        account.findViewById(R.id.valid_cta_text).performClick();
        idle();
        assertEquals("Premium", ((TextView) account.findViewById(R.id.account_text)).getText().toString());
        // Expected end is the purchase time plus 360 days in milliseconds: 360 × 24 × 60 × 60 ×
        // 1000 = 31,104,000,000. The L keeps the product a long; as an int it would pass
        // 2,147,483,647.
        long end = BillingManager.getInstance().getSubscriptionRecord().getPurchaseTime() + 360L * 24 * 60 * 60 * 1000;
        assertEquals(SimpleDateFormat.getDateInstance().format(new Date(end)),
                ((TextView) account.findViewById(R.id.valid_text)).getText().toString());
    }

    @Test
    public void theOldPurchaseScreenConnectsLoadsAndEndsUnpaid() {
        IabActivity activity = Robolectric.buildActivity(IabActivity.class).setup().get();
        idle();
        // Once loading is done, the latest dialog must no longer be showing.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        activity.findViewById(R.id.iab_month_1).performClick();
        idle();
        AlertDialog error = ShadowAlertDialog.getLatestAlertDialog();
        // The old screen reports the cancelled purchase in an alert dialog, not a toast.
        assertEquals("Error: Purchase cancelled", shadowOf(error).getMessage().toString());
        assertFalse(SubscriptionHelper.isSubscribed());
    }
}
