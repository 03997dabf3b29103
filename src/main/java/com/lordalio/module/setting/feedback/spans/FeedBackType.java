/*
 * Holds one integer constant, CLICK, as a feedback type code.
 */
package com.lordalio.module.setting.feedback.spans;

public class FeedBackType {
    public static final int CLICK = 4353;
}
