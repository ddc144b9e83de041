/*
 * Applies the same status split as the other handlers. For statuses below 300, it queues command
 * 203 with the current view controller as payload, then command 6 with the page URL, and drains
 * the queue.
 */
package jp.co.obnonix.app.g3s;

import jp.co.obnonix.lib.http.AsyncHttpConnection;
import jp.co.obnonix.lib.http.HttpResponseData;

final class PageRefreshHandler extends ApiResponseHandler {

    PageRefreshHandler(MainViewController controller) {
        super(controller);
    }

    @Override
    public final void handleResponse(AsyncHttpConnection connection, HttpResponseData response) {
        super.handleResponse(connection, response);
        int returnCode = response.getStatusCode();
        if (400 <= returnCode) {
            dialogBuilder.show();
        } else if ((300 <= returnCode) && (returnCode < 400)) {
            // donothing
        } else {
            controller.commandQueue.enqueue(203, controller.getCurrentViewController(), false, false);
            controller.commandQueue.enqueue(6, controller.getPageUrl(), false, false);
            controller.commandQueue.drain();
        }
    }
}
