/*
 * Device-state helpers for the game. Headset and battery state can be read once, or followed
 * through one receiver per kind that sends each change to a StateChangedCallback as a JSON object.
 * The static receiver fields, guarded by the class lock, hold at most one of each. Registering
 * unregisters the previous one first. Screen brightness is read from and written to an activity's
 * window.
 */
package com.bytedance.ttgame.channel.broadcast;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.BatteryManager;
import android.os.Build;
import android.provider.Settings;
import android.view.WindowManager;

import com.bytedance.ttgame.rocketapi.callback.StateChangedCallback;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Device state for the game: headset, battery and charging (read now, or followed through a
 * receiver that reports each change to a StateChangedCallback), and the screen brightness of an
 * activity's window. One receiver of each kind is kept; registering again replaces it.
 */
public final class Manager {
    /**
     * The receiver currently registered, or null. Register and unregister replace and clear these
     * under the class lock.
     */
    private static BroadcastReceiver headsetReceiver;
    private static BroadcastReceiver batteryReceiver;

    private Manager() {
    }

    /**
     * isWiredHeadsetOn and isBluetoothA2dpOn are deprecated on newer platforms, hence the
     * suppression.
     */
    @SuppressWarnings("deprecation")
    public static boolean isHeadsetPlugged(Context context) {
        AudioManager audio = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        // A Bluetooth A2DP output counts as plugged as well. With no AudioManager the answer is
        // false.
        return audio != null && (audio.isWiredHeadsetOn() || audio.isBluetoothA2dpOn());
    }

    /**
     * Unregistering first means an earlier callback stops getting updates, so two receivers never
     * report at once.
     */
    public static synchronized void headsetRegisterReceiver(Context context, final StateChangedCallback callback) {
        headsetUnregisterReceiver(context);
        headsetReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                // The headset broadcast's "state" extra is 1 when plugged; a missing extra
                // defaults to 0, so it reports false.
                report(callback, "plugged", intent.getIntExtra("state", 0) == 1, null, null);
            }
        };
        register(context, headsetReceiver, AudioManager.ACTION_HEADSET_PLUG);
    }

    public static synchronized void headsetUnregisterReceiver(Context context) {
        if (headsetReceiver != null) {
            // Unregistering goes through the application context, the same context register used,
            // which the platform requires for the receiver to be found.
            context.getApplicationContext().unregisterReceiver(headsetReceiver);
            headsetReceiver = null;
        }
    }

    public static boolean isCharging(Context context) {
        Intent battery = batteryState(context);
        // A null sticky intent means the system has reported no battery state yet, so the answer
        // is false.
        return battery != null && charging(battery);
    }

    public static synchronized void batteryRegisterReceiver(Context context, final StateChangedCallback callback) {
        batteryUnregisterReceiver(context);
        batteryReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                // Each battery change reports both values. The level may be -1 when the intent
                // lacks it.
                report(callback, "level", level(intent), "charging", charging(intent));
            }
        };
        // ACTION_BATTERY_CHANGED is sticky, so the new receiver gets the current state right after
        // registration, not only on the next change.
        register(context, batteryReceiver, Intent.ACTION_BATTERY_CHANGED);
    }

    public static synchronized void batteryUnregisterReceiver(Context context) {
        if (batteryReceiver != null) {
            context.getApplicationContext().unregisterReceiver(batteryReceiver);
            batteryReceiver = null;
        }
    }

    /** Battery level in percent, or -1 when the system has not reported it. */
    public static double getBatteryLevel(Context context) {
        Intent battery = batteryState(context);
        // Gives -1 when no battery broadcast exists yet; otherwise gives the percent computed by
        // level.
        return battery == null ? -1 : level(battery);
    }

    /**
     * The window's brightness from 0 to 1; when the window follows the system setting, the system
     * brightness scaled to 0..1.
     */
    public static float getScreenBrightness(Activity activity) {
        // A negative screenBrightness is the window's "not overridden" value, meaning it follows
        // the system setting.
        float brightness = activity.getWindow().getAttributes().screenBrightness;
        if (brightness >= 0) {
            return brightness;
        }
        // The system setting runs from 0 to 255 and defaults to 255 when absent. For example, 128
        // gives about 0.502.
        return Settings.System.getInt(activity.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 255) / 255f;
    }

    /** Sets the window's brightness (0..1; a negative value follows the system setting again). */
    public static void setScreenBrightness(final Activity activity, final float brightness) {
        // Window attributes must be changed on the UI thread. The change lands later, so a
        // getScreenBrightness call right after may still read the old value.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                WindowManager.LayoutParams attributes = activity.getWindow().getAttributes();
                attributes.screenBrightness = brightness;
                activity.getWindow().setAttributes(attributes);
            }
        });
    }

    private static Intent batteryState(Context context) {
        // The battery broadcast is sticky: registering a null receiver returns the last one.
        return context.getApplicationContext().registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
    }

    private static double level(Intent battery) {
        // Percent is level scaled to 100. For example, level 45 with scale 50 gives 90.0. A
        // missing level or a missing or zero scale gives -1 and avoids dividing by zero.
        int level = battery.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        int scale = battery.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
        return level < 0 || scale <= 0 ? -1 : level * 100.0 / scale;
    }

    private static boolean charging(Intent battery) {
        int status = battery.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
        // FULL counts as charging, so a full battery still on the charger reads true.
        return status == BatteryManager.BATTERY_STATUS_CHARGING || status == BatteryManager.BATTERY_STATUS_FULL;
    }

    private static void register(Context context, BroadcastReceiver receiver, String action) {
        IntentFilter filter = new IntentFilter(action);
        // From API 33 an export flag is passed. RECEIVER_NOT_EXPORTED keeps other apps from
        // sending to these receivers while system broadcasts still arrive.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.getApplicationContext().registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.getApplicationContext().registerReceiver(receiver, filter);
        }
    }

    /**
     * key2 null gives a one-field state. A JSONException is swallowed, so the callback is still
     * invoked, possibly with fewer fields. Receivers registered without a handler run this on the
     * main thread.
     */
    private static void report(StateChangedCallback callback, String key, Object value, String key2, Object value2) {
        JSONObject state = new JSONObject();
        try {
            state.put(key, value);
            if (key2 != null) {
                state.put(key2, value2);
            }
        } catch (JSONException ignored) {
        }
        callback.onStateChanged(state);
    }
}
