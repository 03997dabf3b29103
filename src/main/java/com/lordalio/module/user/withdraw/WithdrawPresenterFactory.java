/*
 * Dagger factory that builds a WithdrawPresenter. get() constructs one with an Api from the
 * provider and then runs the members injector on it, so each call yields a fresh presenter.
 * create() only wraps the two arguments.
 */
package com.lordalio.module.user.withdraw;

import com.lordalio.api.Api;

import dagger.MembersInjector;
import dagger.internal.Factory;

import javax.inject.Provider;

public final class WithdrawPresenterFactory implements Factory<WithdrawPresenter> {
  private final MembersInjector<WithdrawPresenter> membersInjector;
  private final Provider<Api> provider;

  public WithdrawPresenterFactory(
      MembersInjector<WithdrawPresenter> membersInjector, Provider<Api> provider) {
    this.membersInjector = membersInjector;
    this.provider = provider;
  }

  @Override
  public WithdrawPresenter get() {
    WithdrawPresenter instance = new WithdrawPresenter(provider.get());
    // Member injection runs after construction, so injected members are not yet set inside the
    // constructor.
    membersInjector.injectMembers(instance);
    return instance;
  }

  public static Factory<WithdrawPresenter> create(
      MembersInjector<WithdrawPresenter> membersInjector, Provider<Api> provider) {
    return new WithdrawPresenterFactory(membersInjector, provider);
  }
}
