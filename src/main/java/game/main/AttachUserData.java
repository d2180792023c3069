package game.main;

import game.base.CrashSdk;
import game.base.CrashType;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** The game's custom params, read when each report is built, so params added later still go along. */
public class AttachUserData implements CrashSdk.UserData {

    /**
     * ConcurrentHashMap rejects nulls, so putting a null key or value in the custom params throws.
     */
    private final Map<String, String> customParams = new ConcurrentHashMap<>();

    public Map<String, String> getCustomParams() {
        return customParams;
    }

    @Override
    public Map<String, String> getUserData(CrashType type) {
        // Returns the live map itself for every type; the report reads it when it is built.
        return customParams;
    }
}
