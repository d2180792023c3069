package app.wrapper.baselib.ttnet;

/**
 * Answer of an enqueued ApiCall, delivered on a background thread: onResponse for every HTTP
 * answer (check isSuccessful), onFailure when no answer arrived or its body could not be read.
 */
public interface ApiCallback<T> {
    /**
     * A 4xx or 5xx answer arrives here too, with a null body.
     */
    void onResponse(ApiCall<T> call, ApiResponse<T> response);

    void onFailure(ApiCall<T> call, Throwable t);
}
