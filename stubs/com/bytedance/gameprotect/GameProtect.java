// Stand-in for the game-protection SDK (GameProtect): set-up, the device and user info it attaches
// to its reports, and its emulator check, which here reads android.os.Build.
package com.bytedance.gameprotect;

import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * Keeps what it is told in one info map (read by the report SDK) and answers isEmulator
 * asynchronously, in the order asked, on the main thread, from the Build fields.
 */
public class GameProtect {
    private static final String[] EMULATOR_MARKS = {"generic", "emulator", "goldfish", "ranchu", "sdk_gphone",
            "vbox86", "genymotion", "robolectric"};
    private static final Map<String, String> INFO = new HashMap<>();
    private static final List<IEmulatorCallback> HELD = new ArrayList<>();
    // One worker thread, so checks answer in the order they were asked.
    private static final Executor WORKER = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "gameprotect-emulator");
        thread.setDaemon(true);
        return thread;
    });
    private static boolean inited;
    private static boolean holdEmulatorCheck;

    public static synchronized void init(UserConfig config) {
        INFO.put("aid", config.appId);
        INFO.put("product_flavor", config.productFlavor);
        INFO.put("region", String.valueOf(config.region));
        INFO.put("sandbox", String.valueOf(config.sandbox));
        INFO.put("packet_channel", String.valueOf(config.usePacketChannel));
        inited = true;
    }

    public static synchronized void addExtraInfo(Map<String, String> extraInfo) {
        INFO.putAll(extraInfo);
    }

    public static synchronized void setDeviceInfo(String deviceId, String installId) {
        INFO.put("device_id", deviceId);
        INFO.put("install_id", installId);
    }

    public static synchronized void setUserInfo(int gameId, String uniqueId, Long userId, String userName) {
        INFO.put("game_id", String.valueOf(gameId));
        INFO.put("unique_id", uniqueId);
        INFO.put("user_id", String.valueOf(userId));
        INFO.put("user_name", userName);
    }

    public static synchronized void setPriority(int priority) {
        INFO.put("priority", String.valueOf(priority));
    }

    /** A copy of everything set so far. */
    public static synchronized Map<String, String> getInfo() {
        return new HashMap<>(INFO);
    }

    public static void isEmulator(IEmulatorCallback callback) {
        synchronized (GameProtect.class) {
            if (holdEmulatorCheck) {
                HELD.add(callback);
                return;
            }
        }
        check(callback);
    }

    /**
     * For a test's own use: while held, emulator checks wait; releasing answers them. Returns how
     * many checks are waiting.
     */
    public static int holdEmulatorCheck(boolean hold) {
        List<IEmulatorCallback> released = new ArrayList<>();
        synchronized (GameProtect.class) {
            holdEmulatorCheck = hold;
            if (hold) {
                return HELD.size();
            }
            released.addAll(HELD);
            HELD.clear();
        }
        for (IEmulatorCallback callback : released) {
            check(callback);
        }
        return 0;
    }

    private static void check(IEmulatorCallback callback) {
        WORKER.execute(() -> {
            String kind = emulatorKind();
            boolean ready;
            synchronized (GameProtect.class) {
                ready = inited;
            }
            new Handler(Looper.getMainLooper()).post(() -> {
                if (!ready) {
                    callback.OnFailure("GameProtect.init has not run");
                } else {
                    callback.OnSuccess(kind != null, kind != null ? kind : "device");
                }
            });
        });
    }

    /** The first emulator mark found in the Build fields, or null on a real device. */
    private static String emulatorKind() {
        String[] fields = {Build.FINGERPRINT, Build.MODEL, Build.HARDWARE, Build.PRODUCT, Build.DEVICE, Build.BRAND};
        for (String field : fields) {
            String value = field == null ? "" : field.toLowerCase(Locale.ROOT);
            for (String mark : EMULATOR_MARKS) {
                if (value.contains(mark)) {
                    return mark;
                }
            }
        }
        return null;
    }
}
