package app.main;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowInsetsController;
import android.view.WindowManager;

/**
 * Status bar, cutout and inset metrics of the screen a web page shows on.
 */
public final class DisplayInfo {
    private DisplayInfo() {
    }

    /** True when the activity's window has a display cutout (a notch). */
    public static boolean isConcaveScreen(Context context) {
        // Display cutouts exist in the API only from Android P. A context that is not an Activity
        // has no window to ask.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P || !(context instanceof Activity)) {
            return false;
        }
        // getRootWindowInsets is null until the decor view is attached, so a call made that early
        // reports no cutout.
        WindowInsets insets = ((Activity) context).getWindow().getDecorView().getRootWindowInsets();
        return insets != null && insets.getDisplayCutout() != null;
    }

    public static int getStatusBarHeight(Context context) {
        if (context == null) {
            return 0;
        }
        Resources res = context.getResources();
        // The height is looked up by name in the framework's resources. Id 0 means no such
        // resource, and the height is then 0.
        int id = res.getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? res.getDimensionPixelSize(id) : 0;
    }

    /** Room the title bar keeps above itself: the status bar's height when the window draws beneath it. */
    public static int getStatusBarPlaceholderHeight(Context context) {
        if (!(context instanceof Activity)) {
            return 0;
        }
        Window window = ((Activity) context).getWindow();
        // Either window flag, or the legacy layout-fullscreen UI flag, lays content out beneath
        // the status bar.
        int underFlags = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
        boolean under = (window.getAttributes().flags & underFlags) != 0
                || (window.getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN) != 0;
        return under ? getStatusBarHeight(context) : 0;
    }

    /** Height of the window hidden at the bottom, by the soft keyboard or the navigation bar. */
    public static int getBottomInset(Context context) {
        if (!(context instanceof Activity)) {
            return 0;
        }
        View decor = ((Activity) context).getWindow().getDecorView();
        Rect visible = new Rect();
        decor.getWindowVisibleDisplayFrame(visible);
        // The root view's height minus the visible frame's bottom. For example, 2400 − 1500 = 900
        // px hidden by a keyboard. The result is clamped at 0 when the frame reaches past the root
        // view.
        return Math.max(0, decor.getRootView().getHeight() - visible.bottom);
    }

    /** Hides the status and navigation bars; a swipe brings them back for a moment. */
    public static void applyFullscreen(Window window) {
        // The insets controller exists only from R. Older releases, and windows whose controller
        // is still null, use the deprecated UI flags.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && window.getInsetsController() != null) {
            WindowInsetsController controller = window.getInsetsController();
            controller.hide(WindowInsets.Type.statusBars() | WindowInsets.Type.navigationBars());
            controller.setSystemBarsBehavior(WindowInsetsController.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE);
        } else {
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        }
    }
}
