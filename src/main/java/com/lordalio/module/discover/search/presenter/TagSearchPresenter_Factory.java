/*
 * Dagger factory for TagSearchPresenterImpl. Each get call constructs a presenter with the Api
 * returned by the provider, then runs the members injector on that instance.
 */
package com.lordalio.module.discover.search.presenter;

import com.lordalio.api.Api;

import dagger.MembersInjector;
import dagger.internal.Factory;

import javax.inject.Provider;

public final class TagSearchPresenter_Factory implements Factory<TagSearchPresenterImpl> {
    private final MembersInjector<TagSearchPresenterImpl> membersInjector;

    private final Provider<Api> apiProvider;

    public TagSearchPresenter_Factory(MembersInjector<TagSearchPresenterImpl> membersInjector,
                                       Provider<Api> apiProvider) {
        this.membersInjector = membersInjector;
        this.apiProvider = apiProvider;
    }

    public static Factory<TagSearchPresenterImpl> create(
            MembersInjector<TagSearchPresenterImpl> membersInjector,
            Provider<Api> apiProvider) {
        return new TagSearchPresenter_Factory(membersInjector, apiProvider);
    }

    @Override
    public TagSearchPresenterImpl get() {
        TagSearchPresenterImpl instance =
                new TagSearchPresenterImpl(apiProvider.get());
        // Injection runs on the instance the constructor just built, so it has to come after
        // construction.
        membersInjector.injectMembers(instance);
        return instance;
    }
}
