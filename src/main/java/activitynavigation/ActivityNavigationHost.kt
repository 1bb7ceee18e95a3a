package activitynavigation

import android.app.Activity
import android.content.Intent

/**
 * A passing activity that opens the next screen and goes.
 */
class ActivityNavigationHost(private val activity: Activity) {
    fun open(screen: Class<out Activity>) {
        activity.startActivity(Intent(activity, screen))
        activity.finish()
    }
}
