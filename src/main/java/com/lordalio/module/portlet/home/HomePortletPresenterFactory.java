/*
 * Builds HomePortletPresenter for Dagger. Each get call makes a new presenter with an Api taken
 * from the provider, then runs the members injector on it before returning it.
 */
package com.lordalio.module.portlet.home;

import com.lordalio.api.Api;

import dagger.MembersInjector;
import dagger.internal.Factory;

import javax.inject.Provider;

public final class HomePortletPresenterFactory implements Factory<HomePortletPresenter> {
  private final MembersInjector<HomePortletPresenter> membersInjector;

  private final Provider<Api> apiProvider;

  public HomePortletPresenterFactory(MembersInjector<HomePortletPresenter> membersInjector, Provider<Api> apiProvider) {
    this.membersInjector = membersInjector;
    this.apiProvider = apiProvider;
  }

  @Override
  public HomePortletPresenter get() {
    // The constructor receives the Api; members injection runs only after construction.
    HomePortletPresenter instance = new HomePortletPresenter(apiProvider.get());
    membersInjector.injectMembers(instance);
    return instance;
  }

  public static Factory<HomePortletPresenter> create(
      MembersInjector<HomePortletPresenter> membersInjector, Provider<Api> apiProvider) {
    return new HomePortletPresenterFactory(membersInjector, apiProvider);
  }
  
}
