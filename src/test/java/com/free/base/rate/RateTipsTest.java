package com.free.base.rate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.widget.RatingBar;
import android.widget.TextView;

import com.free.base.R;
import com.free.base.helper.AppShareHelper;
import com.free.base.rate.fragment.RateTipsFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RateTipsTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private RatingBar showCard() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        RateTipsFragment card = RateTipsFragment.newInstance(RateTipsFragment.LAYOUT_TYPE_CARD);
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, card).commit();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Do you like Secure VPN? Rate it with five stars!",
                ((TextView) card.getView().findViewById(R.id.rate_star_title_text)).getText().toString());
        return card.getView().findViewById(R.id.rate_bar);
    }

    private static void rate(RatingBar bar, int stars) {
        bar.setRating(stars);
        bar.getOnRatingBarChangeListener().onRatingChanged(bar, stars, true);
    }

    @Test
    public void fiveStarsOpenTheStoreAndTheTipsEnd() {
        rate(showCard(), 5);
        Intent store = shadowOf(app).getNextStartedActivity();
        assertEquals("market://details?id=free.vpn.unblock.proxy.securevpn", store.getDataString());
        assertFalse(AppShareHelper.isRateTipsEnabled());
    }

    @Test
    public void twoStarsOpenTheFeedback() {
        rate(showCard(), 2);
        assertEquals(Intent.ACTION_SENDTO, shadowOf(app).getNextStartedActivity().getAction());
    }
}
