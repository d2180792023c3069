package app.main;

/**
 * Outcome of a device registration: the issued device id ("" when none was issued) with the
 * server's code and message, or the code and message of a failed request.
 */
public class InitResultWrapper {
    public String deviceId;
    public int code;
    public String message;

    /**
     * The values are stored as given. message may be null when the server sent none.
     */
    public InitResultWrapper(String deviceId, int code, String message) {
        this.deviceId = deviceId;
        this.code = code;
        this.message = message;
    }
}
