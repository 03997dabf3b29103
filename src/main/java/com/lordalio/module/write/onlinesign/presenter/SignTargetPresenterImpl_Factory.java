/*
 * Dagger factory for SignTargetPresenterImpl: get constructs a new presenter from the provided
 * Api, then lets the members injector fill its injected members. No instance is shared between
 * calls.
 */
package com.lordalio.module.write.onlinesign.presenter;

import com.lordalio.api.Api;

import dagger.MembersInjector;
import dagger.internal.Factory;

import javax.inject.Provider;

public final class SignTargetPresenterImpl_Factory implements Factory<SignTargetPresenterImpl> {

    private final MembersInjector<SignTargetPresenterImpl> membersInjector;
    private final Provider<Api> apiProvider;

    public SignTargetPresenterImpl_Factory(
            MembersInjector<SignTargetPresenterImpl> membersInjector, Provider<Api> apiProvider) {
        this.membersInjector = membersInjector;
        this.apiProvider = apiProvider;
    }

    @Override
    public SignTargetPresenterImpl get() {
        SignTargetPresenterImpl presenter = new SignTargetPresenterImpl(apiProvider.get());
        membersInjector.injectMembers(presenter);
        return presenter;
    }

    /**
     * Static creator taking the same two arguments as the constructor.
     */
    public static Factory<SignTargetPresenterImpl> create(
            MembersInjector<SignTargetPresenterImpl> membersInjector, Provider<Api> apiProvider) {
        return new SignTargetPresenterImpl_Factory(membersInjector, apiProvider);
    }
}
