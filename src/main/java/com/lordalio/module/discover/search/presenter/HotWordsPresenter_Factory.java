/*
 * Dagger factory for HotWordsPresenterImpl. Each get call constructs a presenter with the Api
 * returned by the provider, then runs the members injector on that instance.
 */
package com.lordalio.module.discover.search.presenter;

import com.lordalio.api.Api;

import dagger.MembersInjector;
import dagger.internal.Factory;

import javax.inject.Provider;

public final class HotWordsPresenter_Factory implements Factory<HotWordsPresenterImpl> {
    private final MembersInjector<HotWordsPresenterImpl> membersInjector;

    private final Provider<Api> apiProvider;

    public HotWordsPresenter_Factory(MembersInjector<HotWordsPresenterImpl> membersInjector,
                                     Provider<Api> apiProvider) {
        this.membersInjector = membersInjector;
        this.apiProvider = apiProvider;
    }

    public static Factory<HotWordsPresenterImpl> create(
            MembersInjector<HotWordsPresenterImpl> membersInjector,
            Provider<Api> apiProvider) {
        return new HotWordsPresenter_Factory(membersInjector, apiProvider);
    }

    @Override
    public HotWordsPresenterImpl get() {
        HotWordsPresenterImpl instance =
                new HotWordsPresenterImpl(apiProvider.get());
        // Injection runs on the instance the constructor just built, so it has to come after
        // construction.
        membersInjector.injectMembers(instance);
        return instance;
    }
}
