/*
 * Dagger factory: get creates a new RankListPresenter with an Api from the provider, then injects
 * its members. create only wraps the arguments in a new factory.
 */
package com.lordalio.module.discover.rank.presenter;

import com.lordalio.api.Api;

import dagger.MembersInjector;
import dagger.internal.Factory;

import javax.inject.Provider;

public final class RankListPresenter_Factory implements Factory<RankListPresenter> {
  private final MembersInjector<RankListPresenter> membersInjector;

  private final Provider<Api> apiProvider;

  public RankListPresenter_Factory(
      MembersInjector<RankListPresenter> membersInjector, Provider<Api> apiProvider) {
    this.membersInjector = membersInjector;
    this.apiProvider = apiProvider;
  }

  @Override
  public RankListPresenter get() {
    // Constructor injection runs first, then member injection on the built presenter.
    RankListPresenter presenter = new RankListPresenter(apiProvider.get());
    membersInjector.injectMembers(presenter);
    return presenter;
  }

  public static Factory<RankListPresenter> create(
      MembersInjector<RankListPresenter> membersInjector, Provider<Api> apiProvider) {
    return new RankListPresenter_Factory(membersInjector, apiProvider);
  }
}
