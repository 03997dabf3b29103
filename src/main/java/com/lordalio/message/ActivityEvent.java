/*
 * Declares an empty public class with no fields, constructors or methods.
 */
package com.lordalio.message;

public class ActivityEvent {
}
