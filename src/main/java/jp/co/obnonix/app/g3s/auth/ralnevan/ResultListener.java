package jp.co.obnonix.app.g3s.auth.ralnevan;

/**
 * onSuccess also fires after error dialogs close; a 401 from the SDK yields onCancel.
 */
public interface ResultListener {
	/**
	 * 購入成功時に呼ばれる.
	 * SDK上、購入のキャンセルやエラーが発生した場合は起動しないはずだが、
	 * 処理が不完全だったりWeb側処理が発生する場合にキャンセルされたかエラーで起動する.
	 */
	void onSuccess();

	/*
	 * 購入キャンセルが発生した時に呼ばれる.
	 * SDK上のエラー、複数トランザクション処理のキャンセル時に呼ばれる.
	 */
	void onCancel();

	/*
	 * 購入の完了をサーバーが受け付けたときに呼ばれる.
	 * 
	 * @param transactionId トランザクションID
	 */
	void onSuccess(String transactionId);

	/*
	 * 購入の完了がリダイレクトで返されたときに呼ばれる.
	 */
	void onRedirect();

	/*
	 * 購入の完了の送信をやり直すときに呼ばれる.
	 */
	void onRetry();
}
