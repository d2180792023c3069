/*
 * Sends scheduler error events, such as pool overload, to two monitoring sinks. report returns at
 * once. On AsyncTask's shared pool it builds a JSON log of error type, module, message and pool
 * type, then passes it to both monitors. Any failure there is logged instead of thrown.
 */
package app.main;

import com.bytedance.ttgame.sdk.module.core.internal.monitor.SdkMonitorManager;
import android.os.AsyncTask;

import org.json.JSONObject;

import timber.log.Timber;

class SchedulerErrorReporter {

    private static final String ERROR_EVENT = "gsdk_scheduler_error" ;

    static final int TYPE_REJECTED = 0;

    static final int TYPE_OVERLOAD = 1 ;

    public SchedulerErrorReporter() {}

     void report(final int type , final String message , final int pool){
        // Running on a separate executor keeps the JSON building and monitor calls off the thread
        // that hit the error, such as one whose task was just rejected.
        AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                JSONObject errorLog = new JSONObject();
                try {
                    errorLog.put("type", type);
                    errorLog.put("module", "scheduler");
                    errorLog.put("message", message);
                    errorLog.put("pool" , pool);
                    SdkMonitorManager.INSTANCE.monitorCommonLog(ERROR_EVENT, errorLog);
                    MonitorManager.INSTANCE.reportLog(ERROR_EVENT , errorLog);
                } catch (Throwable throwable) {
                    Timber.tag(SchedulerConstants.LOG_TAG).e("commit error, %s", throwable.getMessage());
                }
            }
        });
    }
}
