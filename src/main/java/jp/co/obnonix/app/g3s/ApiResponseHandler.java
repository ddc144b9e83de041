/*
 * Acts on a finished HTTP request for the main view according to its status code. A status of 400
 * and up, or a JSON body whose "result" is non-zero, builds a non-cancelable alert whose Retry
 * button re-runs the same connection. A status from 300 to 399 follows the Location header through
 * the controller. The alert is only built and stored in dialogBuilder; it is not shown here.
 * Status errors get RetryDialogListener and API errors get ErrorDialogListener.
 */
package jp.co.obnonix.app.g3s;

import android.app.AlertDialog;

import java.util.List;

import jp.co.obnonix.app.g3s.auth.RequestHandler;
import jp.co.obnonix.lib.http.AsyncHttpConnection;
import jp.co.obnonix.lib.http.HttpResponseData;
import jp.co.obnonix.lib.support.QueryParams;
import jp.mbga.a12007078.lite.R;

import org.json.JSONException;
import org.json.JSONObject;

class ApiResponseHandler implements RequestHandler {
    final MainViewController controller;
    /**
     * Null until a response needs an alert; each later response that needs one replaces the
     * earlier builder.
     */
    protected AlertDialog.Builder dialogBuilder;

    ApiResponseHandler(MainViewController controller) {
        this.controller = controller;
        this.dialogBuilder = null;
    }

    @Override
    public void handleResponse(AsyncHttpConnection conn, HttpResponseData data) {
        int sc = data.getStatusCode();
        QueryParams params;
        List<String> vals;
        String url;
        // Every status from 400 up, including 5xx, takes this branch. 1xx and 2xx statuses fall
        // through to the JSON branch.
        if (400 <= sc) {
            final String retry = controller.getString(R.string.Retry);
            StringPair pair = ErrorDialog.getStatusErrorStrings(controller, sc);
            AlertDialog.Builder builder = new AlertDialog.Builder(controller);
            builder.setTitle(pair.getFirst());
            builder.setMessage(pair.getSecond());
            builder.setCancelable(false);
            builder.setPositiveButton(retry, new RetryDialogListener(this, conn));
            dialogBuilder = builder;
        } else if (300 <= sc && sc <= 399) {
            // Redirect: follow the Location header, whatever its case
            params = data.getMeta();
            // Only these two spellings are tried. A header in any other case counts as missing and
            // leads to error 601.
            vals = (List) params.getParam("Location");
            if (vals == null) {
                vals = (List) params.getParam("location");
            }
            if (vals == null) {
                ErrorDialog.showErrorMessage(controller.getContentView().getContext(), 601);
                return;
            }
            // Only the first Location value is used.
            url = vals.get(0);
            controller.loadUrl(url, false, false);
        } else {
            byte[] d = data.getBody();
            // The bytes are decoded with the platform default charset.
            String body = new String(d);
            try {
                JSONObject dic = new JSONObject(body);
                int ret = dic.getInt("result");
                // A body that is not JSON, or that has no integer "result", throws JSONException,
                // which is swallowed, so no dialog is built. A server "title" or "message"
                // replaces the general string.
                if (ret != 0) {
                    String title = controller.getString(R.string.Error_General_Title);
                    url = controller.getString(R.string.Error_General_Message);
                    final String retry = controller.getString(R.string.Retry);
                    if (dic.has("title")) {
                        title = dic.getString("title");
                    }
                    if (dic.has("message")) {
                        url = dic.getString("message");
                    }
                    AlertDialog.Builder builder = new AlertDialog.Builder(controller);
                    builder.setTitle(title);
                    builder.setMessage(url);
                    builder.setCancelable(false);
                    builder.setPositiveButton(retry, new ErrorDialogListener(this, conn));
                    dialogBuilder = builder;
                }
            } catch (JSONException jsonEx) {
            }
        }
    }
}
