/*
 * Fetches SDK settings from the game SDK server as a RequestService and turns the reply into a
 * settings Response. Callers may set extra query parameters first; request adds a caller_name
 * entry for the SDK caller type, then calls fetchSettings synchronously. An exception, a null body
 * or a non-"success" message gives a failed Response. Otherwise parseSettings converts the
 * settings and vid_info maps to JSON objects, empty when missing.
 */
package app.main;

import com.bytedance.news.common.settings.api.RequestService;
import com.bytedance.news.common.settings.api.Response;
import com.bytedance.news.common.settings.api.SettingsData;
import com.bytedance.ttgame.framework.module.network.IRetrofitService;
import com.bytedance.ttgame.framework.module.spi.ModuleManager;
import com.bytedance.ttgame.main.internal.settings.SDKSettingsApi;
import com.bytedance.ttgame.sdk.module.core.internal.ChannelConstants;
import app.wrapper.baselib.ttnet.ApiCall;

import java.util.HashMap;

import org.json.JSONObject;

import timber.log.Timber;

public class GsdkSettingsRequester implements RequestService {
    private final static String TAG = "SDKSettingsRequestServiceImpl";
    public final static String GSDK_CALLER = "gsdk";

    /**
     * Sent as the request parameters. setExtraParams replaces the map by reference, and request
     * writes caller_name into whichever map is held, so a caller's own map gains that entry.
     */
    private HashMap<String, Object> extraParams = new HashMap<>();
    private SettingsType callerType;

    public GsdkSettingsRequester(SettingsType callerType) {
        this.callerType = callerType;
    }

    public void setExtraParams(HashMap<String, Object> extraParams) {
        this.extraParams = extraParams;
    }

    @Override
    public Response request() {
        SDKSettingsApi settingsApi = ModuleManager.INSTANCE.getService(IRetrofitService.class)
                .createNewRetrofit(ChannelConstants.GSDK_SERVER_URL).create(SDKSettingsApi.class);
        // Only the SDK caller type is tagged, and the entry stays in the map for later calls.
        if (callerType == SettingsType.SDK) {
            extraParams.put("caller_name", GSDK_CALLER);
        }
        ApiCall<SettingsResponse> apiCall = settingsApi.fetchSettings(true, extraParams);

        SettingsResponse settingsResponse = null;
        try {
            // Blocks until the reply arrives; a thrown error is only logged as a warning and
            // leaves the response null.
            settingsResponse = apiCall.execute().body();
        } catch (Exception e) {
            Timber.tag(TAG).w(e.toString());
        }
        if (settingsResponse == null || !settingsResponse.isSuccess()) {
            Response response = new Response();
            response.success = false;
            return response;
        }
        return parseSettings(settingsResponse);
    }

    private Response parseSettings(SettingsResponse settingsResponse) {
        // A reply without data gives null rather than a failed Response. If a JSON conversion
        // throws, the warning is logged and the partly filled Response is still returned.
        if (settingsResponse.data != null) {
            Response response = new Response();
            try {
                JSONObject settingsJson = settingsResponse.data.settings != null ?
                        new JSONObject(settingsResponse.data.settings) : new JSONObject();
                response.success = settingsResponse.isSuccess();
                response.settingsData = new SettingsData(settingsJson, null);
                response.vidInfo = settingsResponse.data.vidInfo != null ?
                        new JSONObject(settingsResponse.data.vidInfo) : new JSONObject();
            } catch (Exception e) {
                Timber.tag(TAG).w(e.toString());
            }
            return response;
        }
        return null;
    }
}
