/*
 * Applies the same status split as the other handlers. For statuses below 300, the whole body,
 * decoded with the platform default charset, is passed to enqueueFirst and the queue is drained.
 */
package jp.co.obnonix.app.g3s;

import jp.co.obnonix.lib.http.AsyncHttpConnection;
import jp.co.obnonix.lib.http.HttpResponseData;

final class ResponseFetchHandler extends ApiResponseHandler {

    ResponseFetchHandler(MainViewController controller) {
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
            byte[] responseBody = response.getBody();
            controller.commandQueue.enqueueFirst(new String(responseBody));
            controller.commandQueue.drain();
        }
    }
}
