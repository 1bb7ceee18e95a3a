/*
 * Robolectric tests of the subscription screens. Each screen is opened with the main looper idled,
 * its price texts are read, and a purchase is tried, which here ends in a cancelled-purchase toast
 * with the user still unsubscribed. Closing a sale screen starts main only when the launch source
 * was set, and that closing resets the source to 0. The splash proxy forwards to the splash screen
 * and finishes. Started activities are read from the application's shadow queue, one per call.
 */
package com.free.vpn.screens.subscription;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.free.vpn.screens.main.MainActivity;
import com.free.vpn.screens.main.SplashActivity;
import com.free.vpn.screens.subscription.weeksale.HolidaySaleSubscriptionActivity;
import com.free.vpn.screens.subscription.weeksale.WeekSaleSubscriptionActivity;
import com.quarato.feature.splash.presentation.activity.SplashProxyActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import core.AppState;
import free.vpn.unblock.proxy.securevpn.R;
import free.vpn.unblock.proxy.securevpn.iap.SubscriptionHelper;

@RunWith(RobolectricTestRunner.class)
public class KotlinScreensTest {

    private static Activity open(Class<? extends Activity> cls) {
        // setup() takes the activity through create, start and resume. The idle after it runs work
        // posted during startup before any text is read.
        Activity activity = Robolectric.buildActivity(cls).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** The store's cancelled purchase is told, the user stays unsubscribed and on the page. */
    private static void buyUnpaid(Activity activity, int buttonId) {
        activity.findViewById(buttonId).performClick();
        // Idling after the click runs what the click posted to the main looper, so the toast
        // exists before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("The purchase was cancelled", ShadowToast.getTextOfLatestToast());
        assertFalse(SubscriptionHelper.isSubscribed());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void theWeekSaleShowsTheStorePricesBuysUnpaidAndClosesToMainWhenTheFlagIsSet() {
        Activity activity = open(WeekSaleSubscriptionActivity.class);
        // The expected prices fit together: $59.99 a year over twelve months is $4.999, shown as
        // $5.00 a month. Against $9.99 a month that is about 50 percent less, matching the -50%
        // badge.
        assertEquals("$9.99 / month", text(activity, R.id.monthlyPrice));
        assertEquals("$59.99 / year", text(activity, R.id.offerYearlyPrice));
        assertEquals("$5.00 / month", text(activity, R.id.offerMonthlyPrice));
        assertEquals("-50%", text(activity, R.id.discountBadge));
        // The offer plan starts out selected, so the continue button buys the yearly offer unless
        // another plan is picked.
        assertTrue(activity.findViewById(R.id.offerPlan).isSelected());

        buyUnpaid(activity, R.id.continueButton);

        // The launch source is set to 1 just before closing. The asserts then show that main is
        // started and the source reads 0 afterwards.
        AppState.setLaunchSource(1);
        activity.findViewById(R.id.closeButton).performClick();
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertEquals(0, AppState.getLaunchSource());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void theHolidaySaleShowsItsOfferBuysUnpaidAndClosesWithoutMainWhenNoFlag() {
        Activity activity = open(HolidaySaleSubscriptionActivity.class);
        assertEquals("$9.99 / month", text(activity, R.id.monthlyPrice));
        // The old yearly price of $99.99 and the new $59.99 differ by $40, which is the 40 percent
        // named in the sale text.
        assertEquals("$99.99 $59.99 / year", text(activity, R.id.yearlyPrice));
        assertEquals("Holiday sale: 40% off, and 10% more", text(activity, R.id.saleOffText));
        // Picking the monthly option must mark it selected before the purchase is tried.
        activity.findViewById(R.id.monthlyOption).performClick();
        assertTrue(activity.findViewById(R.id.monthlyOption).isSelected());

        buyUnpaid(activity, R.id.subscribeButton);

        // The launch source is never set in this test, so back finishes the screen and no activity
        // is started, which makes nextStarted return null.
        activity.onBackPressed();
        assertNull(nextStarted());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void theSplashProxyOpensTheScreenItsEffectNames() {
        Activity proxy = open(SplashProxyActivity.class);
        // The splash proxy starts the splash screen and finishes itself.
        assertEquals(SplashActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(proxy.isFinishing());
    }
}
