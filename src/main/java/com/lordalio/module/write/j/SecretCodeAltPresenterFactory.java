/*
 * Dagger factory that builds a SecretCodeAltPresenterImpl. On each get() it asks the provider for
 * an Api, passes that Api to the injected constructor, and then runs the members injector on the
 * new instance before returning it.
 */
package com.lordalio.module.write.j;

import com.lordalio.api.Api;

import dagger.MembersInjector;
import dagger.internal.Factory;

import javax.inject.Provider;

public final class SecretCodeAltPresenterFactory implements Factory<SecretCodeAltPresenterImpl> {
    private final MembersInjector<SecretCodeAltPresenterImpl> membersInjector;
    private final Provider<Api> apiProvider;

    public SecretCodeAltPresenterFactory (MembersInjector<SecretCodeAltPresenterImpl> membersInjector, Provider<Api> apiProvider) {
        this.membersInjector = membersInjector;
        this.apiProvider = apiProvider;
    }

    @Override
    public SecretCodeAltPresenterImpl get() {
        SecretCodeAltPresenterImpl instance = new SecretCodeAltPresenterImpl(apiProvider.get());
        // Member injection has to follow construction, because the injector fills fields on an
        // object that already exists.
        membersInjector.injectMembers(instance);
        return instance;
    }

    public static Factory<SecretCodeAltPresenterImpl> create(MembersInjector<SecretCodeAltPresenterImpl> membersInjector, Provider<Api> apiProvider) {
        return new SecretCodeAltPresenterFactory(membersInjector, apiProvider);
    }
}
