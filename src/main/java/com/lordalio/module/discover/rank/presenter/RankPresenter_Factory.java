/*
 * Dagger factory: get builds a new RankPresenter from the provided Api and runs member injection
 * on it. create wraps the injector and the provider.
 */
package com.lordalio.module.discover.rank.presenter;

import com.lordalio.api.Api;

import dagger.MembersInjector;
import dagger.internal.Factory;

import javax.inject.Provider;

public final class RankPresenter_Factory implements Factory<RankPresenter> {
  private final MembersInjector<RankPresenter> membersInjector;

  private final Provider<Api> apiProvider;

  public RankPresenter_Factory(
      MembersInjector<RankPresenter> membersInjector, Provider<Api> apiProvider) {
    this.membersInjector = membersInjector;
    this.apiProvider = apiProvider;
  }

  @Override
  public RankPresenter get() {
    // The Api instance is still taken from the provider because the constructor requires one.
    RankPresenter presenter = new RankPresenter(apiProvider.get());
    membersInjector.injectMembers(presenter);
    return presenter;
  }

  public static Factory<RankPresenter> create(
      MembersInjector<RankPresenter> membersInjector, Provider<Api> apiProvider) {
    return new RankPresenter_Factory(membersInjector, apiProvider);
  }
}
