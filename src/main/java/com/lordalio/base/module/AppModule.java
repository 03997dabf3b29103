/*
 * A Dagger module that keeps the Application given to its constructor and provides that same
 * instance, singleton-scoped, wherever Application is injected.
 */
package com.lordalio.base.module;

import android.app.Application;

import dagger.Module;
import dagger.Provides;

import javax.inject.Singleton;

/**
 * Provides the application to the injected screens.
 */
@Module
public class AppModule {

    private final Application application;

    public AppModule(Application application) {
        this.application = application;
    }

    @Provides
    @Singleton
    public Application provideApplication() {
        return application;
    }
}
