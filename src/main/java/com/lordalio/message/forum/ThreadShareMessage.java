/*
 * An empty type with no fields, distinguished only by its class.
 */
package com.lordalio.message.forum;

public class ThreadShareMessage{
	
}
