package free.vpn.unblock.proxy.securevpn.config.util;

import android.graphics.Bitmap;
import android.graphics.Color;

import java.util.Locale;

/**
 * Country flags and names by ISO country code. Every country gets the same blank placeholder flag.
 */
public class CountryFlags {
    private static Bitmap placeholder;

    public static String getCountryName(String countryCode) {
        return countryCode == null ? "" : new Locale("", countryCode).getDisplayCountry();
    }

    public static Bitmap getFlag(String countryCode) {
        if (countryCode == null) {
            return null;
        }
        if (placeholder == null) {
            placeholder = Bitmap.createBitmap(48, 32, Bitmap.Config.ARGB_8888);
            placeholder.eraseColor(Color.LTGRAY);
        }
        return placeholder;
    }
}
