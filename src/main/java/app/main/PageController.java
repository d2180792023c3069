/*
 * Page actions that PageBridge forwards to; implementations do the actual UI work.
 */
package app.main;

public interface PageController {
    void openPage(String url, String title);

    /**
     * PageBridge.closePage ignores this result.
     */
    boolean closePage();
    /**
     * 使用系统浏览器打开 URL
     */
    void openInOutBrowser(String url);

    void showNavBar();

    void hideNavBar();

    void openEditor(String url);

    void setNavBarEnabled(boolean enable);

    void setTitleBarEnabled(boolean enable);

    void setOrientation(String value);
}
