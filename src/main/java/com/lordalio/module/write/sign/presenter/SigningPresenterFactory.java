/*
 * Dagger factory for the signing presenter. Each get() builds a fresh SigningPresenter around an
 * Api taken from the provider, then injects its members before returning it, so callers never
 * share an instance.
 */
package com.lordalio.module.write.sign.presenter;

import com.lordalio.api.Api;

import dagger.MembersInjector;
import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Builds a new SigningPresenter on every get().
 */
public final class SigningPresenterFactory implements Factory<SigningPresenter> {

    private final MembersInjector<SigningPresenter> membersInjector;
    private final Provider<Api> apiProvider;

    public SigningPresenterFactory(MembersInjector<SigningPresenter> membersInjector, Provider<Api> apiProvider) {
        this.membersInjector = membersInjector;
        this.apiProvider = apiProvider;
    }

    @Override
    public SigningPresenter get() {
        SigningPresenter presenter = new SigningPresenter(apiProvider.get());
        // Members are injected only after the constructor has run, so injected fields are unset
        // inside the constructor.
        membersInjector.injectMembers(presenter);
        return presenter;
    }

    public static Factory<SigningPresenter> create(MembersInjector<SigningPresenter> membersInjector, Provider<Api> apiProvider) {
        return new SigningPresenterFactory(membersInjector, apiProvider);
    }
}
