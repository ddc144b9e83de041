/*
 * Checks how ErrorDialog looks up its strings and how its final dialog behaves. Status 503 has a
 * title of its own, 502 falls back to the shared status message, and the unknown code 999 gets the
 * unknown message. getFirst gives the title of the returned pair and getSecond the message.
 * showErrorMessage builds a dialog that cannot be cancelled, whose Finish button kills the
 * process.
 */
package jp.co.obnonix.app.g3s;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowProcess;

import jp.mbga.a12007078.lite.R;
import stubs.Host;

/** The error strings of each code family, and the dialog that only ends the app. */
@RunWith(RobolectricTestRunner.class)
public class ErrorDialogTest {
    @Test
    public void codesWithoutStringsOfTheirOwnTakeTheirFamilysAndTheDialogCanOnlyEndTheApp() {
        Host.install();
        Activity activity = Host.start().get();
        assertEquals(activity.getString(R.string.Error_Status_Title_503), ErrorDialog.getStatusErrorStrings(activity, 503).getFirst());
        assertEquals(activity.getString(R.string.Error_Status_Message), ErrorDialog.getStatusErrorStrings(activity, 502).getSecond());
        assertEquals(activity.getString(R.string.Error_Unknown_Message), ErrorDialog.getErrorStrings(activity, 999).getSecond());

        // Code 21 maps to the first transaction error title.
        ErrorDialog.showErrorMessage(activity, 21);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.Error_Transaction_Title_01), shadowOf(dialog).getTitle().toString());
        assertTrue(!shadowOf(dialog).isCancelable());
        assertEquals(activity.getString(R.string.Finish), dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // One frame lets the click's handler run before the kill is checked.
        Host.advance(Host.FRAME_MS);
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
    }
}
