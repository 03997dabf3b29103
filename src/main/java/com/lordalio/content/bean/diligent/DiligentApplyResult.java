/*
 * Declares a serializable type with no fields or methods of its own.
 */
package com.lordalio.content.bean.diligent;

import java.io.Serializable;

public class DiligentApplyResult implements Serializable {

}
