/*
 * Passes 0 to BaseMessage and carries one BookOutline, set by the constructor and replaceable
 * through setBookOutline. A null outline is stored as given.
 */
package com.lordalio.message.write;

import com.lordalio.content.bean.book.BookOutline;
import com.lordalio.message.BaseMessage;

public class WriteBookOutlineUpdateMessage extends BaseMessage {

    private BookOutline bookOutline;

    public WriteBookOutlineUpdateMessage(BookOutline bookOutline) {
        super(0);
        this.bookOutline = bookOutline;
    }

    public BookOutline getBookOutline() {
        return bookOutline;
    }

    public void setBookOutline(BookOutline bookOutline) {
        this.bookOutline = bookOutline;
    }

}
