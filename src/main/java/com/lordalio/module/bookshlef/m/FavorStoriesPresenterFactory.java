/*
 * Dagger factory for FavorStoriesPresenter. Every get() constructs a fresh presenter with the Api
 * from apiProvider, then hands it to the members injector, so constructor injection runs first.
 * The static create method just calls the constructor.
 */
package com.lordalio.module.bookshlef.m;

import com.lordalio.api.Api;

import dagger.MembersInjector;
import dagger.internal.Factory;

import javax.inject.Provider;

public final class FavorStoriesPresenterFactory implements Factory<FavorStoriesPresenter> {

    private final MembersInjector<FavorStoriesPresenter> membersInjector;
    private final Provider<Api> apiProvider;

    public FavorStoriesPresenterFactory(
            MembersInjector<FavorStoriesPresenter> membersInjector, Provider<Api> apiProvider) {
        this.membersInjector = membersInjector;
        this.apiProvider = apiProvider;
    }

    @Override
    public FavorStoriesPresenter get() {
        FavorStoriesPresenter instance = new FavorStoriesPresenter(apiProvider.get());
        membersInjector.injectMembers(instance);
        return instance;
    }

    public static Factory<FavorStoriesPresenter> create(
            MembersInjector<FavorStoriesPresenter> membersInjector, Provider<Api> apiProvider) {
        return new FavorStoriesPresenterFactory(membersInjector, apiProvider);
    }
}
