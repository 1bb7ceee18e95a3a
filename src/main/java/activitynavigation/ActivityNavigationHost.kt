package activitynavigation

import android.app.Activity
import android.content.Intent

/**
 * Opens the next screen from the activity, which then finishes.
 */
class ActivityNavigationHost(private val activity: Activity) {
    fun open(screen: Class<out Activity>) {
        activity.startActivity(Intent(activity, screen))
        activity.finish()
    }
}
