package com.free.base

import activitynavigation.ActivityNavigationHost
import adsinit.AdsViewModel
import consent.ConsentViewModel
import navigation.Navigator
import org.koin.dsl.module
import serverads.ServerAdsTracker
import viewmodel.SplashViewModel
import viewmodel.WeekSaleViewModel

/**
 * What Koin hands the screens: a new one of each for every screen that asks.
 */
val appModule = module {
    // factory, not single: each object lives only as long as the screen holding it.
    factory { ConsentViewModel() }
    factory { AdsViewModel() }
    factory { ServerAdsTracker() }
    factory { WeekSaleViewModel() }
    factory { SplashViewModel() }
    // The caller passes the host as a parameter when it asks for a Navigator.
    factory { (host: ActivityNavigationHost) -> Navigator(host) }
}
