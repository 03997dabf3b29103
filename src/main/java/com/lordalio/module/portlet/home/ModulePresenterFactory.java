/*
 * Builds ModulePresenterImpl objects for dependency injection. get() constructs the presenter with
 * the current Api from the provider, then applies members injection to it, so injected fields are
 * set after the constructor has run.
 */
package com.lordalio.module.portlet.home;

import com.lordalio.api.Api;

import dagger.MembersInjector;
import dagger.internal.Factory;

import javax.inject.Provider;

public final class ModulePresenterFactory implements Factory<ModulePresenterImpl> {
    private final MembersInjector<ModulePresenterImpl> membersInjector;
    private final Provider<Api> apiProvider;

    public ModulePresenterFactory(MembersInjector<ModulePresenterImpl> membersInjector, Provider<Api> apiProvider) {
        this.membersInjector = membersInjector;
        this.apiProvider = apiProvider;
    }

    @Override
    public ModulePresenterImpl get() {
        // A new instance is created on every call.
        ModulePresenterImpl instance = new ModulePresenterImpl(apiProvider.get());
        membersInjector.injectMembers(instance);
        return instance;
    }

    /**
     * Static entry point that returns a new factory around the injector and provider.
     */
    public static Factory<ModulePresenterImpl> create(MembersInjector<ModulePresenterImpl> membersInjector, Provider<Api> apiProvider) {
        return new ModulePresenterFactory(membersInjector, apiProvider);
    }
}
