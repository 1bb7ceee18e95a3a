/*
 * Shows a transient layout and acts on one-shot effects from the splash view model. On creation it
 * enables edge-to-edge, then starts collecting the view model's effect flow in the lifecycle
 * scope. Each effect goes to EffectHandler, whose navigation callback is routed to a navigator
 * that uses this activity as its host.
 */
package com.quarato.feature.splash.presentation.activity

import activitynavigation.ActivityNavigationHost
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.flowWithLifecycle
import androidx.lifecycle.lifecycleScope
import effects.Effect
import free.vpn.unblock.proxy.securevpn.R
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import mvi.EffectHandler
import mvi.effectSharedFlow
import navigation.Navigator
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf
import ui.enableEdgeToEdge
import viewmodel.SplashViewModel

class SplashProxyActivity : AppCompatActivity(R.layout.activity_transient) {
    /**
     * Koin supplies the view model scoped to this activity, so it outlives configuration changes
     * while the activity itself is recreated.
     */
    private val viewModel by viewModel<SplashViewModel>()

    // The navigator is bound to this activity as its navigation host
    private val navigator by inject<Navigator> { parametersOf(ActivityNavigationHost(this)) }

    private fun startStateObservation() {
        lifecycleScope.launch {
            // Effects are only handled while the activity is at least started
            viewModel.effectSharedFlow().flowWithLifecycle(
                lifecycle,
                Lifecycle.State.STARTED
            ).collectLatest { effect ->
                dispatchEffect(effect)
            }
        }
    }

    private fun dispatchEffect(effect: Effect) {
        // Any navigation the effect's handler requests is forwarded to the injected navigator.
        EffectHandler.handle(effect.handlerFactory, onNavigate = navigator::navigate)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        enableEdgeToEdge(this)
        super.onCreate(savedInstanceState)
        // The collector runs in lifecycleScope, which is cancelled on destroy, so each recreated
        // activity starts its own single collector here.
        startStateObservation()
    }

}
