/*
 * Dagger factory that builds a TagsPresenterImpl. On each get() it passes an Api from the provider
 * to the injected constructor, and then runs the members injector on the new instance before
 * returning it.
 */
package com.lordalio.module.write.j;

import com.lordalio.api.Api;

import dagger.MembersInjector;
import dagger.internal.Factory;

import javax.inject.Provider;

public final class TagsPresenterFactory implements Factory<TagsPresenterImpl> {
    private final MembersInjector<TagsPresenterImpl> membersInjector;
    private final Provider<Api> apiProvider;

    public TagsPresenterFactory (MembersInjector<TagsPresenterImpl> membersInjector, Provider<Api> apiProvider) {
        this.membersInjector = membersInjector;
        this.apiProvider = apiProvider;
    }

    @Override
    public TagsPresenterImpl get() {
        TagsPresenterImpl instance = new TagsPresenterImpl(apiProvider.get());
        // Member injection has to follow construction, because the injector fills fields on an
        // object that already exists.
        membersInjector.injectMembers(instance);
        return instance;
    }

    public static Factory<TagsPresenterImpl> create(MembersInjector<TagsPresenterImpl> membersInjector, Provider<Api> apiProvider) {
        return new TagsPresenterFactory(membersInjector, apiProvider);
    }
}
