package app.main

import android.content.Context
import android.content.SharedPreferences
import g.base.SharedPrefsUtil
import java.util.UUID

/**
 * The user and session config of the SDK, persisted in SharedPreferences ("gsdk_user_config"),
 * so values survive a restart. The GM patch version lives under "gm_patch_version" in the SDK's
 * common store, where Channel.setGMPatchVersion writes it. Only the login-in-progress flag and the
 * UI flag are kept in memory.
 */
object UserConfigStore {
    private const val FILE = "gsdk_user_config"
    private const val GM_PATCH_VERSION = "gm_patch_version"
    private const val UNIQUE_ID = "unique_id"
    private const val UNIQUE_ID_LAST = "unique_id_last"
    private const val ACCESS_TOKEN = "access_token"
    private const val USER_ID = "user_id"
    private const val LOGIN_WAY = "login_way"
    private const val AWEME_NAME = "aweme_name"
    private const val USER_CREATE_TIME = "user_create_time"
    private const val VERIFY = "verify"
    private const val LOGIN_TYPE = "login_type"
    private const val PHONE_LOGIN_TYPE = "phone_login_type"
    private const val CREATE_VISITOR = "create_visitor"
    /**
     * The keys that resetUserInfo removes; every other key, including the login id, adid and
     * timings, outlives a user reset.
     */
    private val USER_KEYS = arrayOf(
        UNIQUE_ID, ACCESS_TOKEN, USER_ID, LOGIN_WAY, AWEME_NAME, USER_CREATE_TIME, VERIFY,
        LOGIN_TYPE, PHONE_LOGIN_TYPE, CREATE_VISITOR, "role_id", "server_id", "role_name"
    )

    private var context: Context? = null
    /**
     * Held in memory only: in every new process the UI flag starts at 0 and the login-in-progress
     * flag at false.
     */
    private var uiFlagValue = 0
    private var loginingNow = false

    // Until init runs, the SDK's application context is used.
    private val appContext: Context
        get() = context ?: EnvironmentManager.appContext

    /**
     * Looked up on each access; Android caches the SharedPreferences instance per file name.
     */
    private val sp: SharedPreferences
        get() = appContext.getSharedPreferences(FILE, Context.MODE_PRIVATE)

    /**
     * Missing keys read as null here, as false for booleans and as 0 for longs.
     */
    private fun str(key: String): String? = sp.getString(key, null)

    // A null value removes the key.
    private fun putStr(key: String, value: String?) = sp.edit().putString(key, value).apply()

    private fun bool(key: String) = sp.getBoolean(key, false)

    /**
     * These writes use apply, which is asynchronous and reports no result; only setUniqueId
     * commits and returns success.
     */
    private fun putBool(key: String, value: Boolean) = sp.edit().putBoolean(key, value).apply()

    private fun long(key: String) = sp.getLong(key, 0L)

    private fun putLong(key: String, value: Long) = sp.edit().putLong(key, value).apply()

    fun init(context: Context?) {
        if (context != null) {
            // Keeps the application context so this object holds no Activity. A null context keeps
            // the earlier one or the fallback.
            this.context = context.applicationContext ?: context
        }
    }

    /**
     * switch_logout and exit_logout are not in USER_KEYS, so they survive resetUserInfo.
     */
    fun isSwitchLogout() = bool("switch_logout")
    fun setSwitchLogout(value: Boolean) = putBool("switch_logout", value)
    fun isExitLogout() = bool("exit_logout")
    fun setExitLogout(value: Boolean) = putBool("exit_logout", value)

    /**
     * A different, non-empty previous id is kept as the last unique id. Returns whether the write
     * was committed.
     */
    fun setUniqueId(uniqueId: String?): Boolean {
        val old = str(UNIQUE_ID)
        val editor = sp.edit()
        // Example: with "a" stored, setting "b" records "a" as last; setting "a" again leaves last
        // unchanged.
        if (!old.isNullOrEmpty() && old != uniqueId) {
            editor.putString(UNIQUE_ID_LAST, old)
        }
        // commit blocks until the file is written. A null uniqueId removes the key.
        return editor.putString(UNIQUE_ID, uniqueId).commit()
    }

