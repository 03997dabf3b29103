/*
 * Declares a class with no fields or methods of its own.
 */
package com.lordalio.content.bean.user;

public class UserHomeBackground {
}
