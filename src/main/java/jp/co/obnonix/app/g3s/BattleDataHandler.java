/*
 * Handles the battle-data HTTP response after the base handler has seen it. Statuses of 400 and up
 * show the base class's dialog, 3xx statuses are ignored, and anything else is parsed as JSON game
 * parameters. Those parameters are passed on as the payload of command 7, queued after command
 * 207.
 */
package jp.co.obnonix.app.g3s;

import android.util.Log;

import jp.co.obnonix.app.g3s.data.GameParamsObject;
import jp.co.obnonix.lib.http.AsyncHttpConnection;
import jp.co.obnonix.lib.http.HttpResponseData;

import org.json.JSONException;

final class BattleDataHandler extends ApiResponseHandler {

    BattleDataHandler(MainViewController controller) {
        super(controller);
    }

    @Override
    public final void handleResponse(AsyncHttpConnection connection, HttpResponseData response) {
        super.handleResponse(connection, response);
        int returnCode = response.getStatusCode();
        // Example: 404 or 500 takes this branch, 302 matches the next one and does nothing, and
        // 200 reaches the parse.
        if (400 <= returnCode) {
            dialogBuilder.show();
        } else if ((300 <= returnCode) && (returnCode < 400)) {
            // donothing -- these codes are not handled
        } else {
            byte[] responseBody = response.getBody();
            try {
                // The body is decoded with the platform default charset. If the JSON does not
                // parse, the raw body is logged at info level and error 505 is shown instead, with
                // nothing queued.
                GameParamsObject gameParams = GameParamsObject.parseObject(new String(responseBody));
                controller.commandQueue.enqueue(207, null, false, false);
                controller.commandQueue.enqueue(7, gameParams, false, false);
                controller.commandQueue.drain();
            } catch (JSONException e) {
                Log.i("BattleData", new String(responseBody));
                ErrorDialog.showErrorMessage(controller, 505);
            }
        }
    }
}
