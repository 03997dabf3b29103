package com.lordalio.module.write.j;

import com.lordalio.api.Api;

import dagger.MembersInjector;
import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Builds EnergyPresenterImpl from a provided Api. Each get() makes a new instance and calls
 * apiProvider.get() again.
 */
public final class EnergyPresenterFactory implements Factory<EnergyPresenterImpl> {
    private final MembersInjector<EnergyPresenterImpl> membersInjector;
    private final Provider<Api> apiProvider;

    public EnergyPresenterFactory (MembersInjector<EnergyPresenterImpl> membersInjector, Provider<Api> apiProvider) {
        this.membersInjector = membersInjector;
        this.apiProvider = apiProvider;
    }

    @Override
    public EnergyPresenterImpl get() {
        EnergyPresenterImpl instance = new EnergyPresenterImpl(apiProvider.get());
        // Members injection runs after the constructor, so injected fields are set only once the
        // Api is in place.
        membersInjector.injectMembers(instance);
        return instance;
    }

    public static Factory<EnergyPresenterImpl> create(MembersInjector<EnergyPresenterImpl> membersInjector, Provider<Api> apiProvider) {
        return new EnergyPresenterFactory(membersInjector, apiProvider);
    }
}
