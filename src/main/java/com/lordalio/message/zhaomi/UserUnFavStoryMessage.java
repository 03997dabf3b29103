package com.lordalio.message.zhaomi;

/**
 * The event that user unfav a story.
 *
 */
public class UserUnFavStoryMessage {
}
