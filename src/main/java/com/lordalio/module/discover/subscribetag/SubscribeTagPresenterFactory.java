/*
 * Builds a new SubscribeTagPresenterImpl on each get call. It passes an Api taken from the
 * provider to the constructor, then runs members injection on the instance before returning it.
 * create is a static shortcut for the constructor.
 */
package com.lordalio.module.discover.subscribetag;

import com.lordalio.api.Api;

import dagger.MembersInjector;
import dagger.internal.Factory;

import javax.inject.Provider;

public final class SubscribeTagPresenterFactory implements Factory<SubscribeTagPresenterImpl> {
  private final MembersInjector<SubscribeTagPresenterImpl> membersInjector;

  private final Provider<Api> apiProvider;

  public SubscribeTagPresenterFactory(
      MembersInjector<SubscribeTagPresenterImpl> membersInjector,
      Provider<Api> apiProvider) {  
    this.membersInjector = membersInjector;  
    this.apiProvider = apiProvider;
  }

  @Override
  public SubscribeTagPresenterImpl get() {  
    SubscribeTagPresenterImpl instance = new SubscribeTagPresenterImpl(apiProvider.get());
    // Constructor arguments are supplied first and injected members are filled only afterwards, so
    // the constructor cannot rely on them.
    membersInjector.injectMembers(instance);
    return instance;
  }

  public static Factory<SubscribeTagPresenterImpl> create(
      MembersInjector<SubscribeTagPresenterImpl> membersInjector, Provider<Api> apiProvider) {  
    return new SubscribeTagPresenterFactory(membersInjector, apiProvider);
  }
}
