/*
 * Turns a Drawable into an ARGB_8888 Bitmap by drawing it onto a fresh canvas of its intrinsic
 * size, and decodes a drawable resource through the app's Resources.
 */
package util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

import com.blankj.utilcode.util.Utils;

/**
 * Bitmaps of drawables, drawn on their own copy.
 */
public class BitmapUtils {

    public static Bitmap toBitmap(Drawable drawable) {
        // Drawables with no intrinsic size report -1 or 0, so each side is clamped to at least one
        // pixel.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, drawable.getIntrinsicWidth()),
                Math.max(1, drawable.getIntrinsicHeight()), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }

    public static Bitmap decodeResource(int resId) {
        return BitmapFactory.decodeResource(Utils.getApp().getResources(), resId);
    }
}
