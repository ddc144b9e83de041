/*
 * Turns numeric error codes into localized title and message strings and shows them in a modal
 * alert whose single button ends the app. getErrorStrings and getStatusErrorStrings look up the
 * string resources for a code and return them as a StringPair. showError and showErrorMessage pass
 * that pair to showDialog, which builds the AlertDialog and attaches ExitDialogClickListener, so
 * pressing the button kills the process.
 */
package jp.co.obnonix.app.g3s;

import android.app.AlertDialog;
import android.content.Context;

import jp.mbga.a12007078.lite.R;

public final class ErrorDialog {

	/** ダイアログ、終了ボタンのみが表示される */
	public static void showError(Context context, int errnum) {
		// Resolving through getErrorStrings means an unlisted code still yields the generic
		// unknown-error texts instead of failing.
		StringPair msg = getErrorStrings(context, errnum);

		showDialog(context, msg.getFirst(), msg.getSecond());
	}

	/**
	 * Builds and shows the dialog at once. The button label comes from the Finish string resource,
	 * and the click handler kills the current process, so this dialog is the last thing the user
	 * sees.
	 */
	private static void showDialog(Context context, String title, String message) {
		String button = context.getString(R.string.Finish);

		AlertDialog.Builder builder = new AlertDialog.Builder(context);

		// ダイアログ設定
		builder.setTitle(title);
		builder.setMessage(message);
		// Not cancelable, so the back key or an outside tap cannot dismiss it. The button is the
		// only way out, and it ends the process.
		builder.setCancelable(false);

		// ボタンの追加
		builder.setPositiveButton(button, new ExitDialogClickListener());

		builder.show();

	}

	/**
	 * Resolves and shows the dialog in exactly the same way as showError.
	 */
	public static void showErrorMessage(Context context, int errnum) {
		StringPair msg = getErrorStrings(context, errnum);

		showDialog(context, msg.getFirst(), msg.getSecond());
	}

