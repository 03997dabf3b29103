/*
 * View contract for a screen that displays a list of read stories.
 */
package com.lordalio.module.bookshlef.contract;

import com.ixneren.gluepudding.core.BaseContract;
import com.lordalio.content.db.model.ReadStory;

import java.util.List;

public interface StoryView extends BaseContract.BaseView {

    void showStories(List<ReadStory> stories);

}
