package mvi

import android.app.Activity
import effects.Effect
import kotlinx.coroutines.flow.Flow
import viewmodel.SplashViewModel

/** The effects the view model sends its screen. */
fun SplashViewModel.effectSharedFlow(): Flow<Effect> = effects

/**
 * Runs an effect's handler with the screen's callbacks.
 */
object EffectHandler {
    /**
     * The factory gets the screen's navigate callback and runs at once, on the caller's thread.
     */
    fun handle(handlerFactory: (onNavigate: (Class<out Activity>) -> Unit) -> Unit, onNavigate: (Class<out Activity>) -> Unit) {
        handlerFactory(onNavigate)
    }
}
