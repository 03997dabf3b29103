/*
 * Dagger factory that builds the Api by passing a client from okHttpClientProvider into
 * ApiModule.provideBookService, and throws if the module returns null.
 */
package com.lordalio.base.module;

import com.lordalio.api.Api;

import dagger.internal.Factory;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

public final class ApiModule_ProvideBookServiceFactory implements Factory<Api> {
  private final ApiModule module;
  private final Provider<OkHttpClient> okHttpClientProvider;

  public ApiModule_ProvideBookServiceFactory(
      ApiModule module, Provider<OkHttpClient> okHttpClientProvider) {
    this.module = module;
    this.okHttpClientProvider = okHttpClientProvider;
  }

  @Override
  public Api get() {
    // The provider is asked for a client on each get(), so any reuse of the client depends on how
    // that provider is scoped.
    Api provided = module.provideBookService(okHttpClientProvider.get());
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  public static Factory<Api> create(ApiModule module, Provider<OkHttpClient> okHttpClientProvider) {
    return new ApiModule_ProvideBookServiceFactory(module, okHttpClientProvider);
  }
}
