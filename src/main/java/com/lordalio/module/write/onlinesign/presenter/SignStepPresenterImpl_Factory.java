/*
 * Dagger factory for SignStepPresenterImpl: get makes a new presenter with the Api from its
 * provider and then runs member injection on it. Every call returns a separate presenter.
 */
package com.lordalio.module.write.onlinesign.presenter;

import com.lordalio.api.Api;

import dagger.MembersInjector;
import dagger.internal.Factory;

import javax.inject.Provider;

public final class SignStepPresenterImpl_Factory implements Factory<SignStepPresenterImpl> {

    private final MembersInjector<SignStepPresenterImpl> membersInjector;
    private final Provider<Api> apiProvider;

    public SignStepPresenterImpl_Factory(
            MembersInjector<SignStepPresenterImpl> membersInjector, Provider<Api> apiProvider) {
        this.membersInjector = membersInjector;
        this.apiProvider = apiProvider;
    }

    @Override
    public SignStepPresenterImpl get() {
        SignStepPresenterImpl presenter = new SignStepPresenterImpl(apiProvider.get());
        membersInjector.injectMembers(presenter);
        return presenter;
    }

    /**
     * Static creator, the same as the constructor.
     */
    public static Factory<SignStepPresenterImpl> create(
            MembersInjector<SignStepPresenterImpl> membersInjector, Provider<Api> apiProvider) {
        return new SignStepPresenterImpl_Factory(membersInjector, apiProvider);
    }
}
