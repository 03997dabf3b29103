/*
 * View contract for a bookshelf screen that shows either read books or updated books.
 */
package com.lordalio.module.bookshlef.contract;

import com.ixneren.gluepudding.core.BaseContract;
import com.lordalio.content.bean.book.ReadBook;

import java.util.List;

public interface BookShelfView extends BaseContract.BaseView {

    void showBooks(List<ReadBook> books);

    void showUpdatedBooks(List<ReadBook> books);

}
