/*
 * Dagger factory for IdentityImagePresenterImpl: get constructs a fresh presenter with the Api
 * taken from its provider and then hands it to the members injector. Every call returns a new
 * instance.
 */
package com.lordalio.module.write.onlinesign.presenter;

import com.lordalio.api.Api;

import dagger.MembersInjector;
import dagger.internal.Factory;

import javax.inject.Provider;

public final class IdentityImagePresenterImpl_Factory implements Factory<IdentityImagePresenterImpl> {

    private final MembersInjector<IdentityImagePresenterImpl> membersInjector;
    private final Provider<Api> apiProvider;

    public IdentityImagePresenterImpl_Factory(
            MembersInjector<IdentityImagePresenterImpl> membersInjector, Provider<Api> apiProvider) {
        this.membersInjector = membersInjector;
        this.apiProvider = apiProvider;
    }

    @Override
    public IdentityImagePresenterImpl get() {
        IdentityImagePresenterImpl presenter = new IdentityImagePresenterImpl(apiProvider.get());
        membersInjector.injectMembers(presenter);
        return presenter;
    }

    /**
     * Static creator, equivalent to calling the constructor with the same two arguments.
     */
    public static Factory<IdentityImagePresenterImpl> create(
            MembersInjector<IdentityImagePresenterImpl> membersInjector, Provider<Api> apiProvider) {
        return new IdentityImagePresenterImpl_Factory(membersInjector, apiProvider);
    }
}
