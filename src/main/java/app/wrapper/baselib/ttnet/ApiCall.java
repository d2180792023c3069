package app.wrapper.baselib.ttnet;

/**
 * One HTTP call of a Retrofit API interface: run it in place with execute, or in the background
 * with enqueue.
 */
public interface ApiCall<T> {
    /**
     * Blocks the calling thread until the answer arrives or an exception is thrown.
     */
    ApiResponse<T> execute() throws Exception;

    void enqueue(ApiCallback<T> callback);

    /** The request this call sends. */
    Request request();

    /** A sent request, as its callers read it: the full URL. */
    final class Request {
        private final okhttp3.Request request;

        public Request(okhttp3.Request request) {
            this.request = request;
        }

        public String url() {
            // The full URL, query string included.
            return request.url().toString();
        }
    }
}
