package com.lordalio.util;

/**
 * The zip helpers of {@link com.ixneren.gluepudding.util.XZip}, under the name part of the code
 * imports.
 */
public class XZip extends com.ixneren.gluepudding.util.XZip {
}
