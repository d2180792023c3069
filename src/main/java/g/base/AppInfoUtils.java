package g.base;

/**
 * The app's version info under the other package name: the same members as app.base.AppInfoUtils.
 */
public class AppInfoUtils extends app.base.AppInfoUtils {
}
