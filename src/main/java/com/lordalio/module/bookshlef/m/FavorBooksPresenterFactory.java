/*
 * Builds FavorBooksPresenter instances for Dagger. Each get() call creates a new presenter from
 * the Api the provider returns and then runs the members injector on it, so constructor injection
 * always comes before any field or method injection. The static create method only wraps the
 * constructor.
 */
package com.lordalio.module.bookshlef.m;

import com.lordalio.api.Api;

import dagger.MembersInjector;
import dagger.internal.Factory;

import javax.inject.Provider;

public final class FavorBooksPresenterFactory implements Factory<FavorBooksPresenter> {

    private final MembersInjector<FavorBooksPresenter> membersInjector;
    private final Provider<Api> apiProvider;

    public FavorBooksPresenterFactory(
            MembersInjector<FavorBooksPresenter> membersInjector, Provider<Api> apiProvider) {
        this.membersInjector = membersInjector;
        this.apiProvider = apiProvider;
    }

    @Override
    public FavorBooksPresenter get() {
        FavorBooksPresenter instance = new FavorBooksPresenter(apiProvider.get());
        membersInjector.injectMembers(instance);
        return instance;
    }

    public static Factory<FavorBooksPresenter> create(
            MembersInjector<FavorBooksPresenter> membersInjector, Provider<Api> apiProvider) {
        return new FavorBooksPresenterFactory(membersInjector, apiProvider);
    }
}
