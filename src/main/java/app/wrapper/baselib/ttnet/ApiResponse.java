package app.wrapper.baselib.ttnet;

/**
 * An HTTP answer: its status code and, for a 2xx answer, the parsed body.
 */
public class ApiResponse<T> {
    private final int code;
    private final T body;

    public ApiResponse(int code, T body) {
        this.code = code;
        this.body = body;
    }

    public boolean isSuccessful() {
        // Only 200–299 count: a 304 or a 404 is an answer, but not a success.
        return code >= 200 && code < 300;
    }

    /** Null for a non-2xx answer or an empty one. */
    public T body() {
        return body;
    }

    public int code() {
        return code;
    }
}
