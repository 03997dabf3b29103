/*
 * View callback that receives a book's BookSecretCode after SecretCodePresenterImpl loads it by
 * book id.
 */
package com.lordalio.module.write.h;

import com.ixneren.gluepudding.core.BaseContract;
import com.lordalio.content.bean.book.BookSecretCode;

public interface SecretCodeView extends BaseContract.BaseView {
    void showSecretCode(BookSecretCode bookSecretCode);
}
