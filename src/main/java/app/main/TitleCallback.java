/*
 * Receives the new title passed on by TitleBridge.setTitle.
 */
package app.main;

public interface TitleCallback {
    void onTitleChanged(String title);
}
