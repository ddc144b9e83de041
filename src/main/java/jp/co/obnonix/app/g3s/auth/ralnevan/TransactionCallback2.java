/*
 * Receives the market SDK's purchase results for a TransactionManager and turns them into listener
 * calls or server requests. A plain success is passed on as onSuccess. A review stores the
 * URL-encoded purchase id in the manager, appends it to failUrl and calls completeTransaction with
 * that URL. An error with code 401 becomes onCancel, and any other code shows a status error
 * dialog whose OK button goes to TransactionDialogListener.
 */
package jp.co.obnonix.app.g3s.auth.ralnevan;

import android.app.AlertDialog;

import com.ralnevan.android.ApiError;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import jp.co.obnonix.app.g3s.ErrorDialog;
import jp.co.obnonix.app.g3s.StringPair;
import jp.co.obnonix.lib.support.MutableConnectionInfo;
import jp.mbga.a12007078.lite.R;

/**
 * Bridges the Ralnevan purchase callbacks to the TransactionManager. Every path dismisses the
 * progress dialog before doing anything else.
 */
final class TransactionCallback2 implements com.ralnevan.android.market.ResultListener {
	final TransactionManager controller;

	private TransactionCallback2(TransactionManager controller)
	{
		this.controller = controller;
	}

	TransactionCallback2(TransactionManager controller, byte unused)
	{
		this(controller);
	}

	@Override
	public final void onSuccess() {
		controller.progressDialog.dismiss();
		
		if (null != controller.listener) {
			controller.listener.onSuccess();
		}
	}

	@Override
	public final void onReview(com.ralnevan.android.market.Review review)
	{
		// レビュー確認コールバック。
		
		controller.progressDialog.dismiss();
		
		
		// 購入完了通知
		// トランザクションIDをURLエンコード
		controller.transactionId = review.getId();
		try {
			// Encoded as a form parameter; for example, the id "a b" becomes "a+b". If encoding
			// throws, the raw id stays in transactionId and the request below still goes out.
			controller.transactionId = URLEncoder.encode(controller.transactionId, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			ErrorDialog.showErrorMessage(controller.context, 0x01FC);
		}
		
		// APIリクエスト送信
		MutableConnectionInfo url = new MutableConnectionInfo(controller.failUrl);
		// The parameter is appended to the host text. For example, a host H and the id "a+b" give
		// H + "&transaction_id=a+b".
		String host = controller.failUrl.getHost() + "&transaction_id=" + controller.transactionId;
		url.setHost(host);
		// Stored back, so later reads of failUrl in the manager see the appended parameter.
		controller.failUrl = url;
		controller.completeTransaction(url);
	}
	
	@Override
	public final void onError(ApiError err) {
		// ユーザーキャンセル/エラー/不正利用 コールバック。
		
		controller.progressDialog.dismiss();
		
		int status = err.getCode();
		
		// Code 401 ends the transaction as a cancel, with no dialog.
		if (401 == status)
		{
			// エラー無視し、トランザクション管理終了させる
			if (null != controller.listener) {
				controller.listener.onCancel();
			}
		}
		else
		{
			// Other codes are mapped to a title and message; the dialog's OK button calls the
			// listener's onSuccess through TransactionDialogListener.
			StringPair data = ErrorDialog.getStatusErrorStrings(controller.context, status);
			String title = data.getFirst();
			String desc = data.getSecond();
			String caption = controller.context.getString(R.string.Yes);
			
			AlertDialog.Builder builder = new AlertDialog.Builder(controller.context);
			builder.setTitle(title);
			builder.setMessage(desc);
			builder.setCancelable(false);
			builder.setPositiveButton(caption, new TransactionDialogListener(this));
			builder.show();
		}
	}
}
