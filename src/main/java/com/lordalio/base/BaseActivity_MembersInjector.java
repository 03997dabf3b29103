/*
 * Dagger members injector for BaseActivity. It first runs the injector for the RxAppCompatActivity
 * supertype, then assigns the activity's presenter from the provider, so superclass fields are set
 * before the subclass's.
 */
package com.lordalio.base;

import com.ixneren.gluepudding.core.BaseContract;
import com.lordalio.base.rxlife.RxAppCompatActivity;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class BaseActivity_MembersInjector<T1 extends BaseContract.BasePresenter> implements MembersInjector<BaseActivity<T1>> {
  private final MembersInjector<RxAppCompatActivity> supertypeInjector;
  private final Provider<T1> presenterProvider;

  public BaseActivity_MembersInjector(
      MembersInjector<RxAppCompatActivity>  supertypeInjector, Provider<T1>  presenterProvider) {
    this.supertypeInjector = supertypeInjector;
    this.presenterProvider = presenterProvider;
  }

  @Override
  public void injectMembers(BaseActivity<T1> instance) {
    // Rejects a null target before anything is written.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    supertypeInjector.injectMembers(instance);
    // Each call asks the provider again. Whether this returns a new presenter or a shared one
    // depends on how the binding for T1 is scoped.
    instance.presenter = presenterProvider.get();
  }

  public static <T1 extends BaseContract.BasePresenter> MembersInjector<BaseActivity<T1>> create(
      MembersInjector<RxAppCompatActivity>  supertypeInjector, Provider<T1>  presenterProvider) {
    return new BaseActivity_MembersInjector<T1>(supertypeInjector, presenterProvider);
  }
}
