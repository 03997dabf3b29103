/*
 * Passes code 12306 to BaseMessage and holds one ErrorMsgException by reference, replaceable
 * through setException. The exception is only stored; nothing here throws it.
 */
package com.lordalio.message.write;

import com.ixneren.gluepudding.execption.ErrorMsgException;
import com.lordalio.message.BaseMessage;

public class WriteTaskErrorMessage extends BaseMessage {

    private ErrorMsgException exception;

    public WriteTaskErrorMessage(ErrorMsgException exception) {
        super(12306);
        this.exception = exception;
    }

    public ErrorMsgException getException() {
        return exception;
    }

    public void setException(ErrorMsgException exception) {
        this.exception = exception;
    }

}
