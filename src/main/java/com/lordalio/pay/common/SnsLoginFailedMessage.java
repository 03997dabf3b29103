/*
 * Empty class carrying no data; only its type conveys anything.
 */
package com.lordalio.pay.common;

public class SnsLoginFailedMessage {
}
