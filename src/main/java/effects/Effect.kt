package effects

import android.app.Activity

/**
 * What a view model asks its screen to do, as a handler made with the screen's callbacks.
 */
class Effect(val handlerFactory: (onNavigate: (Class<out Activity>) -> Unit) -> Unit)
