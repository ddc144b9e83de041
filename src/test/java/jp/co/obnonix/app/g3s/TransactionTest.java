/*
 * Taps the top page's buy link, whose startTransaction command opens a game-server transaction and
 * then asks PlatformCore for the debit. By default the debit is declined and nothing is completed.
 * After setDebitPaid(true), the game server completes exactly one transaction and the page reloads
 * with that transaction's id.
 */
package jp.co.obnonix.app.g3s;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.Host;
import stubs.PlatformCore;

/** A purchase that the social page starts: the game server's transaction and the SDK's debit. */
@RunWith(RobolectricTestRunner.class)
public class TransactionTest extends SocialPageCase {
    @Test
    public void anUnpaidDebitEndsInItsDialogAndCompletesNothing() throws Exception {
        tap(link("buy"));
        // A ProgressDialog is an AlertDialog too, so it is excluded to wait for the error dialog
        // itself.
        assertTrue(Host.await(() -> Host.topDialog() instanceof AlertDialog && !(Host.topDialog() instanceof android.app.ProgressDialog), 5000));
        // the platform declined the debit (402): its status error
        assertEquals(ErrorDialog.getStatusErrorStrings(main, 402).getSecond(), String.valueOf(shadowOf((AlertDialog) Host.topDialog()).getMessage()));
        answer(DialogInterface.BUTTON_POSITIVE);
        assertTrue(Host.await(() -> shown(TOP), 3000));
        assertTrue(game.completed().isEmpty());
    }

    @Test
    public void aPaidDebitIsCompletedAndThePageReloadsWithItsTransactionId() throws Exception {
        PlatformCore.setDebitPaid(true);
        tap(link("buy"));
        assertTrue(Host.await(() -> game.completed().size() == 1 && view() != null && view().getLastPageUrl().contains("&transaction_id="), 8000));
        String id = game.completed().iterator().next();
        // The reloaded URL is the top page with only the app id and the completed id.
        assertEquals("http://app.example/g3s/top?app_id=12007078&transaction_id=" + id, view().getLastPageUrl());
    }
}
