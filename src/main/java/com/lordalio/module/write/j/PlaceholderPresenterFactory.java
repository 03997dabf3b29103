/*
 * Dagger factory that builds a PlaceholderPresenterImpl. On each get() it passes an Api from the
 * provider to the injected constructor, and then runs the members injector on the new instance
 * before returning it.
 */
package com.lordalio.module.write.j;

import com.lordalio.api.Api;

import dagger.MembersInjector;
import dagger.internal.Factory;

import javax.inject.Provider;

public final class PlaceholderPresenterFactory implements Factory<PlaceholderPresenterImpl> {
    private final MembersInjector<PlaceholderPresenterImpl> membersInjector;
    private final Provider<Api> apiProvider;

    public PlaceholderPresenterFactory (MembersInjector<PlaceholderPresenterImpl> membersInjector, Provider<Api> apiProvider) {
        this.membersInjector = membersInjector;
        this.apiProvider = apiProvider;
    }

    @Override
    public PlaceholderPresenterImpl get() {
        PlaceholderPresenterImpl instance = new PlaceholderPresenterImpl(apiProvider.get());
        // Member injection runs after construction, so it acts on the fully built presenter.
        membersInjector.injectMembers(instance);
        return instance;
    }

    public static Factory<PlaceholderPresenterImpl> create(MembersInjector<PlaceholderPresenterImpl> membersInjector, Provider<Api> apiProvider) {
        return new PlaceholderPresenterFactory(membersInjector, apiProvider);
    }
}
