package com.lordalio.module.write.contract;

import com.ixneren.gluepudding.core.BaseContract;

/**
 * The screen that creates a new book. Its saving runs in the screen itself, so it only hears
 * when a presenter request ends.
 */
public interface CreateBookView extends BaseContract.BaseView {
}
