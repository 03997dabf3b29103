/*
 * Supplies OnlineSignPresenterImpl instances: get builds the presenter with an Api taken from
 * apiProvider, then runs membersInjector on it before returning it, and create wraps both
 * providers in a new factory.
 */
package com.lordalio.module.write.onlinesign.presenter;

import com.lordalio.api.Api;

import dagger.MembersInjector;
import dagger.internal.Factory;

import javax.inject.Provider;

public final class OnlineSignPresenterImplFactory implements Factory<OnlineSignPresenterImpl> {
  private final MembersInjector<OnlineSignPresenterImpl> membersInjector;

  private final Provider<Api> apiProvider;

  public OnlineSignPresenterImplFactory(
      MembersInjector<OnlineSignPresenterImpl> membersInjector, Provider<Api> apiProvider) {
    this.membersInjector = membersInjector;
    this.apiProvider = apiProvider;
  }

  @Override
  public OnlineSignPresenterImpl get() {
    // The Api is fetched from its provider on every get call, so each presenter receives whatever
    // instance that provider returns.
    OnlineSignPresenterImpl presenter = new OnlineSignPresenterImpl(apiProvider.get());
    // Member injection runs after construction, so fields it fills are not yet set inside the
    // constructor.
    membersInjector.injectMembers(presenter);
    return presenter;
  }

  public static Factory<OnlineSignPresenterImpl> create(
      MembersInjector<OnlineSignPresenterImpl> membersInjector, Provider<Api> apiProvider) {
    return new OnlineSignPresenterImplFactory(membersInjector, apiProvider);
  }
}
