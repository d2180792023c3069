/*
 * Decides whether a URL's host is allowed by comparing it with domain entries. The entries come
 * from the static whitelist when it is set, and otherwise from the list stored in shared
 * preferences under WHITE_LIST_KEY. An entry matches by exact host, by subdomain suffix, or as a
 * literal full match against the host or the whole URL. Missing data, a missing host or any
 * exception yields false.
 */
package app.main;

import android.net.Uri;

import com.bytedance.ttgame.framework.module.spi.ModuleManager;
import com.bytedance.ttgame.main.internal.IMainInternalService;
import com.bytedance.ttgame.module.webview.WebViewService;

import app.base.SharedPrefsUtil;

import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

import timber.log.Timber;

public class DomainWhitelist {
    /**
     * When non-null, this list replaces the stored list entirely.
     */
    public static List<String> whitelist;
    public static boolean allowAll(String url) {
        return true;
    }

    public static final String WHITE_LIST_KEY = "bridge_white_list";

    public static boolean isSafeDomain(String url) {
        try{
            List<String> safeDomains = null;
            if(null != whitelist){
                StringBuilder sb = new StringBuilder();
                for (int i=0;i<whitelist.size();i++){
                    sb.append(whitelist.get(i));
                }
                Timber.tag("gsdk_webview").d("getWhitelist is" + sb.toString(), new Object[0]);
                safeDomains = whitelist;
            }else {
                safeDomains = SharedPrefsUtil.getList(WHITE_LIST_KEY,ModuleManager.INSTANCE.getService(IMainInternalService.class).getAppContext());
            }

            if(null == safeDomains){
                WebViewService.logUtil.warn("isSafeDomain", "false");
                return false;
            }

            String host = Uri.parse(url).getHost();
            if(host == null){
                WebViewService.logUtil.warn("isSafeDomain", "false");
                return false;
            }

            // Null entries are skipped, and the first entry that matches returns true.
            for (int i = 0;i<safeDomains.size();i++){
                if(null != safeDomains.get(i) && matchesDomain(safeDomains.get(i), host, url)){
                    WebViewService.logUtil.warn("isSafeDomain", "true");
                    return true;
                }
            }
        }catch (Exception e){
        }
        // Reached when no entry matches, and also after any exception above, which is swallowed,
        // so errors count as not safe.
        WebViewService.logUtil.warn("isSafeDomain", "false");
        return false;
    }

    /**
     * The case-insensitive suffix check runs first. Entry example.com matches host example.com or
     * a.example.com but not badexample.com, and entry .example.com matches a.example.com but not
     * example.com itself. Only if that fails is the entry tried as a whole-string match against
     * the host or URL in their original case.
     */
    private static boolean matchesDomain(String entry, String host, String url) {
        String h = host.toLowerCase(Locale.ROOT);
        String e = entry.toLowerCase(Locale.ROOT);
        if (!e.isEmpty()) {
            if (h.equals(e) || (e.startsWith(".") ? h.endsWith(e) : h.endsWith("." + e))) {
                return true;
            }
        }
        // The entry is matched as literal text, so its dots match only dots.
        Pattern pattern = Pattern.compile(Pattern.quote(entry));
        return pattern.matcher(host).matches() || pattern.matcher(url).matches();
    }
}
