/*
 * Dagger members injector for BaseFragment2. It runs the LifecycleFragment supertype injector
 * first, then sets the presenter from the provider. BaseFragment2 calls its abstract
 * inject(AppComponent) in onViewCreated, and the presenter must be set before isAdEnabled attaches
 * it.
 */
package com.lordalio.base;

import com.ixneren.gluepudding.core.BaseContract;
import com.lordalio.base.rxlife.LifecycleFragment;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class BaseFragment_MembersInjector<T extends BaseContract.BasePresenter> implements MembersInjector<BaseFragment2<T>> {
  private final MembersInjector<LifecycleFragment> supertypeInjector;
  private final Provider<T> presenterProvider;

  public BaseFragment_MembersInjector(
      MembersInjector<LifecycleFragment>  supertypeInjector, Provider<T>  presenterProvider) {
    this.supertypeInjector = supertypeInjector;
    this.presenterProvider = presenterProvider;
  }

  @Override
  public void injectMembers(BaseFragment2<T> instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    supertypeInjector.injectMembers(instance);
    // Runs after supertype injection so base-class fields are set first; the provider's scope
    // decides whether the presenter is shared.
    instance.presenter = presenterProvider.get();
  }

  public static <T extends BaseContract.BasePresenter> MembersInjector<BaseFragment2<T>> create(
      MembersInjector<LifecycleFragment>  supertypeInjector, Provider<T>  presenterProvider) {
    return new BaseFragment_MembersInjector<T>(supertypeInjector, presenterProvider);
  }
}
