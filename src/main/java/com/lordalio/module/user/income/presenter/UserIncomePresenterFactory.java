/*
 * Dagger factory returning a new UserIncomePresenterImpl from each get(). The Api for the
 * constructor comes from apiProvider, and membersInjector then injects members into the built
 * object before it is handed out; the static create method is a plain wrapper around the
 * constructor.
 */
package com.lordalio.module.user.income.presenter;

import com.lordalio.api.Api;

import dagger.MembersInjector;
import dagger.internal.Factory;

import javax.inject.Provider;

public final class UserIncomePresenterFactory implements Factory<UserIncomePresenterImpl> {

    private final MembersInjector<UserIncomePresenterImpl> membersInjector;

    private final Provider<Api> apiProvider;

    public UserIncomePresenterFactory(MembersInjector<UserIncomePresenterImpl> membersInjector, Provider<Api> apiProvider) {
        this.membersInjector = membersInjector;
        this.apiProvider = apiProvider;
    }

    public static Factory<UserIncomePresenterImpl> create(MembersInjector<UserIncomePresenterImpl> membersInjector, Provider<Api> apiProvider) {
        return new UserIncomePresenterFactory(membersInjector, apiProvider);
    }

    @Override
    public UserIncomePresenterImpl get() {
        UserIncomePresenterImpl userIncomePresenter = new UserIncomePresenterImpl(apiProvider.get());
        // Injection happens here, after the constructor has finished.
        membersInjector.injectMembers(userIncomePresenter);
        return userIncomePresenter;
    }
}
