/*
 * Dagger factory: each call to get builds a new RankConfigPresenter with an Api from the provider
 * and then runs the members injector on it. create only wraps the two arguments in a new factory.
 */
package com.lordalio.module.discover.rank.presenter;

import com.lordalio.api.Api;

import dagger.MembersInjector;
import dagger.internal.Factory;

import javax.inject.Provider;

public final class RankConfigPresenter_Factory implements Factory<RankConfigPresenter> {
  private final MembersInjector<RankConfigPresenter> membersInjector;

  private final Provider<Api> apiProvider;

  public RankConfigPresenter_Factory(
      MembersInjector<RankConfigPresenter> membersInjector, Provider<Api> apiProvider) {
    this.membersInjector = membersInjector;
    this.apiProvider = apiProvider;
  }

  @Override
  public RankConfigPresenter get() {
    // Constructor injection runs first, and member injection then runs on the fully constructed
    // presenter.
    RankConfigPresenter presenter = new RankConfigPresenter(apiProvider.get());
    membersInjector.injectMembers(presenter);
    return presenter;
  }

  public static Factory<RankConfigPresenter> create(
      MembersInjector<RankConfigPresenter> membersInjector, Provider<Api> apiProvider) {
    return new RankConfigPresenter_Factory(membersInjector, apiProvider);
  }
}
