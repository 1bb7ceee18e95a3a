package com.free.base;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

/**
 * Base of the app's screens: shows the layout given to the constructor, then lets the screen set up its views.
 */
public abstract class BaseActivity extends AppCompatActivity {
    private final int layoutId;

    public BaseActivity(int layoutId) {
        this.layoutId = layoutId;
    }

    /**
     * Finds and sets up the views of the layout.
     */
    protected abstract void initViews();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(layoutId);
        initViews();
    }
}
