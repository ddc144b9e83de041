/*
 * Handles the HTTP reply to a TransactionManager request, using that manager's context, progress
 * dialog and listener. Each of the three outcomes first dismisses the progress dialog. A 4xx/5xx
 * status, or a non-zero "result" in the JSON body, shows a non-cancelable error dialog whose OK
 * button goes to ErrorDialogListener. Result 0 passes the returned "id" to continueTransaction. A
 * body that is not the expected JSON shows a coded message through ErrorDialog instead.
 */
package jp.co.obnonix.app.g3s.auth.ralnevan;

import android.app.AlertDialog;

import jp.co.obnonix.app.g3s.ErrorDialog;
import jp.co.obnonix.app.g3s.StringPair;
import jp.co.obnonix.lib.http.HttpResponseData;
import jp.co.obnonix.lib.net.http.AsyncByteConnection;
import jp.co.obnonix.lib.net.http.ConnectionListener;
import jp.mbga.a12007078.lite.R;

import org.json.JSONException;
import org.json.JSONObject;

final class JsonResultCallback implements ConnectionListener {
	final TransactionManager controller;
	
	private JsonResultCallback(TransactionManager controller)
	{
		this.controller = controller;
	}

	/**
	 * The byte argument is ignored; this constructor only delegates to the private one.
	 */
	JsonResultCallback(TransactionManager controller, byte unused)
	{
		this(controller);
	}
	
	private void showErrorDialog(String title, String desc)
	{
		String caption = controller.context.getString(R.string.Yes);
		
		AlertDialog.Builder builder = new AlertDialog.Builder(controller.context);
		builder.setTitle(title);
		builder.setMessage(desc);
		// With cancel disabled, back or an outside touch cannot close the dialog, so it only
		// closes through the button that runs ErrorDialogListener.
		builder.setCancelable(false);
		builder.setPositiveButton(caption, new ErrorDialogListener(this));
		builder.show();
	}
	
	@Override
	public final void onCancelled() {
		// キャンセル、ダイアログは必要ないが、プログレスダイアログ閉じる
		controller.progressDialog.dismiss();
	}

	@Override
	public final void onCompleted(AsyncByteConnection connection, HttpResponseData response)
	{
		controller.progressDialog.dismiss();
		
		// For example, 404 or 500 lands here and the body is not read; any code below 400, 3xx
		// included, goes on to JSON parsing.
		if (400 <= response.getStatusCode())
		{
			// レスポンスコードがステータスエラーの場合
			String title = controller.context.getString(R.string.Error_General_Title);
			String desc = controller.context.getString(R.string.Error_General_Message);
			showErrorDialog(title, desc);
		}
		else
		{
			// Web側の実行結果を取得
			String json = new String(response.getBody());
			
			try {
				JSONObject parser = new JSONObject(json);
				// If "result" is missing or not numeric, getInt throws and the catch below handles
				// it.
				int status = parser.getInt("result");
				
				if (0 != status)
				{
					/*
					パース例
					{
					  "result": 1,
					  "title": "",
					  "message": ""
					}
					*/
					String title = controller.context.getString(R.string.Error_General_Title);
					String desc = controller.context.getString(R.string.Error_General_Message);

					// Title and message override the defaults independently. For example, a body
					// with only "message" shows the general title with the server's text.
					if (parser.has("title"))
					{
						title = parser.getString("title");
					}
					if (parser.has("message"))
					{
						desc = parser.getString("message");
					}
					showErrorDialog(title, desc);
				}
				else
				{
					/*
					パース例
						{
						  "result": 0,
						  "id": "OPSMQRNT"
						}
					 */
					
					// トランザクション受信
					String baseTransactionId = parser.getString("id");
					controller.continueTransaction(baseTransactionId);
				}
			}
			catch (JSONException e)
			{
				// 意味不明なレスポンス。
				ErrorDialog.showErrorMessage(controller.context, 0x0015);
			}
		}
	}

	@Override
	public final void onError() {
		// エラーダイアログ表示。
		
		controller.progressDialog.dismiss();
		
		StringPair data = ErrorDialog.getErrorStrings(controller.context, Integer.MAX_VALUE);
		String title = data.getFirst();
		String desc = data.getSecond();
		
		// Uses the same non-cancelable dialog, so closing it also reaches ErrorDialogListener.
		showErrorDialog(title, desc);
	}

}
