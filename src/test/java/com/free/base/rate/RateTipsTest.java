/*
 * Robolectric tests of the rating prompt. A rating card is put into an activity, a star rating is
 * simulated on its bar, and the test reads which activity the application was asked to start next.
 * Five stars lead to the store listing and switch the tips off. Three or two stars lead to a
 * mail-composing intent. The host test adds two card variants to the main screen and checks that
 * each is removed once it has been rated and the screen resumes.
 */
package com.free.base.rate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.RatingBar;
import android.widget.TextView;

import com.free.base.R;
import com.free.base.helper.AppShareHelper;
import com.free.base.rate.fragment.NewRateTipsFragment;
import com.free.base.rate.fragment.RateTipsFragment;

import free.vpn.unblock.proxy.securevpn.allconnect.ServiceHost;
import free.vpn.unblock.proxy.securevpn.main.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class RateTipsTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Adds a card-layout fragment to android.R.id.content and idles the main looper so the commit
     * runs and the card's view exists. The title text is checked before the rating bar is
     * returned.
     */
    private RatingBar showCard() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        RateTipsFragment card = RateTipsFragment.newInstance(RateTipsFragment.LAYOUT_TYPE_CARD);
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, card).commit();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Do you like Secure VPN? Rate it with five stars!",
                ((TextView) card.getView().findViewById(R.id.rate_star_title_text)).getText().toString());
        return card.getView().findViewById(R.id.rate_bar);
    }

    /**
     * Calling setRating alone does not report a change from the user, so the listener is called by
     * hand with fromUser true, as a touch would.
     */
    private static void rate(RatingBar bar, int stars) {
        bar.setRating(stars);
        bar.getOnRatingBarChangeListener().onRatingChanged(bar, stars, true);
    }

    @Test
    public void fiveStarsOpenTheStoreAndTheTipsEnd() {
        rate(showCard(), 5);
        // getNextStartedActivity takes the recorded intent off the queue, so each call reads the
        // next start.
        Intent store = shadowOf(app).getNextStartedActivity();
        assertEquals("market://details?id=free.vpn.unblock.proxy.securevpn", store.getDataString());
        assertFalse(AppShareHelper.isRateTipsEnabled());
    }

    @Test
    public void theHostRemovesTheNewAndTheRatelibCardsOnceRated() {
        ServiceHost host = new ServiceHost();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        // Both card classes go through the same steps, one after the other, in the same main
        // activity.
        for (Fragment card : new Fragment[]{new NewRateTipsFragment(), new com.brarotro.ratelib.fragment.RateTipsFragment()}) {
            main.getSupportFragmentManager().beginTransaction().add(free.vpn.unblock.proxy.securevpn.R.id.whats_ip_container, card).commit();
            shadowOf(Looper.getMainLooper()).idle();
            // Three stars takes the same mail path as two, so each card must start a SENDTO intent
            // before it is removed.
            rate(card.getView().findViewById(R.id.rate_bar), 3);
            assertEquals(Intent.ACTION_SENDTO, shadowOf(app).getNextStartedActivity().getAction());
            // The pause and resume give the host its point to remove the rated card, and the idle
            // runs that removal before the check.
            controller.pause().resume();
            shadowOf(Looper.getMainLooper()).idle();
            assertFalse(main.getSupportFragmentManager().getFragments().contains(card));
        }
        host.destroy();
    }

    @Test
    public void twoStarsOpenTheFeedback() {
        rate(showCard(), 2);
        assertEquals(Intent.ACTION_SENDTO, shadowOf(app).getNextStartedActivity().getAction());
    }
}
