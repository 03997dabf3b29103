package com.lordalio.base;

import com.lordalio.module.discover.subscribetag.SubribeTagActivity;

/**
 * Injects the screens that take their presenter from an activity-scoped component.
 */
public interface ActivityComponent {

    void inject(SubribeTagActivity activity);
}
