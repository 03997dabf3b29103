/*
 * FileProvider subclass with an empty body, so all behaviour is inherited.
 */
package com.lordalio.chatkit.provider;

import android.support.v4.content.FileProvider;

public class ImgProvider extends FileProvider {
}
