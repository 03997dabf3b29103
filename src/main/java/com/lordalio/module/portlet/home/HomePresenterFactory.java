/*
 * Builds HomePresenterImpl objects for dependency injection. get() first constructs the presenter
 * with an Api taken from the provider, then runs the members injector on that object, so any field
 * injection happens after the constructor.
 */
package com.lordalio.module.portlet.home;

import com.lordalio.api.Api;

import dagger.MembersInjector;
import dagger.internal.Factory;

import javax.inject.Provider;

public final class HomePresenterFactory implements Factory<HomePresenterImpl> {
    private final MembersInjector<HomePresenterImpl> membersInjector;
    private final Provider<Api> apiProvider;

    public HomePresenterFactory(MembersInjector<HomePresenterImpl> membersInjector, Provider<Api> apiProvider) {
        this.membersInjector = membersInjector;
        this.apiProvider = apiProvider;
    }

    @Override
    public HomePresenterImpl get() {
        // A fresh presenter is built on every call, and it takes whatever Api the provider hands
        // back at that moment.
        HomePresenterImpl instance = new HomePresenterImpl(apiProvider.get());
        membersInjector.injectMembers(instance);
        return instance;
    }

    /**
     * Static entry point that wraps the two injection sources in a new factory.
     */
    public static Factory<HomePresenterImpl> create(MembersInjector<HomePresenterImpl> membersInjector, Provider<Api> apiProvider) {
        return new HomePresenterFactory(membersInjector, apiProvider);
    }
}
