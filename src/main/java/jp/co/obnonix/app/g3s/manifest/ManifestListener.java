/*
 * Receives ManifestTask's result: onLoaded with the built set, or onError when building it failed.
 */
package jp.co.obnonix.app.g3s.manifest;

public abstract interface ManifestListener {

    void onError();

    void onLoaded(ManifestSet manifestSet);
}
