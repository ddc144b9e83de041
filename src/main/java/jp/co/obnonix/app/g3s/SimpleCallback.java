/*
 * Notified when SettingsView's pendingListAnimation finishes.
 */
package jp.co.obnonix.app.g3s;

public interface SimpleCallback {
    public abstract void onAnimationDone();
}
