package navigation

import android.app.Activity
import activitynavigation.ActivityNavigationHost

/**
 * Opens the screens that effects name, from its host.
 */
class Navigator(private val host: ActivityNavigationHost) {
    /**
     * Opening is left to the host; this keeps no state.
     */
    fun navigate(screen: Class<out Activity>) {
        host.open(screen)
    }
}
