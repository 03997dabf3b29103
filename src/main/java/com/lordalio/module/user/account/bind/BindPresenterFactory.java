/*
 * A Dagger factory for BindPresenter: each get() builds a presenter with an Api taken from the
 * provider at that moment, then lets the members injector fill the presenter's injected fields.
 */
package com.lordalio.module.user.account.bind;

import com.lordalio.api.Api;

import dagger.MembersInjector;
import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Builds a new BindPresenter on every get().
 */
public final class BindPresenterFactory implements Factory<BindPresenter> {

    private final MembersInjector<BindPresenter> membersInjector;
    /**
     * Its get() is called once per presenter, so a provider that returns new objects gives each
     * presenter its own Api.
     */
    private final Provider<Api> apiProvider;

    public BindPresenterFactory(MembersInjector<BindPresenter> membersInjector, Provider<Api> apiProvider) {
        this.membersInjector = membersInjector;
        this.apiProvider = apiProvider;
    }

    @Override
    public BindPresenter get() {
        BindPresenter presenter = new BindPresenter(apiProvider.get());
        // Injection runs after the constructor, so injected fields are not yet set inside the
        // constructor.
        membersInjector.injectMembers(presenter);
        return presenter;
    }

    public static Factory<BindPresenter> create(MembersInjector<BindPresenter> membersInjector, Provider<Api> apiProvider) {
        return new BindPresenterFactory(membersInjector, apiProvider);
    }
}
