/*
 * Checks crash reporting and the database module. Custom reports must carry the params, tags,
 * scene and script stack set beforehand. Uncaught exceptions on SDK threads must be reported.
 * Storage errors off the main thread must be claimed by DatabaseExceptionPlugin rather than
 * reported as crashes. Reports are looked up in EventLog under source "crash", with type "java"
 * for uncaught exceptions and "custom_java" for reported or claimed errors. Most tests first call
 * ready(), which waits for the crash settings to be cached and installs the SDK's handler again.
 */
package com.bytedance.ttgame.module.crash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteCantOpenDatabaseException;
import android.database.sqlite.SQLiteDiskIOException;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteFullException;
import android.os.Looper;

import app.base.EventLog;
import app.main.ConfigFetcherHelper;
import app.main.CrashPortrait;
import app.main.DatabaseExceptionPlugin;
import app.main.ExecutorManager;
import com.bytedance.ttgame.framework.module.spi.ModuleManager;
import com.bytedance.ttgame.main.internal.IMainInternalService;
import com.bytedance.ttgame.module.crash.api.ICrashService;
import com.bytedance.ttgame.module.database.DatabaseService;
import com.bytedance.ttgame.module.database.api.IDatabaseService;
import game.base.CrashSdk;
import game.main.SdkExtraParam;

import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import testsupport.SdkTestEnv;

@RunWith(RobolectricTestRunner.class)
public class CrashDbTest {

    /** The SDK started, its crash module and godzilla start done (the served portraits are cached). */
    private static ICrashService ready() {
        SdkTestEnv.channel();
        Context app = ModuleManager.INSTANCE.getService(IMainInternalService.class).getAppContext();
        SharedPreferences prefs = app.getSharedPreferences("tt_game", Context.MODE_PRIVATE);
        if (prefs.getString("key_godzilla_crash_settings", "").isEmpty()) {
            // Robolectric drops the main looper's messages when a test ends, so a settings answer
            // posted after the SDK's first test ended never arrived: fetch again, as godzilla's start does.
            ConfigFetcherHelper.INSTANCE.fetchSettings();
        }
        // Blocks until the crash settings are cached in the tt_game preferences, whether they came
        // from the earlier fetch or the one just started.
        SdkTestEnv.waitFor(() -> !prefs.getString("key_godzilla_crash_settings", "").isEmpty());
        // Robolectric puts its own default handler back after each test; a game's process keeps the SDK's.
        CrashSdk.init(app, new SdkExtraParam(), true, false, true);
        return ModuleManager.INSTANCE.getService(ICrashService.class);
    }

    /**
     * Returns the params of the first crash entry whose type matches and whose given key holds the
     * value, or null when none does. Callers can therefore poll for it with waitFor.
     */
    private static JSONObject report(String type, String key, String value) {
        for (EventLog.Entry e : EventLog.entries()) {
            if ("crash".equals(e.source) && type.equals(e.name) && value.equals(e.params.optString(key))) {
                return e.params;
            }
        }
        return null;
    }

    /**
     * Starts a named thread that throws the given error and joins it. The uncaught-exception
     * handler runs on that thread before it ends, so the handler has finished by the time this
     * returns.
     */
    private static void crashOn(String threadName, RuntimeException error) throws InterruptedException {
        Thread thread = new Thread(() -> {
            throw error;
        }, threadName);
        thread.start();
        thread.join();
    }

    @Test
    public void reportCrashCarriesCustomParamsTagsSceneAndScriptStack() {
        ICrashService crash = ready();
        // Each setting must appear in the next report: custom params and the scene under custom,
        // tags under tags, and the callback's result as script_stack.
        crash.addCustomParams(Map.of("guild", "dragons"));
        crash.addTags(Map.of("server", "s7"));
        crash.addSceneTag("battle");
        crash.setScriptStackCallback(() -> "main.lua:12");
        crash.reportCrash("name", "reason", "stack");
        JSONObject report = report("custom_java", "stack", "stack");
        assertNotNull(report);
        assertEquals("dragons", report.optJSONObject("custom").optString("guild"));
        assertEquals("battle", report.optJSONObject("custom").optString("scene"));
        assertEquals("s7", report.optJSONObject("tags").optString("server"));
        assertEquals("main.lua:12", report.optString("script_stack"));
    }

    @Test
    public void uncaughtCrashOnSdkThreadIsReportedAndMatchesServedPortrait() {
        ready();
        // The first served portrait names GBACKGROUND and IllegalStateException, has no className
        // and has osVersion -1. These fields are checked before a matching crash is triggered.
        CrashPortrait served = ConfigFetcherHelper.INSTANCE.getCrashPortraits().get(0);
        assertEquals("GBACKGROUND", served.threadName);
        assertEquals("java.lang.IllegalStateException", served.throwableClassName);
        assertNull(served.className);
        assertEquals(-1, served.osVersion);
        // Executor type 1 runs on GBACKGROUND threads, so the thrown exception matches the
        // portrait's thread and class.
        ExecutorManager.getInstance().getExecutor(1).execute(() -> {
            throw new IllegalStateException("GL context lost");
        });
        SdkTestEnv.waitFor(() -> report("java", "reason", "GL context lost") != null);
        assertTrue(report("java", "reason", "GL context lost").optString("thread").startsWith("GBACKGROUND"));
        // onCrashCatchSucceed logs the portrait it was given
        String hit = "onCrashCatchSucceed -> crash portrait : " + served;
        // The match counts when an entry's params contain the logged message, or when an entry's
        // crash_msg equals the portrait's text.
        SdkTestEnv.waitFor(() -> EventLog.entries().stream().anyMatch(e -> e.params.toString().contains(hit)
                || served.toString().equals(e.params.optString("crash_msg"))));
    }