    /**
     * A missing id reads as "" here, while the other string getters return null.
     */
    fun getUniqueId(): String = str(UNIQUE_ID) ?: ""
    fun getUniqueIdLast(): String? = str(UNIQUE_ID_LAST)
    fun getAccessToken(): String? = str(ACCESS_TOKEN)
    fun setAccessToken(token: String?) = putStr(ACCESS_TOKEN, token)
    fun getAdid(): String? = str("adid")
    fun setAdid(adid: String?) = putStr("adid", adid)
    /**
     * Reads 0 when no user id is stored.
     */
    fun getUserId(): Long = long(USER_ID)
    fun setUserId(userId: Long) = putLong(USER_ID, userId)
    fun getLoginWay(): String? = str(LOGIN_WAY)
    fun setLoginWay(loginWay: String?) = putStr(LOGIN_WAY, loginWay)
    fun getAwemeName(): String? = str(AWEME_NAME)
    fun setAwemeName(name: String?) = putStr(AWEME_NAME, name)
    fun getUserCreateTime(): String? = str(USER_CREATE_TIME)
    fun setUserCreateTime(time: String?) = putStr(USER_CREATE_TIME, time)
    fun isVerify() = bool(VERIFY)
    fun setVerify(verify: Boolean) = putBool(VERIFY, verify)

    /**
     * Lives in the common store, not in gsdk_user_config, so resetUserInfo never clears it.
     */
    fun getGMPatchVersion(): String? = SharedPrefsUtil.getString(GM_PATCH_VERSION, appContext)

    fun setGMPatchVersion(version: String?) {
        SharedPrefsUtil.putString(GM_PATCH_VERSION, version, appContext)
    }

    /**
     * login_id is not in USER_KEYS, so it lasts past resetUserInfo until the next setLoginId.
     */
    fun getLoginId(): String? = str("login_id")

    /** Starts a new login session: the login id is a fresh random id. */
    fun setLoginId() {
        // Gives 32 lowercase hex characters: the UUID's 36-character form without its four
        // hyphens.
        putStr("login_id", UUID.randomUUID().toString().replace("-", ""))
    }

    fun getUiFlag(): Int = uiFlagValue

    fun setUiFlag(uiFlag: Int) {
        uiFlagValue = uiFlag
    }

    fun isCreateVisitor() = bool(CREATE_VISITOR)
    fun setCreateVisitor(createVisitor: Boolean) = putBool(CREATE_VISITOR, createVisitor)
    fun getLoginType(): String? = str(LOGIN_TYPE)
    fun setLoginType(type: String?) = putStr(LOGIN_TYPE, type)
    fun getPhoneLoginType(): String? = str(PHONE_LOGIN_TYPE)
    fun setPhoneLoginType(type: String?) = putStr(PHONE_LOGIN_TYPE, type)
    /**
     * These timing values read 0 until set, and they survive resetUserInfo.
     */
    fun getStartSendLoginCallTime(): Long = long("start_send_login_call_time")
    fun setStartSendLoginCallTime(time: Long) = putLong("start_send_login_call_time", time)
    fun getAuthPassportLoginResDuration(): Long = long("auth_passport_login_res_duration")
    fun setAuthPassportLoginResDuration(duration: Long) = putLong("auth_passport_login_res_duration", duration)
    fun getFirstLoginShowTime(): Long = long("first_login_show_time")
    fun setFirstLoginShowTime(time: Long) = putLong("first_login_show_time", time)
    /**
     * Held in memory, so a process that dies mid-login does not start the next one with this set.
     */
    fun isLogining(): Boolean = loginingNow

    fun setLogining(logining: Boolean) {
        loginingNow = logining
    }

    /**
     * Forgets the signed-in user: identity, token, login details and role. The unique id is kept
     * as the last unique id; device-level values (adid, BOE header, patch version) stay.
     */
    fun resetUserInfo() {
        val editor = sp.edit()
        // UNIQUE_ID_LAST is not in USER_KEYS, so this copy survives the removals in the same edit.
        str(UNIQUE_ID)?.takeIf { it.isNotEmpty() }?.let { editor.putString(UNIQUE_ID_LAST, it) }
        // Also drops role_id, server_id and role_name, the keys behind roleId, serverId and
        // roleName.
        USER_KEYS.forEach { editor.remove(it) }
        // apply: readers in this process see the reset at once, and the disk write follows.
        editor.apply()
    }

    /**
     * Not in USER_KEYS, so it survives resetUserInfo, as sourceToActivation does.
     */
    var boeHeader: String?
        get() = str("boe_header")
        set(value) = putStr("boe_header", value)

    var sourceToActivation: String?
        get() = str("source_to_activation")
        set(value) = putStr("source_to_activation", value)

    /**
     * role_id is listed in USER_KEYS, so resetUserInfo clears it with server_id and role_name.
     */
    var roleId: String?
        get() = str("role_id")
        set(value) = putStr("role_id", value)

    var serverId: String?
        get() = str("server_id")
        set(value) = putStr("server_id", value)

    var roleName: String?
        get() = str("role_name")
        set(value) = putStr("role_name", value)
}
