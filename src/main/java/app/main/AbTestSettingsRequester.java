/*
 * Fetches A/B test settings from the game SDK server as a RequestService and turns the reply into
 * a settings Response. request builds an API on the server URL and calls fetchSettings with the
 * device's unique id and user creation time. It then blocks on execute until the reply arrives.
 * Any exception, a null body or a message other than "success" yields a Response with success
 * false. Otherwise parseSettings turns the payload's settings and vid_info maps into JSON objects.
 */
package app.main;

import com.bytedance.news.common.settings.api.RequestService;
import com.bytedance.news.common.settings.api.Response;
import com.bytedance.news.common.settings.api.SettingsData;
import com.bytedance.ttgame.framework.module.network.IRetrofitService;
import com.bytedance.ttgame.framework.module.spi.ModuleManager;
import com.bytedance.ttgame.main.internal.IGameSdkConfigService;
import com.bytedance.ttgame.module.abtest.impl.ABTestService;
import com.bytedance.ttgame.module.abtest.impl.api.UpdateSettingsApi;
import com.bytedance.ttgame.sdk.module.core.internal.ChannelConstants;
import app.wrapper.baselib.ttnet.ApiCall;

import org.json.JSONObject;

import timber.log.Timber;

public class AbTestSettingsRequester implements RequestService {
    @Override
    public Response request() {
        ABTestService.logUtil.info("SettingsRequestServiceImpl", "start");

        // A new Retrofit instance is built on every call to request rather than reused.
        UpdateSettingsApi api = ModuleManager.INSTANCE.getService(IRetrofitService.class)
                .createNewRetrofit(ChannelConstants.GSDK_SERVER_URL).create(UpdateSettingsApi.class);

        ApiCall<AbTestSettingsResponse> call = api.fetchSettings(true,
                ModuleManager.INSTANCE.getService(IGameSdkConfigService.class).getUniqueId(),
                ModuleManager.INSTANCE.getService(IGameSdkConfigService.class).getUserCreateTime());
        AbTestSettingsResponse settingsResponse = null;
        try {
            // execute is synchronous. If it throws, settingsResponse stays null, and body() may
            // itself be null; the check below handles both.
            settingsResponse = call.execute().body();
            Timber.tag("gsdk_abtest_service").i("perfrom request abtest settings success.");
        } catch (Exception e) {
            ABTestService.logUtil.error("SettingsRequestServiceImpl", "error:" + e.getCause() + " " + e.getLocalizedMessage());
        }
        // Covers a failed call, still null here, and a reply whose message is not "success" in any
        // letter case.
        if (settingsResponse == null  || !settingsResponse.isSuccess()) {
            ABTestService.logUtil.info("SettingsRequestServiceImpl", "failed");
            Response response = new Response();
            response.success = false;
            return response;
        }
        return parseSettings(settingsResponse);
    }

    private Response parseSettings(AbTestSettingsResponse settingsResponse) {
        // A reply with no data object gives null rather than a failed Response.
        if (settingsResponse.data != null) {
            Response response = new Response();
            try {
                // A missing settings or vid_info map becomes an empty JSON object. If a conversion
                // throws, the stack trace is printed and the partly filled Response is still
                // returned, with success possibly never set.
                JSONObject settingsJson = settingsResponse.data.settings != null ?
                        new JSONObject(settingsResponse.data.settings) : new JSONObject();
                response.success = settingsResponse.isSuccess();
                response.settingsData = new SettingsData(settingsJson, null);
                JSONObject vidJson = settingsResponse.data.vidInfo != null ?
                        new JSONObject(settingsResponse.data.vidInfo) :
                        new JSONObject();
                response.vidInfo = vidJson;
                ABTestService.logUtil.info("SettingsRequestServiceImpl", "settingJson:" + settingsJson + " vids:" + vidJson);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return response;
        }
        return null;
    }
}