    @Test
    public void sqliteFullOffMainThreadIsClaimedWhilePlainSqliteErrorCrashes() throws Exception {
        ready();
        // The disk-full error is a storage error and should be claimed; the plain SQLiteException
        // is not one and should be reported as a crash.
        crashOn("db-writer", new SQLiteFullException("disk full: gsdk_sdk.db"));
        crashOn("db-reader", new SQLiteException("no such table: gsdk_x"));
        SdkTestEnv.waitFor(() -> report("java", "reason", "no such table: gsdk_x") != null);
        // claimed, not a crash: the plugin's listener reports it on the main thread as an error the game survives
        SdkTestEnv.waitFor(() -> report("custom_java", "reason", "disk full: gsdk_sdk.db") != null);
        // The claimed error must never appear as a java crash.
        assertNull(report("java", "reason", "disk full: gsdk_sdk.db"));
    }

    @Test
    public void databaseOpensAndHandsOutDaos() {
        SdkTestEnv.channel();
        IDatabaseService db = ModuleManager.INSTANCE.getService(IDatabaseService.class);
        // Saving the same key twice keeps the later value, and a key never saved loads as null.
        db.requestCloudDao().save("cloud_config", "v1");
        db.requestCloudDao().save("cloud_config", "v2");
        assertEquals("v2", db.requestCloudDao().load("cloud_config"));
        assertNull(db.requestCloudDao().load("missing"));
        DatabaseService service = (DatabaseService) db;
        service.getUserInfoDao().save("user_id", "42");
        assertEquals("42", service.getUserInfoDao().load("user_id"));
        // The fusion store is apart from the user info store, so user_id saved in one is null in
        // the other. A save through getFusionUserInfoDao is then loaded back through
        // loadFusionUserInfoDao.
        assertNull(service.loadFusionUserInfoDao().load("user_id"));
        service.getFusionUserInfoDao().save("open_id", "f1");
        assertEquals("f1", service.loadFusionUserInfoDao().load("open_id"));
    }

    @Test
    public void emptyReportIsDroppedAndFiltersRideWithTheNextOne() {
        ICrashService crash = ready();
        // A report whose name, reason and stack are all empty is dropped. The next report still
        // carries its own tag and custom maps.
        crash.reportCrash("", null, "", null, null);
        crash.reportCrash("ui_freeze", "", "", Map.of("level", "3"), Map.of("hp", "0"));
        SdkTestEnv.waitFor(() -> report("custom_java", "name", "ui_freeze") != null);
        JSONObject report = report("custom_java", "name", "ui_freeze");
        assertEquals("3", report.optJSONObject("tags").optString("level"));
        assertEquals("0", report.optJSONObject("custom").optString("hp"));
        // No crash entry may have name, reason and stack all empty, so the first call left nothing
        // in the log.
        for (EventLog.Entry e : EventLog.entries()) {
            assertFalse("crash".equals(e.source) && e.params.optString("name").isEmpty()
                    && e.params.optString("reason").isEmpty() && e.params.optString("stack").isEmpty());
        }
    }

    @Test
    public void databasePluginClaimsOnlyStorageErrorsOffTheMainThread() throws Exception {
        AtomicBoolean listenerOnMain = new AtomicBoolean();
        // The listener records only whether it ran on the main looper.
        DatabaseExceptionPlugin plugin = new DatabaseExceptionPlugin(
                (thread, error) -> listenerOnMain.set(Looper.myLooper() == Looper.getMainLooper()));
        Thread worker = new Thread("db-worker");
        AtomicBoolean claimed = new AtomicBoolean();
        // handleException is called from a thread that is not the main one. The listener flag is
        // checked only after idle() runs pending main-looper work, so the listener is expected to
        // run there.
        Thread caller = new Thread(() -> claimed.set(plugin.handleException(worker, new SQLiteFullException())));
        caller.start();
        caller.join();
        assertTrue(claimed.get());
        SdkTestEnv.idle();
        assertTrue(listenerOnMain.get());
        assertTrue(plugin.handleException(worker, new SQLiteCantOpenDatabaseException()));
        assertTrue(plugin.handleException(worker, new SQLiteDiskIOException()));
        // A generic SQLiteException or a non-SQLite exception is not claimed, and neither is a
        // storage error for a thread named "main".
        assertFalse(plugin.handleException(worker, new SQLiteException("no such table: x")));
        assertFalse(plugin.handleException(worker, new IllegalStateException()));
        assertFalse(plugin.handleException(new Thread("main"), new SQLiteFullException()));
    }
}
