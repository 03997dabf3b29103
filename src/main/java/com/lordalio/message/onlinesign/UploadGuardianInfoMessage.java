/*
 * Declares an empty message type whose only content is its class, carrying no data.
 */
package com.lordalio.message.onlinesign;

public class UploadGuardianInfoMessage{
	
}
