/*
 * Holds the cloud config that the SDK server hands out and answers the login and protocol settings
 * from it. loadCloudInfo sends one request to the server and checks the reply. A good reply swaps
 * in the new CloudConfig whole and sets requestSuccess; a bad one only clears requestSuccess. The
 * getters read whichever config is held at that moment, so before any good reply they return the
 * field defaults in CloudConfig. An optional callback hears about the outcome of each load.
 */
package app.main;

import com.bytedance.ttgame.framework.module.network.IRetrofitService;
import com.bytedance.ttgame.framework.module.spi.ModuleManager;
import com.bytedance.ttgame.module.cloud.api.ICloudServiceCallback;
import com.bytedance.ttgame.sdk.module.account.pojo.ProtocolAddressData;
import com.bytedance.ttgame.sdk.module.core.internal.ChannelConstants;

import java.io.IOException;
import java.util.List;
import java.util.Map;

import app.wrapper.baselib.ttnet.ApiCall;
import app.wrapper.baselib.ttnet.ApiCallback;
import app.wrapper.baselib.ttnet.ApiResponse;
import retrofit2.http.GET;
import retrofit2.http.Header;
import timber.log.Timber;

/**
 * Holds the cloud config fetched from the SDK server. Until a load succeeds the getters answer the
 * config's defaults, and isRequestSuccess tells whether the latest load succeeded.
 */
public class CloudManager {
    private static final String TAG = "gsdk_cloud";
    /**
     * Created on first use by getInstance with double-checked locking; volatile so another thread
     * never sees a half-built instance.
     */
    private static volatile CloudManager instance;

    /**
     * Replaced whole by a good load and never changed field by field; a failed load keeps the last
     * good config, or the defaults if there was none.
     */
    private volatile CloudConfig cloudConfig = new CloudConfig();
    private volatile boolean requestSuccess;
    /**
     * Not part of the cloud config: only setHasByteHistoryAccount changes it, and loads leave it
     * alone.
     */
    private volatile boolean hasByteHistoryAccount;

    public static CloudManager getInstance() {
        if (instance == null) {
            synchronized (CloudManager.class) {
                if (instance == null) {
                    instance = new CloudManager();
                }
            }
        }
        return instance;
    }

    public void loadCloudInfo() {
        loadCloudInfo(null);
    }

    /**
     * Each call builds a new Retrofit for GSDK_SERVER_URL and sends one async request. The
     * callback may be null. If loads overlap, the last good reply decides the config.
     */
    public void loadCloudInfo(ICloudServiceCallback<ProtocolAddressData> callback) {
        CloudApi api = ModuleManager.INSTANCE.getService(IRetrofitService.class)
                .createNewRetrofit(ChannelConstants.GSDK_SERVER_URL).create(CloudApi.class);
        api.fetchCloudConfig(true).enqueue(new ApiCallback<CloudResponse>() {
            @Override
            public void onResponse(ApiCall<CloudResponse> call, ApiResponse<CloudResponse> response) {
                CloudResponse body = response.isSuccessful() ? response.body() : null;
                // A reply is accepted only when the HTTP status is a success, message equals
                // "success" ignoring case, and data is present. For example, HTTP 200 with message
                // "SUCCESS" and data passes. HTTP 500 gives a null body and reaches onFailure as
                // "cloud config answer 500".
                if (body == null || !"success".equalsIgnoreCase(body.message) || body.data == null) {
                    onFailure(call, new IOException("cloud config answer " + response.code()));
                    return;
                }
                cloudConfig = body.data;
                // Written after cloudConfig; both fields are volatile, so a reader that sees true
                // also sees the new config.
                requestSuccess = true;
                if (callback != null) {
                    // Both URLs come from the config just stored, and a null one becomes "".
                    callback.onSuccess(new ProtocolAddressData(userProtocolUrl(), privatePolicyUrl()));
                }
            }

            @Override
            public void onFailure(ApiCall<CloudResponse> call, Throwable t) {
                Timber.tag(TAG).w("load cloud config failed: %s", t.toString());
                // Also runs for replies that onResponse rejected; the callback then gets code -1
                // and the exception's message.
                requestSuccess = false;
                if (callback != null) {
                    callback.onFailed(-1, t.getMessage());
                }
            }
        });
    }

