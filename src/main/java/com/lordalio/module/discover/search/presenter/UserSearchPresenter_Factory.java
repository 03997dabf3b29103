/*
 * Dagger factory for UserSearchPresenterImpl. Each get call constructs a presenter with the Api
 * returned by the provider, then runs the members injector on that instance.
 */
package com.lordalio.module.discover.search.presenter;

import com.lordalio.api.Api;

import dagger.MembersInjector;
import dagger.internal.Factory;

import javax.inject.Provider;

public final class UserSearchPresenter_Factory implements Factory<UserSearchPresenterImpl> {
    private final MembersInjector<UserSearchPresenterImpl> membersInjector;

    private final Provider<Api> apiProvider;

    public UserSearchPresenter_Factory(MembersInjector<UserSearchPresenterImpl> membersInjector,
                                      Provider<Api> apiProvider) {
        this.membersInjector = membersInjector;
        this.apiProvider = apiProvider;
    }

    public static Factory<UserSearchPresenterImpl> create(
            MembersInjector<UserSearchPresenterImpl> membersInjector,
            Provider<Api> apiProvider) {
        return new UserSearchPresenter_Factory(membersInjector, apiProvider);
    }

    @Override
    public UserSearchPresenterImpl get() {
        UserSearchPresenterImpl instance =
                new UserSearchPresenterImpl(apiProvider.get());
        // Injection runs on the instance the constructor just built, so it has to come after
        // construction.
        membersInjector.injectMembers(instance);
        return instance;
    }
}
