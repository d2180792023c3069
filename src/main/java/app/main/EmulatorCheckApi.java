package app.main;

import com.google.gson.annotations.SerializedName;

import java.util.Map;

import app.wrapper.baselib.ttnet.ApiCall;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.QueryMap;

/**
 * The SDK server's emulator check: it judges the device from the Build fields sent.
 */
public interface EmulatorCheckApi {

    /**
     * The boolean goes out as the x-add-common-params header, and each entry of the device map
     * becomes a query parameter.
     */
    @GET("gsdk/emulator/check")
    ApiCall<Response> checkEmulator(@Header("x-add-common-params") boolean addCommonParams,
                                    @QueryMap Map<String, String> device);

    /** code 0 with the verdict in data, or an error code and message. */
    class Response {
        public int code;
        public String message;
        public Data data;
    }

    class Data {
        /**
         * Read from the JSON key is_emulator. When that key is absent, the field stays false.
         */
        @SerializedName("is_emulator")
        public boolean isEmulator;
    }
}
