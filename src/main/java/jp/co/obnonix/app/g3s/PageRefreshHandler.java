package jp.co.obnonix.app.g3s;

import jp.co.obnonix.lib.http.AsyncHttpConnection;
import jp.co.obnonix.lib.http.HttpResponseData;

final class PageRefreshHandler extends ApiResponseHandler {
    final MainViewController controller5;

    PageRefreshHandler(MainViewController controller) {
        super(controller, (byte) 0);
        controller5 = controller;
    }

    @Override
    public final void handleResponse(AsyncHttpConnection connection, HttpResponseData response) {
        super.handleResponse(connection, response);
        int returnCode = response.getStatusCode();
        // 400 and above show the dialog and 3xx is ignored.
        if (400 <= returnCode) {
            dialogBuilder.show();
        } else if ((300 <= returnCode) && (returnCode < 400)) {
            // donothing
        } else {
            // The current view controller is passed as the payload of 203, which is queued before
            // command 6 with the page URL.
            controller5.commandQueue.enqueue(203, controller5.getCurrentViewController(), false, false);
            controller5.commandQueue.enqueue(6, controller5.getPageUrl(), false, false);
            controller5.commandQueue.drain();
        }
    }
}
