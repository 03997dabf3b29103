/*
 * Dagger factory for BookSearchPresenterImpl. Each get call constructs a presenter with the Api
 * returned by the provider, then runs the members injector on that instance.
 */
package com.lordalio.module.discover.search.presenter;

import com.lordalio.api.Api;

import dagger.MembersInjector;
import dagger.internal.Factory;

import javax.inject.Provider;

public final class BookSearchPresenter_Factory implements Factory<BookSearchPresenterImpl> {
    private final MembersInjector<BookSearchPresenterImpl> membersInjector;

    private final Provider<Api> apiProvider;

    public BookSearchPresenter_Factory(MembersInjector<BookSearchPresenterImpl> membersInjector,
                                       Provider<Api> apiProvider) {
        this.membersInjector = membersInjector;
        this.apiProvider = apiProvider;
    }

    public static Factory<BookSearchPresenterImpl> create(
            MembersInjector<BookSearchPresenterImpl> membersInjector,
            Provider<Api> apiProvider) {
        return new BookSearchPresenter_Factory(membersInjector, apiProvider);
    }

    @Override
    public BookSearchPresenterImpl get() {
        BookSearchPresenterImpl instance =
                new BookSearchPresenterImpl(apiProvider.get());
        // Injection runs on the instance the constructor just built, so it has to come after
        // construction.
        membersInjector.injectMembers(instance);
        return instance;
    }
}
