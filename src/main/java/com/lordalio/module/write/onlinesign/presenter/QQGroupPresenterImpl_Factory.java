/*
 * Dagger factory for QQGroupPresenterImpl: get creates a new presenter from the provided Api and
 * then runs member injection on it. No instance is cached between calls.
 */
package com.lordalio.module.write.onlinesign.presenter;

import com.lordalio.api.Api;

import dagger.MembersInjector;
import dagger.internal.Factory;

import javax.inject.Provider;

public final class QQGroupPresenterImpl_Factory implements Factory<QQGroupPresenterImpl> {

    private final MembersInjector<QQGroupPresenterImpl> membersInjector;
    private final Provider<Api> apiProvider;

    public QQGroupPresenterImpl_Factory(
            MembersInjector<QQGroupPresenterImpl> membersInjector, Provider<Api> apiProvider) {
        this.membersInjector = membersInjector;
        this.apiProvider = apiProvider;
    }

    @Override
    public QQGroupPresenterImpl get() {
        QQGroupPresenterImpl presenter = new QQGroupPresenterImpl(apiProvider.get());
        membersInjector.injectMembers(presenter);
        return presenter;
    }

    /**
     * Static creator matching the constructor's two arguments.
     */
    public static Factory<QQGroupPresenterImpl> create(
            MembersInjector<QQGroupPresenterImpl> membersInjector, Provider<Api> apiProvider) {
        return new QQGroupPresenterImpl_Factory(membersInjector, apiProvider);
    }
}
