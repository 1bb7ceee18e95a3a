package ui

import android.app.Activity
import android.graphics.Color
import android.view.View

/** Lets the activity draw under the status bar. */
fun enableEdgeToEdge(activity: Activity) {
    // Both flags lay content out under the status bar; stable keeps the insets fixed.
    activity.window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
    activity.window.statusBarColor = Color.TRANSPARENT
}
