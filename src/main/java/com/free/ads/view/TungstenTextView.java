/*
 * A text view that every one of its constructors sets to the bold Tungsten font from the app's
 * assets, so the font applies whether the view is built in code or inflated from XML.
 */
package com.free.ads.view;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

public class TungstenTextView extends AppCompatTextView {

    public TungstenTextView(Context context) {
        super(context);
        setupViews(context);
    }

    public TungstenTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupViews(context);
    }

    public TungstenTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setupViews(context);
    }

    private void setupViews(Context context) {
        setTypeface(getTungstenTypeface(context));
    }

    /**
     * Reads the font file from assets again on each call; nothing is cached, so every view
     * instance loads its own Typeface.
     */
    public static Typeface getTungstenTypeface(Context context) {
        return Typeface.createFromAsset(context.getAssets(), "fonts/Tungsten-Bold.otf");
    }

}
