package app.base;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

/**
 * The one in-process event log. Analytics ("applog"), monitor ("monitor") and crash ("crash")
 * events end here instead of being uploaded: each one is logged as a Timber line and kept in a
 * bounded list (the last 500) that a run can read.
 */
public final class EventLog {
    /**
     * Bounds memory: once 500 entries are held, each new one drops the oldest.
     */
    private static final int MAX_ENTRIES = 500;
    private static final ArrayDeque<Entry> ENTRIES = new ArrayDeque<>();

    private EventLog() {
    }

    /** One recorded event. params is a copy taken when the event was recorded, never null. */
    public static final class Entry {
        public final String source;
        public final String name;
        public final JSONObject params;
        public final long time;

        Entry(String source, String name, JSONObject params, long time) {
            this.source = source;
            this.name = name;
            this.params = params;
            this.time = time;
        }
    }

    public static void record(String source, String name, JSONObject params) {
        JSONObject copy = new JSONObject();
        if (params != null) {
            try {
                // The round trip copies the params, so later changes by the caller do not alter
                // the record. If it fails, the caller's own object is kept.
                copy = new JSONObject(params.toString());
            } catch (JSONException e) {
                copy = params;
            }
        }
        Entry entry = new Entry(source, name, copy, System.currentTimeMillis());
        synchronized (ENTRIES) {
            // Checking == is enough: entries are only added here, one at a time, under the lock.
            if (ENTRIES.size() == MAX_ENTRIES) {
                ENTRIES.removeFirst();
            }
            ENTRIES.addLast(entry);
        }
        // Logged outside the lock, so a slow Timber tree does not hold up other recorders.
        Timber.tag("EventLog").i("[%s] %s %s", source, name, copy);
    }

    /** The entries, oldest first, as a copy. */
    public static List<Entry> entries() {
        synchronized (ENTRIES) {
            // Copied under the lock, so callers can iterate while events keep arriving.
            return new ArrayList<>(ENTRIES);
        }
    }
}
