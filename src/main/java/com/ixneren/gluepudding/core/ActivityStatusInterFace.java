package com.ixneren.gluepudding.core;

/**
 * Implemented by screens (and tasks bound to them) so that background work can tell whether its
 * screen is gone before it touches dialogs or views.
 */
public interface ActivityStatusInterFace {

	boolean isActivityStopped();
}
