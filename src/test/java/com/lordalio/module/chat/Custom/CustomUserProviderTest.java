package com.lordalio.module.chat.Custom;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** A chat member id is the user id after the first underscore; anything else is no user (0). */
public class CustomUserProviderTest {

    @Test
    public void chatIdToUserId() {
        assertEquals(10002L, CustomUserProvider.convertChatId2Id("ty_10002"));
        assertEquals(0L, CustomUserProvider.convertChatId2Id("10002"));
        assertEquals(0L, CustomUserProvider.convertChatId2Id("a_b_12"));
        assertEquals(0L, CustomUserProvider.convertChatId2Id(" "));
    }
}
