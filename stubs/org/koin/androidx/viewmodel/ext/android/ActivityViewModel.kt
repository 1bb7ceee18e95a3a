// Stand-in for koin-android's viewModel (not usable in this build): the activity's view model from Koin.
package org.koin.androidx.viewmodel.ext.android

import android.app.Activity
import androidx.lifecycle.ViewModel
import org.koin.core.context.GlobalContext

/**
 * Not kept in a ViewModelStore, unlike Koin's viewModel.
 */
inline fun <reified T : ViewModel> Activity.viewModel(): Lazy<T> = lazy { GlobalContext.get().get<T>() }
