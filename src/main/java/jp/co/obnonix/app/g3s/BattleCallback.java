/*
 * Turns the result of a manifest load into commands on the main view controller's command queue. A
 * load failure only shows error 504. On success, command 207 is queued first. Commands 3, 4
 * (carrying the whole manifest set) and 5 are queued only when the merged manifest has entries.
 */
package jp.co.obnonix.app.g3s;

import jp.co.obnonix.app.g3s.manifest.Manifest;
import jp.co.obnonix.app.g3s.manifest.ManifestListener;
import jp.co.obnonix.app.g3s.manifest.ManifestSet;

final class BattleCallback implements ManifestListener {
    final MainViewController controller;

    BattleCallback(MainViewController controller) {
        this.controller = controller;
    }

    @Override
    public final void onError() {
        ErrorDialog.showErrorMessage(controller, 504);
    }

    @Override
    public final void onLoaded(ManifestSet manifestSet) {
        Manifest manifest = manifestSet.getMerged();
        controller.commandQueue.enqueue(207, null, false, false);
        if (manifest.size() > 0) {
            controller.commandQueue.enqueue(3, null, false, false);
            controller.commandQueue.enqueue(4, manifestSet, false, false);
            controller.commandQueue.enqueue(5, null, false, false);
        }
        // Command 6 is queued whether or not the manifest was empty, with the URL from request
        // config slot 1, and the queue is drained once everything is queued.
        String url = RequestConfig.getUrl(1);
        controller.commandQueue.enqueue(6, url, false, false);
        controller.commandQueue.drain();
    }
}
