/*
 * Dagger factory that builds DiagnosePresenterImpl. It passes the Api from the provider to the
 * constructor, then runs member injection on the new instance. A fresh presenter is built on each
 * get, with nothing cached.
 */
package com.lordalio.module.setting.diagnose.presenter;

import com.lordalio.api.Api;

import dagger.MembersInjector;
import dagger.internal.Factory;

import javax.inject.Provider;

public final class DiagnosePresenterFactory implements Factory<DiagnosePresenterImpl> {

    private final MembersInjector<DiagnosePresenterImpl> membersInjector;
    private final Provider<Api> apiProvider;

    public DiagnosePresenterFactory(MembersInjector<DiagnosePresenterImpl> membersInjector, Provider<Api> apiProvider) {
        this.membersInjector = membersInjector;
        this.apiProvider = apiProvider;
    }

    public static Factory<DiagnosePresenterImpl> create(MembersInjector<DiagnosePresenterImpl> membersInjector, Provider<Api> apiProvider) {
        return new DiagnosePresenterFactory(membersInjector, apiProvider);
    }

    @Override
    public DiagnosePresenterImpl get() {
        // The constructor gets its argument before member injection, so injected fields are not
        // yet set inside the constructor.
        DiagnosePresenterImpl instance = new DiagnosePresenterImpl(apiProvider.get());
        membersInjector.injectMembers(instance);
        return instance;
    }
}
