/*
 * Follows a coin purchase from the social top page. The page's coins link opens a web dialog on
 * the bank path, the bank's 100-coin link hands the purchase to the store's billing, and the
 * store's answer decides what the platform receives. MarketBilling.setPaid chooses between a
 * cancelled and a paid answer. platform.setSilent makes the platform stop answering, so the
 * receipt stays in the SDK's orphaned-data preferences until a retry sends it. The balance is read
 * from what the coin button logs, not from the view.
 */
package jp.co.obnonix.app.g3s;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.KeyEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLog;

import com.ralnevan.android.jp.WebDialog;

import stubs.Host;
import stubs.HostWebView;
import stubs.MarketBilling;

/** Coins bought in the platform's bank, which the page's balance button opens, with the store's in-app billing. */
@RunWith(RobolectricTestRunner.class)
public class CoinPurchaseTest extends SocialPageCase {
    /** The balance that the page's coin button was last drawn with, as the button reports it. */
    private static String balanceShown() {
        // Each redraw logs a line under this tag, and only the last one counts. Its balance=
        // digits are cut out, so a message "x balance=100 y" gives "100".
        java.util.List<ShadowLog.LogItem> drawn = ShadowLog.getLogsForTag("JPBalanceButton");
        return drawn.isEmpty() ? "" : drawn.get(drawn.size() - 1).msg.replaceAll(".*balance=([0-9]*).*", "$1");
    }

    /** The page of the web dialog shown, or null. */
    private static HostWebView dialogPage() {
        Dialog top = Host.topDialog();
        // Shadow.extract gives the HostWebView shadow of the dialog's web view, which records the
        // last URL and the links of the page.
        return top instanceof WebDialog ? Shadow.extract(Host.webViewIn(top.getWindow().getDecorView())) : null;
    }

    private static boolean dialogShows(String path) {
        // dialogPage() is looked up again on each call, so a dialog replaced between checks is
        // still found. endsWith compares only the path at the end of the URL.
        return dialogPage() != null && dialogPage().getLastPageUrl() != null && dialogPage().getLastPageUrl().endsWith(path);
    }

    private void openBank() throws Exception {
        tap(link("coins"));
        assertTrue(Host.await(() -> dialogShows("/_bank"), 5000));
    }

    /** Taps the bank's link for 100 coins. */
    private void buyCoins() throws Exception {
        dialogPage().tapLink(link(dialogPage(), "100 coins"));
        // One frame lets the click reach the store's billing.
        Host.advance(Host.FRAME_MS);
    }

    private boolean noReceiptLeft() {
        // The SDK keeps receipts that are not yet delivered in this preferences file. Empty means
        // every paid purchase reached the platform, or that none was made.
        return main.getSharedPreferences("RalnevanNativeSdkOrphanedData", 0).getAll().isEmpty();
    }

    @Test
    public void theBankAsksTheStoreForCoinsAndAnUnpaidPurchaseSendsNoReceipt() throws Exception {
        openBank();
        buyCoins();
        // the store answers that the user cancelled: the bank stays
        Host.await(() -> false, 1000);
        assertTrue(dialogShows("/_bank"));
        assertTrue(noReceiptLeft());
        assertTrue(platform.purchases().isEmpty());
        // the bank closed: the screen is refreshed and usable, and the user has no coins
        Host.key(main, KeyEvent.KEYCODE_BACK);
        assertTrue(Host.await(() -> shown(TOP), 3000));
        assertEquals("0", balanceShown());
    }

    @Test
    public void aPaidPurchaseIsVerifiedByThePlatformAndTheBankSaysDone() throws Exception {
        MarketBilling.setPaid(true);
        openBank();
        buyCoins();
        assertTrue(Host.await(() -> platform.purchases().size() == 1 && noReceiptLeft() && dialogShows("/_coin_vc_done"), 5000));
        // The platform records each purchase as a string that starts with the user and the
        // product. The string is also the failure message, so a mismatch shows what was recorded.
        assertTrue(platform.purchases().get(0), platform.purchases().get(0).startsWith("player coin100 "));
        Host.key(main, KeyEvent.KEYCODE_BACK);
        // The shown balance is the failure message, so a wrong value is visible when the await
        // times out.
        assertTrue(balanceShown(), Host.await(() -> shown(TOP) && balanceShown().equals("100"), 3000));
    }

    @Test
    public void aReceiptThatCannotBeSentIsKeptUntilARetrySendsIt() throws Exception {
        MarketBilling.setPaid(true);
        openBank();
        // The platform goes silent only after the bank has opened, so only the receipt upload
        // meets the failure.
        platform.setSilent(true);
        buyCoins();
        assertTrue(Host.await(() -> Host.topDialog() instanceof AlertDialog
                && "ネットワークエラー".equals(String.valueOf(shadowOf((AlertDialog) Host.topDialog()).getTitle())), 5000));
        // The failed upload must leave the receipt stored.
        assertTrue(!noReceiptLeft());
        platform.setSilent(false);
        // The positive button of the error dialog retries. With the platform answering again, the
        // stored receipt is sent and removed.
        answer(DialogInterface.BUTTON_POSITIVE);
        assertTrue(Host.await(() -> platform.purchases().size() == 1 && noReceiptLeft(), 5000));
    }

}
