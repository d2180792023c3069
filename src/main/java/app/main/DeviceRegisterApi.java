package app.main;

import com.google.gson.annotations.SerializedName;

import java.util.Map;

import app.wrapper.baselib.ttnet.ApiCall;
import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.POST;

/**
 * The SDK server's device registration: it issues the device id and install id of the install
 * that the body's client_uuid identifies.
 */
public interface DeviceRegisterApi {

    /**
     * The path is relative to the client's base URL; the map is sent as the request body.
     */
    @POST("gsdk/device/register")
    ApiCall<Response> register(@Header("x-add-common-params") boolean addCommonParams,
                               @Body Map<String, String> device);

    /** code 0 with the ids in data, or an error code and message (and no device id). */
    class Response {
        /**
         * 0 is success. With any other code, data may be null.
         */
        public int code;
        public String message;
        public Data data;
    }

    class Data {
        @SerializedName("device_id")
        public String deviceId;
        @SerializedName("install_id")
        public String installId;
    }
}
