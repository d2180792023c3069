package com.bytedance.ttgame.module.gameinfo;

import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import timber.log.Timber;

/**
 * Runs the system ping tool, for networks where InetAddress.isReachable cannot send ICMP.
 */
public final class PingUtil {

    // The summary line, e.g. "rtt min/avg/max/mdev = 0.040/0.052/0.071/0.010 ms" (busybox
    // prints "round-trip min/avg/max = ..."); the second number is the average.
    private static final Pattern AVERAGE = Pattern.compile("min/avg/max[^=]*=\\s*[\\d.]+/([\\d.]+)/");

    private PingUtil() {
    }

    /**
     * Pings address count times, waiting at most timeoutMs (rounded up to whole seconds) for
     * each reply, and returns the average round trip in milliseconds as text, such as "23.7".
     * Returns "" for an empty address, when no reply came back, or when ping cannot run.
     */
    public static String pingNative(String address, int count, int timeoutMs) {
        if (TextUtils.isEmpty(address)) {
            return "";
        }
        // Ping's -W takes whole seconds: 1500 ms becomes 2, and 0 or less still waits 1.
        int seconds = Math.max(1, (timeoutMs + 999) / 1000);
        String average = "";
        try {
            // Stderr is merged into stdout so reading one stream drains both and ping cannot block
            // on a full pipe.
            Process process = new ProcessBuilder("ping", "-c", String.valueOf(count),
                    "-W", String.valueOf(seconds), address).redirectErrorStream(true).start();
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()))) {
                String line;
                while ((line = reader.readLine()) != null) {
                    Matcher matcher = AVERAGE.matcher(line);
                    // Keeps the last match; per-reply lines have no summary and are skipped.
                    if (matcher.find()) {
                        average = matcher.group(1);
                    }
                }
            }
            // The output was read to the end first, so waitFor does not stall on an unread pipe;
            // the exit code is ignored, and an unanswered ping simply leaves average empty.
            process.waitFor();
        } catch (Exception e) {
            Timber.tag("PingUtil").w(e, "ping %s failed", address);
            return "";
        }
        return average;
    }
}
