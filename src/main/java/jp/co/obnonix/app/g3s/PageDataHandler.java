package jp.co.obnonix.app.g3s;

import jp.co.obnonix.lib.http.AsyncHttpConnection;
import jp.co.obnonix.lib.http.HttpResponseData;

final class PageDataHandler extends ApiResponseHandler {
    final MainViewController controller4;

    PageDataHandler(MainViewController controller) {
        super(controller, (byte) 0);
        controller4 = controller;
    }

    @Override
    public final void handleResponse(AsyncHttpConnection connection, HttpResponseData response) {
        super.handleResponse(connection, response);
        int returnCode = response.getStatusCode();
        // 400 and above show the dialog and 3xx is ignored. Otherwise the body is not read;
        // command 6 is queued with the page URL.
        if (400 <= returnCode) {
            dialogBuilder.show();
        } else if ((300 <= returnCode) && (returnCode < 400)) {
            // donothing
        } else {
            controller4.commandQueue.enqueue(6, controller4.getPageUrl(), false, false);
            controller4.commandQueue.drain();
        }
    }
}
