package com.lordalio.message.zhaomi;

/**
 * the event that user favorite a story.
 *
 */
public class UserFavStoryMessage {
}
