package com.lordalio.util;

/**
 * {@link com.lordalio.toast.ToastUtil} under the name part of the code imports.
 */
public class ToastUtil extends com.lordalio.toast.ToastUtil {
}
