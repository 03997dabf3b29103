/*
 * Dagger factory for the verify presenter. Every get() constructs a new VerifyPresenter with an
 * Api from the provider, then lets the members injector fill its injected fields, so no two
 * callers share one.
 */
package com.lordalio.module.write.sign.presenter;

import com.lordalio.api.Api;

import dagger.MembersInjector;
import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Builds a new VerifyPresenter on every get().
 */
public final class VerifyPresenterFactory implements Factory<VerifyPresenter> {

    private final MembersInjector<VerifyPresenter> membersInjector;
    private final Provider<Api> apiProvider;

    public VerifyPresenterFactory(MembersInjector<VerifyPresenter> membersInjector, Provider<Api> apiProvider) {
        this.membersInjector = membersInjector;
        this.apiProvider = apiProvider;
    }

    @Override
    public VerifyPresenter get() {
        VerifyPresenter presenter = new VerifyPresenter(apiProvider.get());
        // Injection follows construction, so injected members are unset while the constructor
        // runs.
        membersInjector.injectMembers(presenter);
        return presenter;
    }

    public static Factory<VerifyPresenter> create(MembersInjector<VerifyPresenter> membersInjector, Provider<Api> apiProvider) {
        return new VerifyPresenterFactory(membersInjector, apiProvider);
    }
}
