package app.wrapper.baselib.utility;

import android.util.Pair;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

/** URL helpers. */
public final class UrlUtils {
    private UrlUtils() {
    }

    /** Joins the pairs into a query string "k1=v1&k2=v2", each name and value encoded with charset. */
    public static String format(List<Pair<String, String>> params, String charset) throws UnsupportedEncodingException {
        StringBuilder sb = new StringBuilder();
        for (Pair<String, String> param : params) {
            // No leading or trailing '&'; an empty list gives an empty string.
            if (sb.length() > 0) {
                sb.append('&');
            }
            // A null name or value becomes "", so a pair of nulls yields "=". URLEncoder uses form
            // encoding, so a space becomes '+'.
            sb.append(URLEncoder.encode(param.first == null ? "" : param.first, charset))
                    .append('=')
                    .append(URLEncoder.encode(param.second == null ? "" : param.second, charset));
        }
        return sb.toString();
    }
}
