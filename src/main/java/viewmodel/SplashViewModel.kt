package viewmodel

import androidx.lifecycle.ViewModel
import com.free.vpn.screens.main.SplashActivity
import effects.Effect
import kotlinx.coroutines.flow.MutableSharedFlow

/**
 * The entry's view model: its one effect sends the user on to the app's splash.
 */
class SplashViewModel : ViewModel() {
    /**
     * Replay of one keeps the navigation effect for a collector that subscribes after init.
     */
    val effects = MutableSharedFlow<Effect>(replay = 1)

    init {
        effects.tryEmit(Effect { onNavigate -> onNavigate(SplashActivity::class.java) })
    }
}
