/*
 * Builds IdolRankPresenter for Dagger. Each get call makes a new presenter with an Api taken from
 * the provider, then runs members injection on it.
 */
package com.lordalio.module.portlet.home;

import com.lordalio.api.Api;

import dagger.MembersInjector;
import dagger.internal.Factory;

import javax.inject.Provider;

public final class IdolRankPresenterFactory implements Factory<IdolRankPresenter> {
  private final MembersInjector<IdolRankPresenter> membersInjector;

  private final Provider<Api> apiProvider;

  public IdolRankPresenterFactory(MembersInjector<IdolRankPresenter> membersInjector, Provider<Api> apiProvider) {
    this.membersInjector = membersInjector;
    this.apiProvider = apiProvider;
  }

  @Override
  public IdolRankPresenter get() {
    // Members injection runs after construction, on the same new instance that is returned.
    IdolRankPresenter instance = new IdolRankPresenter(apiProvider.get());
    membersInjector.injectMembers(instance);
    return instance;
  }

  public static Factory<IdolRankPresenter> create(
      MembersInjector<IdolRankPresenter> membersInjector, Provider<Api> apiProvider) {
    return new IdolRankPresenterFactory(membersInjector, apiProvider);
  }
  
}
