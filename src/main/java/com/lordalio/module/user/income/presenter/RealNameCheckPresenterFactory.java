/*
 * Dagger factory that creates a fresh RealNameCheckPresenterImpl for every get() call. It passes
 * an Api from apiProvider to the constructor and then lets membersInjector inject the remaining
 * members, so the presenter is fully wired only once get() returns; create just calls the
 * constructor.
 */
package com.lordalio.module.user.income.presenter;

import com.lordalio.api.Api;

import dagger.MembersInjector;
import dagger.internal.Factory;

import javax.inject.Provider;

public final class RealNameCheckPresenterFactory implements Factory<RealNameCheckPresenterImpl> {

    private final MembersInjector<RealNameCheckPresenterImpl> membersInjector;

    private final Provider<Api> apiProvider;

    public RealNameCheckPresenterFactory(MembersInjector<RealNameCheckPresenterImpl> membersInjector,
                                         Provider<Api> apiProvider) {
        this.membersInjector = membersInjector;
        this.apiProvider = apiProvider;
    }

    public static Factory<RealNameCheckPresenterImpl> create(MembersInjector<RealNameCheckPresenterImpl> membersInjector, Provider<Api> apiProvider) {
        return new RealNameCheckPresenterFactory(membersInjector, apiProvider);
    }

    @Override
    public RealNameCheckPresenterImpl get() {
        RealNameCheckPresenterImpl realNameCheckPresenter = new RealNameCheckPresenterImpl(apiProvider.get());
        // Member injection follows construction, so injected members are unavailable inside the
        // constructor.
        membersInjector.injectMembers(realNameCheckPresenter);
        return realNameCheckPresenter;
    }
}
