/*
 * Dagger factory that builds a new CashOutPresenterImpl on each get(): the constructor receives an
 * Api taken from apiProvider, then membersInjector fills the injected members before the object is
 * returned. The static create method only wraps the constructor.
 */
package com.lordalio.module.user.income.presenter;

import com.lordalio.api.Api;

import dagger.MembersInjector;
import dagger.internal.Factory;

import javax.inject.Provider;

public final class CashOutPresenterFactory implements Factory<CashOutPresenterImpl> {

    private final MembersInjector<CashOutPresenterImpl> membersInjector;

    private final Provider<Api> apiProvider;

    public CashOutPresenterFactory(MembersInjector<CashOutPresenterImpl> membersInjector, Provider<Api> apiProvider) {
        this.membersInjector = membersInjector;
        this.apiProvider = apiProvider;
    }

    public static Factory<CashOutPresenterImpl> create(MembersInjector<CashOutPresenterImpl> membersInjector, Provider<Api> apiProvider) {
        return new CashOutPresenterFactory(membersInjector, apiProvider);
    }

    @Override
    public CashOutPresenterImpl get() {
        CashOutPresenterImpl cashOutPresenter = new CashOutPresenterImpl(apiProvider.get());
        // Runs after construction, so members it injects are not yet set inside the constructor.
        membersInjector.injectMembers(cashOutPresenter);
        return cashOutPresenter;
    }
}
