package com.lordalio.module.write.sign.view;

import com.ixneren.gluepudding.core.BaseContract;

/**
 * The signing form; its requests run in the screen itself, so it only hears when one ends.
 */
public interface SigningView extends BaseContract.BaseView {
}
