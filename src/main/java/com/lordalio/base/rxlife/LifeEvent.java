/*
 * Lifecycle stages that activities and fragments push onto their event subjects as their callbacks
 * run.
 */
package com.lordalio.base.rxlife;

public enum LifeEvent {
    ATTACH,
    CREATE,
    CREATE_VIEW,
    START,
    RESUME,
    PAUSE,
    STOP,
    DESTROY_VIEW,
    DESTROY,
    DETACH
}
