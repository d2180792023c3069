package app.base;

/**
 * The app's package info under another name: the same members as AppInfoUtils.
 */
public class PackageUtils extends AppInfoUtils {
}
