/*
 * Dagger factory that builds a BookCategoryPresenterImpl from the provided Api and runs members
 * injection on it before returning it.
 */
package com.lordalio.module.discover.category.presenter;

import com.lordalio.api.Api;

import dagger.MembersInjector;
import dagger.internal.Factory;

import javax.inject.Provider;

public final class BookCategoryPresenterImpl_Factory implements Factory<BookCategoryPresenterImpl> {
  private final MembersInjector<BookCategoryPresenterImpl> membersInjector;

  private final Provider<Api> apiProvider;

  public BookCategoryPresenterImpl_Factory(
      MembersInjector<BookCategoryPresenterImpl> membersInjector, Provider<Api> apiProvider) {
    this.membersInjector = membersInjector;
    this.apiProvider = apiProvider;
  }

  @Override
  public BookCategoryPresenterImpl get() {
    // Each get call constructs a new presenter. Members injection runs only after the constructor,
    // so injected members are not yet set while the constructor runs.
    BookCategoryPresenterImpl instance =
        new BookCategoryPresenterImpl(apiProvider.get());
    membersInjector.injectMembers(instance);
    return instance;
  }

  public static Factory<BookCategoryPresenterImpl> create(
      MembersInjector<BookCategoryPresenterImpl> membersInjector, Provider<Api> apiProvider) {
    return new BookCategoryPresenterImpl_Factory(membersInjector, apiProvider);
  }
}
