/*
 * Dagger factory for the new book presenter. Each get() asks the Api provider for an Api, passes
 * it to the constructor, then has the members injector fill the presenter's injected fields. No
 * instance is shared between calls.
 */
package com.lordalio.module.write.presenter;

import com.lordalio.api.Api;

import dagger.MembersInjector;
import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Builds a new NewBookPresenterImpl on every get().
 */
public final class NewBookPresenterFactory implements Factory<NewBookPresenterImpl> {

    private final MembersInjector<NewBookPresenterImpl> membersInjector;
    private final Provider<Api> apiProvider;

    public NewBookPresenterFactory(MembersInjector<NewBookPresenterImpl> membersInjector, Provider<Api> apiProvider) {
        this.membersInjector = membersInjector;
        this.apiProvider = apiProvider;
    }

    @Override
    public NewBookPresenterImpl get() {
        NewBookPresenterImpl presenter = new NewBookPresenterImpl(apiProvider.get());
        // Members are injected only after construction, so fields set by injection are still unset
        // while the constructor runs.
        membersInjector.injectMembers(presenter);
        return presenter;
    }

    public static Factory<NewBookPresenterImpl> create(MembersInjector<NewBookPresenterImpl> membersInjector, Provider<Api> apiProvider) {
        return new NewBookPresenterFactory(membersInjector, apiProvider);
    }
}
