/*
 * Exception plugin that claims three kinds of SQLite failure raised off the main thread and
 * forwards them to an optional listener on the main thread; returning false from handleException
 * declines the throwable.
 */
package app.main

import android.database.sqlite.SQLiteCantOpenDatabaseException
import android.database.sqlite.SQLiteDiskIOException
import android.database.sqlite.SQLiteException
import android.database.sqlite.SQLiteFullException
import com.bytedance.ttgame.framework.module.network.AppExecutors
import app.base.SessionState

class DatabaseExceptionPlugin(private val listener: DatabaseErrorListener?) : ExceptionPlugin() {
    override fun getName(): String {
        return "DatabaseExceptionPlugin"
    }

    override fun isEnabled(): Boolean {
        return true
    }

    override fun handleException(thread: Thread, throwable: Throwable): Boolean {
        if (throwable !is SQLiteException) {
            return false
        }
        // An exception on the thread named "main" is declined even when it is one of the handled
        // types.
        if ("main" == thread.name) { // 主线程不回调
            return false
        }
        // Any positive timestamp from SessionState declines the exception; only zero or a negative
        // value lets it reach the type check.
        if (SessionState.stateTimestamp() > 0) {
            return false
        }
        // Other SQLiteException subclasses, such as a constraint error, return false here.
        val handled: Boolean = (throwable is SQLiteFullException
                || throwable is SQLiteCantOpenDatabaseException
                || throwable is SQLiteDiskIOException)

        if (handled && listener != null) {
            // The listener is posted to the main thread and runs after this method has returned,
            // so the return value never depends on it.
            AppExecutors.getInstance().mainThread().execute {
                listener.onDatabaseError(thread, throwable)
            }
        }

        return handled
    }

    interface DatabaseErrorListener {
        fun onDatabaseError(thread: Thread?, throwable: Throwable?)
    }
}