    public boolean isRequestSuccess() {
        return requestSuccess;
    }

    public CloudConfig getCloudConfig() {
        return cloudConfig;
    }

    /**
     * Returns "" instead of null when the server left the key out or nothing has loaded yet.
     */
    public String userProtocolUrl() {
        return cloudConfig.protocol_url == null ? "" : cloudConfig.protocol_url;
    }

    public String privatePolicyUrl() {
        return cloudConfig.policy_url == null ? "" : cloudConfig.policy_url;
    }

    public boolean isCanUnbind() {
        return cloudConfig.is_can_unbind;
    }

    public int getGateCd() {
        return cloudConfig.gate_cd;
    }

    public int getBindLimit() {
        return cloudConfig.bind_limit;
    }

    public int getMultiBindStatus() {
        return cloudConfig.multi_bind_status;
    }

    /**
     * Can return null: unlike the two URL getters, this one does not turn null into "". The same
     * holds for getZbProtocolUrl.
     */
    public String getLogoUrl() {
        return cloudConfig.logo_url;
    }

    public boolean getDisplayVisitor() {
        return cloudConfig.display_visitor;
    }

    public boolean getProtocolCheck() {
        return cloudConfig.protocol_check;
    }

    public int getGateType() {
        return cloudConfig.gate_type;
    }

    public int getIdentityType() {
        return cloudConfig.identity_type;
    }

    public boolean getLittleHelper() {
        return cloudConfig.little_helper;
    }

    public boolean getPassEmulator() {
        return cloudConfig.pass_emulator;
    }

    /**
     * Returns the held config's own map, not a copy, so a caller's edits show up in the config.
     * getLoginList does the same with its list.
     */
    public Map<String, Object> getOneKeyConf() {
        return cloudConfig.one_key_conf;
    }

    public List<Integer> getLoginList() {
        return cloudConfig.login_list;
    }

    public int getAgeLimit() {
        return cloudConfig.age_limit;
    }

    public String getZbProtocolUrl() {
        return cloudConfig.zb_protocol_url;
    }

    public boolean getDisplayVisitorConf() {
        return cloudConfig.display_visitor_conf;
    }

    public int getUnlimitedVisitorStatus() {
        return cloudConfig.unlimited_visitor_status;
    }

    public boolean isHideLoginWay3() {
        // True only when the server's hide_login_way list contains 3; with no list, which is the
        // default, nothing is hidden.
        return cloudConfig.hide_login_way != null && cloudConfig.hide_login_way.contains(3);
    }

    public boolean isHideLoginWay4() {
        return cloudConfig.hide_login_way != null && cloudConfig.hide_login_way.contains(4);
    }

    public void setHasByteHistoryAccount(boolean hasByteHistoryAccount) {
        this.hasByteHistoryAccount = hasByteHistoryAccount;
    }

    public boolean getHasByteHistoryAccount() {
        return hasByteHistoryAccount;
    }

    /** The cloud config; field names are the server's keys, which are also fetchValue's keys. */
    public static class CloudConfig {
        public boolean is_can_unbind;
        public int gate_cd;
        public int bind_limit;
        public int multi_bind_status;
        public String logo_url;
        // Without a config the visitor login stays offered.
        public boolean display_visitor = true;
        public boolean display_visitor_conf = true;
        public boolean protocol_check;
        public String protocol_url;
        public String policy_url;
        public String zb_protocol_url;
        public int gate_type;
        public int identity_type;
        public boolean little_helper;
        public boolean pass_emulator;
        public Map<String, Object> one_key_conf;
        public List<Integer> hide_login_way;
        public List<Integer> login_list;
        public int age_limit;
        /**
         * This field and to_resolve_domains have no getter here, so they are read through
         * getCloudConfig.
         */
        public boolean game_net_quality_report;
        public List<String> to_resolve_domains;
        public int unlimited_visitor_status;
    }

    public static class CloudResponse {
        public String message;
        public CloudConfig data;
    }

    public interface CloudApi {
        /**
         * The path is resolved against GSDK_SERVER_URL, and loadCloudInfo always sends the header
         * as true.
         */
        @GET("gsdk/cloud/config")
        ApiCall<CloudResponse> fetchCloudConfig(@Header("x-add-common-params") boolean addCommonParams);
    }
}
