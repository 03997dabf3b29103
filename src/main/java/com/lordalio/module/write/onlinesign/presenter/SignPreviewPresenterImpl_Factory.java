/*
 * Dagger factory for SignPreviewPresenterImpl: get builds a new presenter from the Api the
 * provider returns, then applies the members injector before returning it. Each call produces its
 * own instance.
 */
package com.lordalio.module.write.onlinesign.presenter;

import com.lordalio.api.Api;

import dagger.MembersInjector;
import dagger.internal.Factory;

import javax.inject.Provider;

public final class SignPreviewPresenterImpl_Factory implements Factory<SignPreviewPresenterImpl> {

    private final MembersInjector<SignPreviewPresenterImpl> membersInjector;
    private final Provider<Api> apiProvider;

    public SignPreviewPresenterImpl_Factory(
            MembersInjector<SignPreviewPresenterImpl> membersInjector, Provider<Api> apiProvider) {
        this.membersInjector = membersInjector;
        this.apiProvider = apiProvider;
    }

    @Override
    public SignPreviewPresenterImpl get() {
        SignPreviewPresenterImpl presenter = new SignPreviewPresenterImpl(apiProvider.get());
        membersInjector.injectMembers(presenter);
        return presenter;
    }

    /**
     * Static creator with the same arguments as the constructor.
     */
    public static Factory<SignPreviewPresenterImpl> create(
            MembersInjector<SignPreviewPresenterImpl> membersInjector, Provider<Api> apiProvider) {
        return new SignPreviewPresenterImpl_Factory(membersInjector, apiProvider);
    }
}
