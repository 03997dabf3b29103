package platform.http.response;

/**
 * A server answer whose envelope reports an error: its "code" and "msg".
 */
public class ErrorResponse {

    public final int code;
    public final String message;

    public ErrorResponse(int code, String message) {
        this.code = code;
        this.message = message;
    }
}
