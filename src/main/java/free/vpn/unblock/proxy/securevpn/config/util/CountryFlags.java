package free.vpn.unblock.proxy.securevpn.config.util;

import android.graphics.Bitmap;
import android.graphics.Color;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Country flags and names by ISO country code. Each country's placeholder flag is one plain colour of its own.
 */
public class CountryFlags {
    /**
     * One 48x32 bitmap per code ever asked stays cached for the life of the process.
     */
    private static final Map<String, Bitmap> placeholders = new HashMap<>();

    public static String getCountryName(String countryCode) {
        // Null gives an empty name; the name is in the device's default language.
        return countryCode == null ? "" : new Locale("", countryCode).getDisplayCountry();
    }

    public static Bitmap getFlag(String countryCode) {
        if (countryCode == null) {
            return null;
        }
        Bitmap placeholder = placeholders.get(countryCode);
        if (placeholder == null) {
            // Same code, same hue on every run, since String.hashCode is fixed by the language.
            placeholder = Bitmap.createBitmap(48, 32, Bitmap.Config.ARGB_8888);
            // a step of 71.5 degrees a code spreads the hues, so codes that sort together differ
            float hue = (countryCode.hashCode() & 0x7fffffff) * 71.5f % 360;
            placeholder.eraseColor(Color.HSVToColor(new float[]{hue, 0.6f, 0.85f}));
            placeholders.put(countryCode, placeholder);
        }
        return placeholder;
    }
}
