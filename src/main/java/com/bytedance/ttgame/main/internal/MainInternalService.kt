/*
 * Gathers device, environment, logging, monitoring, language, web view and thread pool access
 * behind IMainInternalService, with each method forwarding to one helper singleton. Device and
 * install ids come from the tea agent held by AppLogContextHolder. Config, session, environment
 * name and memory level come from EnvironmentManager, and every monitor call goes to
 * MonitorManager. The class holds no state of its own.
 */
package com.bytedance.ttgame.main.internal

import android.content.Context
import android.os.Bundle
import app.base.AppLogContextHolder
import app.main.AlogLogger
import app.main.AppLogUtils
import app.main.EmulatorChecker
import app.main.EnvironmentManager
import app.main.ExecutorManager
import app.main.LanguageManager
import app.main.MonitorManager
import app.main.SslErrorWebViewClient
import app.main.ThreadAwareDebugTree
import app.main.WebSettingsFactory
import com.bytedance.ttgame.core.SdkConfig
import com.bytedance.ttgame.framework.module.callback.ICallback
import com.just.agentweb.IAgentWebSettings
import com.just.agentweb.WebViewClient
import org.json.JSONObject
import timber.log.Timber
import java.util.concurrent.ExecutorService
import java.util.concurrent.ScheduledExecutorService

class MainInternalService : IMainInternalService {

	/**
	 * Reads appContext directly off EnvironmentManager, whereas the other environment getters go
	 * through getInstance().
	 */
	override fun getAppContext(): Context {
		return EnvironmentManager.appContext
	}

	/**
	 * Each call fetches the tea agent again rather than caching it, so the id comes from whichever
	 * agent is current when the call is made.
	 */
	override fun getDeviceId(): String {
		return AppLogContextHolder.getInstance().fetchTeaAgent().serverDeviceId
	}

	override fun getInstallId(): String {
		return AppLogContextHolder.getInstance().fetchTeaAgent().installId
	}

	override fun getPangoLinkChannel(context: Context?): String {
		return AppLogContextHolder.getInstance().fetchTeaAgent().getPangoLinkChannel(context)
	}

	override fun isEmulator(callback: ICallback<EmulatorResult>?) {
		EmulatorChecker.getInstance().checkEmulator(callback)
	}

	override fun getSdkConfig(): SdkConfig {
		return EnvironmentManager.getInstance().config
	}

    fun getChannelConfig(): Map<String, Any> {
        return EnvironmentManager.getInstance().channelConfig
    }

	override fun getApplogSession(): String {
		return EnvironmentManager.getInstance().sessionValue
	}

	/**
	 * OptionalModuleHelper sends its gsdk_version_upload events through this two-argument form.
	 */
	override fun sendLog(event: String, eventParams: JSONObject?) {
		EnvironmentManager.getInstance().sendLog(event, eventParams)
	}

	/**
	 * Not part of the interface; it passes addPrefix through to the matching EnvironmentManager
	 * overload.
	 */
	fun sendLog(addPrefix: Boolean, event: String?, eventParams: JSONObject?) {
		EnvironmentManager.getInstance().sendLog(addPrefix, event, eventParams)
	}

	override fun monitorCommonLog(event: String, params: JSONObject?) {
		MonitorManager.reportLog(event, params)
	}

	fun monitorEvent(
		serviceName: String?,
		category: JSONObject?,
		metric: JSONObject?,
		extraLog: JSONObject?
	) {
		// Here metric is passed ahead of category, the reverse of this method's own parameter
		// order, so keep the positions aligned if either signature changes.
		MonitorManager.reportData(serviceName, metric, category, extraLog)
	}

	fun monitorSLA(
		sendDuration: Long,
		sendTime: Long,
		sendUrl: String?,
		sendIp: String?,
		traceCode: String?,
		status: Int,
		extJson: JSONObject
	) {
		// extJson is non-null here but nullable in monitorApiError, although both forward the same
		// seven values in the same order.
		MonitorManager.reportSla(sendDuration, sendTime , sendUrl , sendIp , traceCode , status , extJson)
	}

	fun monitorApiError(
		duration: Long,
		sendTime: Long,
		sendUrl: String?,
		sendIp: String?,
		traceCode: String?,
		status: Int,
		extJson: JSONObject?
	) {
		MonitorManager.reportApiError(duration, sendTime, sendUrl, sendIp, traceCode, status, extJson)
	}

	fun monitorStatusRate(serviceName: String?, status: Int, logExtr: JSONObject?) {
		MonitorManager.reportStatus(serviceName, status, logExtr)
	}

	fun monitorDuration(
		serviceName: String?,
		duration: JSONObject?,
		logExtr: JSONObject?
	) {
		MonitorManager.reportDuration(serviceName, duration, logExtr)
	}

	fun getEnv(): String {
		return EnvironmentManager.getInstance().env
	}

	fun alog(level: IMainInternalService.LogLevel, tag: String, msg: String) {
		AlogLogger.instance.log(level, tag, msg)
	}

	override fun getCurrentLanguage(): String {
		return LanguageManager.getCurrentLanguage()
	}

	override fun changeContextLocale(context: Context?): Context {
		return LanguageManager.changeContextLocale(context)
	}

	fun appLogUpdateCustomHeaders() {
		AppLogUtils.updateCustomHeaders()
	}

	fun appLogGetCustomHeaders(): Bundle {
		return AppLogUtils.getCustomHeaders()
	}

	override fun generateWebSettings(): IAgentWebSettings<*> {
		return WebSettingsFactory.createSettings()
	}

	/**
	 * This method and the debug tree method below each build a fresh instance per call, so each
	 * caller owns the object it gets.
	 */
	override fun newSslWebViewClient(): WebViewClient {
		return SslErrorWebViewClient()
	}

	override fun newThreadAwareDebugTree(): Timber.DebugTree {
		return ThreadAwareDebugTree()
	}

	/**
	 * ExecutorManager decides what each type value means; this method only forwards it.
	 */
	fun getExecutor(type: Int): ExecutorService {
		return ExecutorManager.getInstance().getExecutor(type)
	}

	fun getScheduledExecutor(): ScheduledExecutorService {
		return ExecutorManager.getInstance().getScheduledExecutor()
	}

	fun getMemoryLevel(): Int {
		return EnvironmentManager.getInstance().memoryLevel
	}
}
