/*
 * Dagger factory for VerifyPresenterImpl: get creates a new presenter from the Api its provider
 * supplies and then runs the members injector on it. Each call yields a fresh presenter.
 */
package com.lordalio.module.write.onlinesign.presenter;

import com.lordalio.api.Api;

import dagger.MembersInjector;
import dagger.internal.Factory;

import javax.inject.Provider;

public final class VerifyPresenterImpl_Factory implements Factory<VerifyPresenterImpl> {

    private final MembersInjector<VerifyPresenterImpl> membersInjector;
    private final Provider<Api> apiProvider;

    public VerifyPresenterImpl_Factory(
            MembersInjector<VerifyPresenterImpl> membersInjector, Provider<Api> apiProvider) {
        this.membersInjector = membersInjector;
        this.apiProvider = apiProvider;
    }

    @Override
    public VerifyPresenterImpl get() {
        VerifyPresenterImpl presenter = new VerifyPresenterImpl(apiProvider.get());
        membersInjector.injectMembers(presenter);
        return presenter;
    }

    /**
     * Static creator equivalent to the constructor.
     */
    public static Factory<VerifyPresenterImpl> create(
            MembersInjector<VerifyPresenterImpl> membersInjector, Provider<Api> apiProvider) {
        return new VerifyPresenterImpl_Factory(membersInjector, apiProvider);
    }
}
