/*
 * Exposes CloudManager's cloud configuration through ICloudService. Each method calls ensureInit
 * first, which lazily obtains the CloudManager instance, so callers need not call init beforehand.
 * fetchValue maps string keys to CloudManager getters or config fields. Unknown or null keys
 * return the string "0".
 */
package com.bytedance.ttgame.module.cloud

import com.bytedance.ttgame.module.cloud.api.ICloudService
import com.bytedance.ttgame.module.cloud.api.ICloudServiceCallback
import com.bytedance.ttgame.sdk.module.account.pojo.ProtocolAddressData
import app.main.CloudManager

class CloudService : ICloudService {


    /**
     * Null until the first ensureInit. Because it is a public var, if it is set back to null the
     * next call fetches the instance again.
     */
    var cloudManager: CloudManager? = null;

    fun init() {
        ensureInit();
    }

    /**
     * Only a call that finds the field null fetches the instance; later calls reuse the stored
     * one.
     */
    private fun ensureInit() {
        if (cloudManager == null) {
            cloudManager = CloudManager.getInstance();
        }
    }

    override fun fetchValue(key: String?): Any? {

        ensureInit();
        // The local copy lets the when branches call the manager without repeating !!.
        val cloudManager = this.cloudManager!!
        // A null key matches no branch and falls through to "0". The keys hide_login_way,
        // game_net_quality_report and to_resolve_domains read fields of getCloudConfig() directly
        // rather than going through dedicated getters.
        return when (key) {
            "is_can_unbind" -> cloudManager.isCanUnbind();
            "gate_cd" -> cloudManager.getGateCd();
            "bind_limit" -> cloudManager.getBindLimit();
            "multi_bind_status" -> cloudManager.getMultiBindStatus();
            "logo_url" -> cloudManager.getLogoUrl();
            "display_visitor" -> cloudManager.getDisplayVisitor();
            "protocol_check" -> cloudManager.getProtocolCheck();
            "protocol_url" -> cloudManager.userProtocolUrl()
            "gate_type" -> cloudManager.getGateType()
            "identity_type" -> cloudManager.getIdentityType()
            "little_helper" -> cloudManager.getLittleHelper()
            "pass_emulator" -> cloudManager.getPassEmulator()
            "one_key_conf" -> cloudManager.getOneKeyConf()
            "hide_login_way" -> cloudManager.getCloudConfig().hide_login_way
            "login_list" -> cloudManager.getLoginList()
            "policy_url" -> cloudManager.privatePolicyUrl();
            "age_limit" -> cloudManager.getAgeLimit();
            "zb_protocol_url" -> cloudManager.getZbProtocolUrl();
            "display_visitor_conf" -> cloudManager.getDisplayVisitorConf();
            "game_net_quality_report" -> cloudManager.getCloudConfig().game_net_quality_report;
            "to_resolve_domains" -> cloudManager.getCloudConfig().to_resolve_domains;
            "unlimited_visitor_status" -> cloudManager.getUnlimitedVisitorStatus();
            else -> "0";
        }
    }

    override fun isRequestSuccess(): Boolean {

        ensureInit();
        return cloudManager!!.isRequestSuccess();
    }

    override fun loadCloudInfo() {

        ensureInit();
        cloudManager!!.loadCloudInfo()
    }

    fun loadCloudInfo(callback: ICloudServiceCallback<ProtocolAddressData>?) {

        ensureInit();
        cloudManager!!.loadCloudInfo(callback)
    }

    fun setHasByteHistoryAccount(hasByteHistoryAccount: Boolean) {
        ensureInit();
        cloudManager!!.setHasByteHistoryAccount(hasByteHistoryAccount);
    }

    fun getHasByteHistoryAccount(): Boolean {
        ensureInit();
        return cloudManager!!.getHasByteHistoryAccount();
    }

    override fun userProtocolUrl(): String {

        ensureInit();
        return cloudManager!!.userProtocolUrl();
    }

    override fun privatePolicyUrl(): String {
        ensureInit();
        return cloudManager!!.privatePolicyUrl();
    }

    fun isHideLoginWay(wayType: Int): Boolean {
        ensureInit();
        // Only way types 3 and 4 have flags. Any other value, such as 5, returns false without
        // touching cloudManager.
        return when (wayType) {
            3 -> cloudManager!!.isHideLoginWay3();
            4 -> cloudManager!!.isHideLoginWay4();
            else -> false;
        }
    }
}
