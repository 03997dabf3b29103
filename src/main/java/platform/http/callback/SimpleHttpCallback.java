package platform.http.callback;

/**
 * HttpCallback for requests whose answer carries no data the caller reads.
 */
public abstract class SimpleHttpCallback extends HttpCallback<Object> {

    public abstract void onSuccess();

    @Override
    public final void onSuccess(Object data) {
        onSuccess();
    }
}
