/*
 * Dagger factory for GuarderPresenterImpl: get builds a new instance from the Api the provider
 * supplies, then runs the members injector on it. Each call therefore yields a separate presenter
 * with its injected members filled in.
 */
package com.lordalio.module.write.onlinesign.presenter;

import com.lordalio.api.Api;

import dagger.MembersInjector;
import dagger.internal.Factory;

import javax.inject.Provider;

public final class GuarderPresenterImpl_Factory implements Factory<GuarderPresenterImpl> {

    private final MembersInjector<GuarderPresenterImpl> membersInjector;
    private final Provider<Api> apiProvider;

    public GuarderPresenterImpl_Factory(
            MembersInjector<GuarderPresenterImpl> membersInjector, Provider<Api> apiProvider) {
        this.membersInjector = membersInjector;
        this.apiProvider = apiProvider;
    }

    @Override
    public GuarderPresenterImpl get() {
        GuarderPresenterImpl presenter = new GuarderPresenterImpl(apiProvider.get());
        membersInjector.injectMembers(presenter);
        return presenter;
    }

    /**
     * Static entry point doing the same as the constructor.
     */
    public static Factory<GuarderPresenterImpl> create(
            MembersInjector<GuarderPresenterImpl> membersInjector, Provider<Api> apiProvider) {
        return new GuarderPresenterImpl_Factory(membersInjector, apiProvider);
    }
}
