package com.free.base;

import org.koin.core.definition.BeanDefinition;
import org.koin.core.definition.Kind;
import org.koin.core.instance.FactoryInstanceFactory;
import org.koin.core.module.Module;
import org.koin.core.registry.ScopeRegistry;

import java.util.Collections;
import java.util.function.Supplier;

import adsinit.AdsViewModel;
import consent.ConsentViewModel;
import kotlin.jvm.JvmClassMappingKt;
import serverads.ServerAdsTracker;

/**
 * What Koin hands the screens: a new one of each for every screen that asks.
 */
public class AppModules {

    public static Module create() {
        Module module = new Module();
        factory(module, ConsentViewModel.class, ConsentViewModel::new);
        factory(module, AdsViewModel.class, AdsViewModel::new);
        factory(module, ServerAdsTracker.class, ServerAdsTracker::new);
        return module;
    }

    private static <T> void factory(Module module, Class<T> type, Supplier<T> create) {
        module.indexPrimaryType(new FactoryInstanceFactory<>(new BeanDefinition<T>(
                ScopeRegistry.Companion.getRootScopeQualifier(), JvmClassMappingKt.getKotlinClass(type), null,
                (scope, parameters) -> create.get(), Kind.Factory, Collections.emptyList())));
    }
}