	/**
	 * Maps an error code to its title and message resources. Codes 501, 600 and 601 all resolve to
	 * the same first exception strings. Any code not listed, such as 0 or 502, falls to the
	 * unknown-error pair.
	 */
	public static StringPair getErrorStrings(Context context, int errnum)
	{
		String title;
		String message;

		switch ( errnum ) {
		case 1:
			title = context.getString(R.string.Error_General_Title);
			message = context.getString(R.string.Error_General_Message);
			break;
		case 2:
			title = context.getString(R.string.Error_Init_Title);
			message = context.getString(R.string.Error_Init_Message_01);
			break;
		case 3:
			title = context.getString(R.string.Error_Unspported_Device_Title);
			message = context.getString(R.string.Error_Unspported_Device_Message);
			break;
		case 11:
			title = context.getString(R.string.Error_OAuth_Title_01);
			message = context.getString(R.string.Error_OAuth_Message_01);
			break;
		case 12:
			title = context.getString(R.string.Error_OAuth_Title_03);
			message = context.getString(R.string.Error_OAuth_Message_03);
			break;
		case 21:
			title = context.getString(R.string.Error_Transaction_Title_01);
			message = context.getString(R.string.Error_Transaction_Message_01);
			break;
		case 22:
			title = context.getString(R.string.Error_Transaction_Title_03);
			message = context.getString(R.string.Error_Transaction_Message_03);
			break;
		case 23:
			title = context.getString(R.string.Error_Transaction_Login_Title);
			message = context.getString(R.string.Error_Transaction_Login_Message);
			break;			
		case 24:
			title = context.getString(R.string.Error_Battle_Title_02);
			message = context.getString(R.string.Error_Battle_Message_02);
			break;
		case 401:
			title = context.getString(R.string.Error_Device_Title_02);
			message = context.getString(R.string.Error_Device_Message_02);
			break;
		case 402:
			title = context.getString(R.string.Error_Device_Title_01);
			message = context.getString(R.string.Error_Device_Message_01);
			break;
		case 403:
			title = context.getString(R.string.Error_Device_Title_03);
			message = context.getString(R.string.Error_Device_Message_03);
			break;
		case 501:
			title = context.getString(R.string.Error_Exception_Title_01);
			message = context.getString(R.string.Error_Exception_Message_01);
			break;
		case 504:
			title = context.getString(R.string.Error_Exception_Title_02);
			message = context.getString(R.string.Error_Exception_Message_02);
			break;
		case 505:
			title = context.getString(R.string.Error_Exception_Title_03);
			message = context.getString(R.string.Error_Exception_Message_03);
			break;
		case 506:
			title = context.getString(R.string.Error_Exception_Title_04);
			message = context.getString(R.string.Error_Exception_Message_04);
			break;
		case 507:
			title = context.getString(R.string.Error_Exception_Title_05);
			message = context.getString(R.string.Error_Exception_Message_05);
			break;
		case 508:
			title = context.getString(R.string.Error_Exception_Title_06);
			message = context.getString(R.string.Error_Exception_Message_06);
			break;
		case 509:
			title = context.getString(R.string.Error_Exception_Title_07);
			message = context.getString(R.string.Error_Exception_Message_07);
			break;
		case 510:
			title = context.getString(R.string.Error_Exception_Title_08);
			message = context.getString(R.string.Error_Exception_Message_08);
			break;
		case 511:
			title = context.getString(R.string.Error_Exception_Title_09);
			message = context.getString(R.string.Error_Exception_Message_09);
			break;
		case 600:
			title = context.getString(R.string.Error_Exception_Title_01);
			message = context.getString(R.string.Error_Exception_Message_01);
			break;
		case 601:
			title = context.getString(R.string.Error_Exception_Title_01);
			message = context.getString(R.string.Error_Exception_Message_01);
			break;
		default:
			title = context.getString(R.string.Error_Unknown_Title);
			message = context.getString(R.string.Error_Unknown_Message);
			break;
		}

		// The fields are filled directly, and callers read them back through getFirst and
		// getSecond.
		StringPair msg = new StringPair();
		msg.first = title;
		msg.second = message;

		return msg;
	}

	/**
	 * Starts from the generic status pair and overrides it only when the code matches a case in
	 * either switch. For example, 404 picks the 404 pair, while 402 keeps the generic pair. The
	 * two switches cover different codes, so at most one of them changes the result.
	 */
	public static StringPair getStatusErrorStrings(Context context, int errnum)
	{
		String title = context.getString(R.string.Error_Status_Title);
		String message = context.getString(R.string.Error_Status_Message);

		switch ( errnum ) {
		case 400:
			title = context.getString(R.string.Error_Status_Title_400);
			message = context.getString(R.string.Error_Status_Message_400);
			break;
		case 404:
			title = context.getString(R.string.Error_Status_Title_404);
			message = context.getString(R.string.Error_Status_Message_404);
			break;
		case 408:
			title = context.getString(R.string.Error_Status_Title_408);
			message = context.getString(R.string.Error_Status_Message_408);
			break;
		case 411:
			title = context.getString(R.string.Error_Status_Title_411);
			message = context.getString(R.string.Error_Status_Message_411);
			break;
		case 414:
			title = context.getString(R.string.Error_Status_Title_414);
			message = context.getString(R.string.Error_Status_Message_414);
			break;
		}

		switch ( errnum ) {
		case 500:
			title = context.getString(R.string.Error_Status_Title_500);
			message = context.getString(R.string.Error_Status_Message_500);
			break;
		case 503:
			title = context.getString(R.string.Error_Status_Title_503);
			message = context.getString(R.string.Error_Status_Message_503);
			break;
		case 509:
			title = context.getString(R.string.Error_Status_Title_509);
			message = context.getString(R.string.Error_Status_Message_509);
			break;
		}

		StringPair msg = new StringPair();
		msg.first = title;
		msg.second = message;

		return msg;
	}
}
