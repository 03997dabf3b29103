package platform.http.handler;

import android.util.Log;

import platform.http.error.StatusError;

/**
 * Receives the answer of one HttpRequests call on the main thread: success with the body of a
 * 2xx answer, or failed with the status error; end comes last either way.
 */
public abstract class ResponseHandler {

    public abstract void success(String response);

    protected void failed(StatusError error) {
        Log.w("ResponseHandler", String.valueOf(error));
    }

    public void end() {
    }

    /**
     * Delivers one finished request: status 2xx with its body, anything else as a failure.
     */
    public final void deliver(int status, String body, String reason) {
        try {
            if (status >= 200 && status < 300) {
                success(body);
            } else {
                failed(new StatusError(status, reason));
            }
        } finally {
            end();
        }
    }
}
