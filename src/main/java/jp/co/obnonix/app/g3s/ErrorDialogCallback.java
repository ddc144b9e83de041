package jp.co.obnonix.app.g3s;

import android.app.AlertDialog;
import android.content.Context;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import jp.co.obnonix.app.g3s.auth.ralnevan.ResultListener;
import jp.co.obnonix.app.g3s.auth.ralnevan.TransactionManager;
import jp.mbga.a12007078.lite.R;

final class ErrorDialogCallback implements ResultListener {
    final MainViewController controller;

    ErrorDialogCallback(MainViewController controller) {
        this.controller = controller;
    }

    @Override
    public final void onSuccess() {
        controller.commandQueue.enqueue(203, null, false, false);
        controller.commandQueue.drain();
    }

    @Override
    public final void onSuccess(String errorMessage) {
        // The completed transaction's id goes to the page. Falls back to the raw id if encoding
        // fails. A null id makes URLEncoder throw NullPointerException.
        String encodedErrorMessage = errorMessage;
        try {
            // Spaces become '+', so "a b" gives "&transaction_id=a+b".
            encodedErrorMessage = URLEncoder.encode(errorMessage, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // Java always supports UTF-8, so this branch is not reached in practice. If it were,
            // an error would be shown and the raw text still used.
            ErrorDialog.showErrorMessage(controller, 508);
        }
        String url = controller.getPageUrl() + "&transaction_id=" + encodedErrorMessage;
        reopenPage(url);
    }

    /** The screen refreshed and usable, then the page at this URL. */
    private void reopenPage(String url) {
        controller.commandQueue.enqueue(204, null, false, false);
        controller.commandQueue.enqueue(203, null, false, false);
        controller.commandQueue.enqueue(6, url, false, false);
        controller.commandQueue.drain();
    }

    @Override
    public final void onCancel() {
        Context context = controller.getContentView().getContext();
        ConfirmDialogListener listener = new ConfirmDialogListener(this);
        StringPair errorStrings = ErrorDialog.getErrorStrings(context, 23);
        String title = errorStrings.getFirst();
        String message = errorStrings.getSecond();
        String buttonLabel = context.getString(R.string.OK);
        AlertDialog.Builder alertBuilder = new AlertDialog.Builder(context);
        alertBuilder.setTitle(title);
        alertBuilder.setMessage(message);
        // Not cancelable: the dialog closes only through OK, which runs ConfirmDialogListener.
        alertBuilder.setCancelable(false);
        alertBuilder.setPositiveButton(buttonLabel, listener);
        alertBuilder.show();
    }

    /** The game server answered the completion with a redirect: the page again. */
    @Override
    public final void onRedirect() {
        reopenPage(controller.getPageUrl());
    }

    /** The completion is sent again if it was cancelled; the page can be used again. */
    @Override
    public final void onRetry() {
        TransactionManager.getInstance().retry();
        controller.commandQueue.enqueue(203, null, false, false);
        controller.commandQueue.drain();
    }
}
