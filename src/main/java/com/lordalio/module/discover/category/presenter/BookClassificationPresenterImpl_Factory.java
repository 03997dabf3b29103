/*
 * Dagger factory for BookClassificationPresenterImpl: each get builds a new presenter around the
 * provided Api, then runs members injection on it.
 */
package com.lordalio.module.discover.category.presenter;

import com.lordalio.api.Api;

import dagger.MembersInjector;
import dagger.internal.Factory;

import javax.inject.Provider;

public final class BookClassificationPresenterImpl_Factory
    implements Factory<BookClassificationPresenterImpl> {
  private final MembersInjector<BookClassificationPresenterImpl> membersInjector;

  private final Provider<Api> apiProvider;

  public BookClassificationPresenterImpl_Factory(
      MembersInjector<BookClassificationPresenterImpl> membersInjector,
      Provider<Api> apiProvider) {
    this.membersInjector = membersInjector;
    this.apiProvider = apiProvider;
  }

  @Override
  public BookClassificationPresenterImpl get() {
    BookClassificationPresenterImpl instance =
        new BookClassificationPresenterImpl(apiProvider.get());
    membersInjector.injectMembers(instance);
    return instance;
  }

  /**
   * Static entry point used by the generated component. It only wraps the two arguments, and no
   * presenter is created until get is called.
   */
  public static Factory<BookClassificationPresenterImpl> create(
      MembersInjector<BookClassificationPresenterImpl> membersInjector,
      Provider<Api> apiProvider) {
    return new BookClassificationPresenterImpl_Factory(membersInjector, apiProvider);
  }
}
