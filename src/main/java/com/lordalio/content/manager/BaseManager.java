package com.lordalio.content.manager;

/**
 * The managers of this package share the base of content.session.
 */
public class BaseManager extends com.lordalio.content.session.BaseManager {
}
