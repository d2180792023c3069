/*
 * Owns the SDK's one SQLite database and its three key/value tables. init builds the singleton and
 * its SdkDatabase helper, and getInstance returns null until then. Each table is a TableDao bound
 * to the helper, so every save or load opens the database file lazily. Callers reach the tables
 * through the SdkDatabase accessors, as DaoProvider does.
 */
package game.main;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import app.main.DatabaseExceptionPlugin;
import com.bytedance.ttgame.module.database.api.FusionUserInfoDao;
import com.bytedance.ttgame.module.database.api.RequestCloudDao;
import com.bytedance.ttgame.module.database.api.UserInfoDao;
import game.base.CrashSdk;

public final class DatabaseManager {

    private static DatabaseManager instance;

    private final SdkDatabase sdkDatabase;

    private DatabaseManager(Context context) {
        sdkDatabase = new SdkDatabase(context);
    }

    /**
     * Sets up the SDK database once (the file opens on first use) and registers the plugin that
     * claims its storage errors off the main thread: each claimed one is reported as an error the
     * game survives instead of a crash.
     */
    public static synchronized void init(Context context) {
        // A second init keeps the first context and database and does not register the exception
        // plugin twice.
        if (instance != null) {
            return;
        }
        instance = new DatabaseManager(context);
        CrashSdk.registerExceptionPlugin(new DatabaseExceptionPlugin((thread, throwable) ->
                CrashSdk.reportError(throwable.getClass().getName(), throwable.getMessage(),
                        Log.getStackTraceString(throwable))));
    }

    public static synchronized DatabaseManager getInstance() {
        return instance;
    }

    public SdkDatabase getSdkDatabase() {
        return sdkDatabase;
    }

    public static final class SdkDatabase extends SQLiteOpenHelper {
        /**
         * The DAOs only store this helper, so building them here touches no file.
         */
        private final TableDao requestCloud = new TableDao(this, "request_cloud");
        private final TableDao userInfo = new TableDao(this, "user_info");
        private final TableDao fusionUserInfo = new TableDao(this, "fusion_user_info");

        SdkDatabase(Context context) {
            // Schema version 1 of file gsdk_sdk.db; a higher version would call onUpgrade, which
            // leaves the tables as they are.
            super(context, "gsdk_sdk.db", null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            for (TableDao dao : new TableDao[]{requestCloud, userInfo, fusionUserInfo}) {
                // All three tables share this shape; name as primary key is what lets save replace
                // a key instead of adding a second row.
                db.execSQL("CREATE TABLE " + dao.table + " (name TEXT PRIMARY KEY, value TEXT)");
            }
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // Version 1 is the only schema so far.
        }

        /**
         * The same TableDao class serves all three interfaces; each accessor returns the DAO bound
         * to its own table.
         */
        public RequestCloudDao requestCloudDao() {
            return requestCloud;
        }

        public UserInfoDao userInfoDao() {
            return userInfo;
        }

        public FusionUserInfoDao loadFusionUserInfoDao() {
            return fusionUserInfo;
        }
    }

    /** One key/value table; saving a key again replaces its value. */
    private static final class TableDao implements RequestCloudDao, UserInfoDao, FusionUserInfoDao {
        private final SQLiteOpenHelper helper;
        private final String table;

        TableDao(SQLiteOpenHelper helper, String table) {
            this.helper = helper;
            this.table = table;
        }

        @Override
        public void save(String key, String value) {
            ContentValues row = new ContentValues();
            row.put("name", key);
            row.put("value", value);
            // CONFLICT_REPLACE drops the row with the same name before inserting, so save("a","1")
            // then save("a","2") leaves one row holding "2".
            helper.getWritableDatabase().insertWithOnConflict(table, null, row, SQLiteDatabase.CONFLICT_REPLACE);
        }

        @Override
        public String load(String key) {
            // The key is a bound argument, so it is never spliced into the SQL; try-with-resources
            // closes the cursor on every path.
            try (Cursor cursor = helper.getReadableDatabase().query(table, new String[]{"value"},
                    "name = ?", new String[]{key}, null, null, null)) {
                // An unknown key gives null; the primary key allows at most one matching row.
                return cursor.moveToFirst() ? cursor.getString(0) : null;
            }
        }
    }
}
