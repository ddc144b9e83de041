/*
 * Applies the same status split as the other handlers, after the base handler. For any status
 * below 300, it reloads the controller's page URL by queuing command 6 and draining the queue; the
 * body is not read.
 */
package jp.co.obnonix.app.g3s;

import jp.co.obnonix.lib.http.AsyncHttpConnection;
import jp.co.obnonix.lib.http.HttpResponseData;

final class PageDataHandler extends ApiResponseHandler {

    PageDataHandler(MainViewController controller) {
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
            controller.commandQueue.enqueue(6, controller.getPageUrl(), false, false);
            controller.commandQueue.drain();
        }
    }
}
