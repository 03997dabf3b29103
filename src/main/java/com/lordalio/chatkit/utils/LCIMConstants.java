package com.lordalio.chatkit.utils;

/**
 * Intent extra names of the chat screens.
 */
public class LCIMConstants {

    /** The id of the conversation to open. */
    public static final String CONVERSATION_ID = "conversation_id";

    /** The chat id of the user to talk with, when no conversation id is given. */
    public static final String PEER_ID = "peer_id";
}
