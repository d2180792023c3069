/*
 * Presents the persisted user and login settings behind IGameSdkConfigService by forwarding each
 * read and write straight to UserConfigStore. No member keeps a backing field, so every instance
 * reads and writes the same stored values, and a change made through one instance is seen by all.
 * The two version getters are the exception, returning a fixed literal instead of stored data.
 */
package com.bytedance.ttgame.main.internal

import android.content.Context
import app.main.UserConfigStore

class GameSdkConfigService : IGameSdkConfigService {

    /**
     * Hands the context to the store unchanged, null included.
     */
    override fun init(context: Context?) {
        UserConfigStore.init(context)
    }

    var isSwitchLogout: Boolean
        get() = UserConfigStore.isSwitchLogout()
        set(isSwitchLogout) = UserConfigStore.setSwitchLogout(isSwitchLogout)

    var isExitLogout: Boolean
        get() = UserConfigStore.isExitLogout()
        set(isExitLogout) = UserConfigStore.setExitLogout(isExitLogout)

    /**
     * Returns the store's Boolean result as is, so callers get whatever success flag the store
     * reports.
     */
    fun setUniqueId(uniqueId: String?): Boolean = UserConfigStore.setUniqueId(uniqueId)

    override fun getUniqueId(): String? = UserConfigStore.getUniqueId()

    override fun getAccessToken(): String? = UserConfigStore.getAccessToken()

    fun setAccessToken(accessToken: String?) {
        UserConfigStore.setAccessToken(accessToken)
    }

    fun setAdid(adid: String?) {
        UserConfigStore.setAdid(adid)
    }

    override fun getAdid(): String? = UserConfigStore.getAdid()

    /**
     * Reads the store's getUniqueIdLast, a separate value from the one getUniqueId returns.
     */
    override fun getsUniqueIdLast(): String? = UserConfigStore.getUniqueIdLast()

    override fun getsUserId(): Long = UserConfigStore.getUserId()

    fun setsUserId(userId: Long) = UserConfigStore.setUserId(userId)

    override fun getLoginWay(): String? = UserConfigStore.getLoginWay()

    fun setLoginWay(loginWay: String?) = UserConfigStore.setLoginWay(loginWay)

    var awemeName: String?
        get() = UserConfigStore.getAwemeName()
        set(awemeName) {
            UserConfigStore.setAwemeName(awemeName)
        }

    override fun getUserCreateTime(): String? = UserConfigStore.getUserCreateTime()

    fun setUserCreateTime(userCreateTime: String?) = UserConfigStore.setUserCreateTime(userCreateTime)

    /**
     * Maps onto the store's isVerify/setVerify pair despite the gets/sets prefixes.
     */
    fun getsIsVerify(): Boolean = UserConfigStore.isVerify()

    fun setsIsVerify(isVerify: Boolean) = UserConfigStore.setVerify(isVerify)

    override fun getGMPatchVersion(): String? = UserConfigStore.getGMPatchVersion()

    override fun setGMPatchVersion(gmPatchVersion: String?) = UserConfigStore.setGMPatchVersion(gmPatchVersion)

    override fun getLoginId(): String? = UserConfigStore.getLoginId()

    /**
     * Takes no argument, so the login id that is written comes from inside UserConfigStore, not
     * from the caller.
     */
    override fun setLoginId() = UserConfigStore.setLoginId()

    /**
     * Only the setter overrides the interface, so this getter can be reached only through the
     * concrete class.
     */
    fun getUiFlag(): Int = UserConfigStore.getUiFlag()

    override fun setUiFlag(uiFlag: Int) = UserConfigStore.setUiFlag(uiFlag)

    var isCreateVisitor: Boolean
        get() = UserConfigStore.isCreateVisitor()
        set(createVisitor) = UserConfigStore.setCreateVisitor(createVisitor)

    var loginType: String?
        get() = UserConfigStore.getLoginType()
        set(loginType) {
            UserConfigStore.setLoginType(loginType)
        }

    var phoneLoginType: String?
        get() = UserConfigStore.getPhoneLoginType()
        set(phoneLoginType) {
            UserConfigStore.setPhoneLoginType(phoneLoginType)
        }

    /**
     * The timing values are stored as plain Longs, and nothing here converts them, so their units
     * are whatever the caller used when setting them.
     */
    var startSendLoginCallTime: Long
        get() = UserConfigStore.getStartSendLoginCallTime()
        set(time) {
            UserConfigStore.setStartSendLoginCallTime(time)
        }

    var authPassportLoginResDuration: Long
        get() = UserConfigStore.getAuthPassportLoginResDuration()
        set(duration) {
            UserConfigStore.setAuthPassportLoginResDuration(duration)
        }

    var firstLoginShowTime: Long
        get() = UserConfigStore.getFirstLoginShowTime()
        set(showTime) {
            UserConfigStore.setFirstLoginShowTime(showTime)
        }

    /**
     * Exposed as a pair of functions rather than a property, both forwarding to the store's
     * logining flag.
     */
    fun isLogining(): Boolean = UserConfigStore.isLogining()

    fun setIsLogining(isLogining: Boolean) {
        UserConfigStore.setLogining(isLogining)
    }

    /**
     * This class caches nothing, so the reset needs no local clearing and every getter afterwards
     * reads whatever the store now holds.
     */
    fun resetUserInfo() = UserConfigStore.resetUserInfo()

    /**
     * Both version getters return the same literal that OptionalModuleHelper uploads as
     * component_version, so a version change has to be made in all three places.
     */
    override fun getSdkVersion(): String? = "2.11.0.0-alpha18"

    override fun getGlobalSdkVersion(): String? = "2.11.0.0-alpha18"

    /**
     * Unlike the members above, the BOE header and the role fields below use Kotlin properties on
     * UserConfigStore rather than explicit get and set calls.
     */
    fun getBoeHeader(): String? = UserConfigStore.boeHeader

    override fun setBoeHeader(boeHeader: String?) {
        UserConfigStore.boeHeader = boeHeader
    }

    var sourceToActivation: String?
        get() = UserConfigStore.sourceToActivation
        set(sourceToActivation) {
            UserConfigStore.sourceToActivation = sourceToActivation
        }

    var roleId: String?
        get() = UserConfigStore.roleId
        set(roleId) {
            UserConfigStore.roleId = roleId
        }

    var serverId: String?
        get() = UserConfigStore.serverId
        set(serverId) {
            UserConfigStore.serverId = serverId
        }

    var roleName: String?
        get() = UserConfigStore.roleName
        set(roleName) {
            UserConfigStore.roleName = roleName
        }

}
