/*
 * Dagger factory producing a new VerifyPresenterImpl per get(): an Api from apiProvider goes into
 * the constructor, after which membersInjector completes member injection and the instance is
 * returned. create only forwards its arguments to the constructor.
 */
package com.lordalio.module.user.income.presenter;

import com.lordalio.api.Api;

import dagger.MembersInjector;
import dagger.internal.Factory;

import javax.inject.Provider;

public final class VerifyPresenterFactory implements Factory<VerifyPresenterImpl> {

    private final MembersInjector<VerifyPresenterImpl> membersInjector;

    private final Provider<Api> apiProvider;

    public VerifyPresenterFactory(MembersInjector<VerifyPresenterImpl> membersInjector,
                                  Provider<Api> apiProvider) {
        this.membersInjector = membersInjector;
        this.apiProvider = apiProvider;
    }

    public static Factory<VerifyPresenterImpl> create(MembersInjector<VerifyPresenterImpl> membersInjector, Provider<Api> apiProvider) {
        return new VerifyPresenterFactory(membersInjector, apiProvider);
    }

    @Override
    public VerifyPresenterImpl get() {
        VerifyPresenterImpl verifyPresenter = new VerifyPresenterImpl(apiProvider.get());
        // Runs once construction is complete, so injected members cannot be used inside the
        // constructor.
        membersInjector.injectMembers(verifyPresenter);
        return verifyPresenter;
    }
}
