/*
 * Builds PortletExtraPresenter for Dagger. Each get call makes a new presenter with an Api taken
 * from the provider, then runs members injection on it before returning.
 */
package com.lordalio.module.portlet.home;

import com.lordalio.api.Api;

import dagger.MembersInjector;
import dagger.internal.Factory;

import javax.inject.Provider;

public final class PortletExtraPresenterFactory implements Factory<PortletExtraPresenter> {
  private final MembersInjector<PortletExtraPresenter> membersInjector;

  private final Provider<Api> apiProvider;

  public PortletExtraPresenterFactory(MembersInjector<PortletExtraPresenter> membersInjector, Provider<Api> apiProvider) {
    this.membersInjector = membersInjector;
    this.apiProvider = apiProvider;
  }

  @Override
  public PortletExtraPresenter get() {
    // Construction comes first, so any injected members are set only after the constructor has
    // stored the Api.
    PortletExtraPresenter instance = new PortletExtraPresenter(apiProvider.get());
    membersInjector.injectMembers(instance);
    return instance;
  }

  public static Factory<PortletExtraPresenter> create(
      MembersInjector<PortletExtraPresenter> membersInjector, Provider<Api> apiProvider) {
    return new PortletExtraPresenterFactory(membersInjector, apiProvider);
  }
  
}
