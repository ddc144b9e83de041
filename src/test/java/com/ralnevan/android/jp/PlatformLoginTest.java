/*
 * Each test starts at the title screen, opens the login dialog, drives the platform stub and then
 * polls with Host.await until the expected state appears. That state is a session for a user, a
 * dialog, or an entry in the PlatformCore event log.
 */
package com.ralnevan.android.jp;

import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import jp.co.obnonix.app.g3s.SocialPageCase;
import stubs.Host;
import stubs.PlatformCore;

/** The platform login reached from the title: basic auth, token refreshes, push, SSO and receipts. */
@RunWith(RobolectricTestRunner.class)
public class PlatformLoginTest extends SocialPageCase {
    @Before
    @Override
    public void setUp() throws Exception {
        startAtTitle();
    }

    private static int count(String text, String part) {
        // Counts non-overlapping occurrences of the quoted, literal part; the -1 limit keeps
        // trailing empty pieces, so "a;b;" split on ";" gives three pieces and a count of 2.
        return text.split(java.util.regex.Pattern.quote(part), -1).length - 1;
    }

    private static String dialogText() {
        return String.valueOf(org.robolectric.Shadows.shadowOf((AlertDialog) Host.topDialog()).getMessage());
    }

    /** The app is sent to the background and comes back. */
    private void awayAndBack() {
        app.pause().stop();
        app.restart().start().resume();
        // One extra frame lets the resume handling begin before the test starts polling.
        Host.advance(Host.FRAME_MS);
    }

    private boolean sessionOf(String user) {
        // True only when a session id exists and the game server maps it to the given user.
        return sid() != null && user.equals(game.userOf(sid()));
    }

    @Test
    public void pagesBehindBasicAuthUseTheCredentialsOfTheDebugFile() throws Exception {
        platform.requireBasicAuth("dev", "tester", "pass");
        java.io.File debug = new java.io.File(android.os.Environment.getExternalStorageDirectory(), ".ralnevan.debug.internal.json");
        // The debug file in external storage lists basic-auth credentials by host and realm, and
        // the login has to use them to get past the "dev" challenge.
        java.nio.file.Files.write(debug.toPath(), ("{\"basicAuth\":[{\"host\":\"127.0.0.1\",\"realm\":\"dev\",\"id\":\"tester\",\"password\":\"pass\"}]}").getBytes("UTF-8"));
        openLogin();
        logIn("player");
        assertTrue(Host.await(() -> sessionOf("player"), 5000));
        debug.delete();
    }

    @Test
    public void aMailLinkOnTheLoginPageGoesOutThroughThePlatformsExitPage() throws Exception {
        openLogin();
        android.webkit.WebView view = (android.webkit.WebView) Host.webViewIn(Host.topDialog().getWindow().getDecorView());
        // The client takes over the mail link instead of letting the WebView load it, and the last
        // page loaded must then be the platform's exit page with the link URL-encoded.
        assertTrue(loginPage().getWebViewClient().shouldOverrideUrlLoading(view, "mailto:help@example.com"));
        assertTrue(Host.await(() -> String.valueOf(loginPage().getLastPageUrl()).endsWith("/_sdk_out?url=mailto%3Ahelp%40example.com"), 3000));
    }

    @Test
    public void tokensAreFetchedAgainWhenTheAppComesBackAndAtThreeQuartersOfTheirLife() throws Exception {
        openLogin();
        logIn("player");
        assertTrue(Host.await(() -> sessionOf("player"), 5000));
        String cookies = android.webkit.CookieManager.getInstance().getCookie(platform.url("/"));
        // After the login, the platform's root URL must carry both the SDK type cookie and the
        // game id cookie.
        assertTrue(cookies, cookies.contains("SP_SDK_TYPE=native-android") && cookies.contains("SP_SDK_GAME_ID=12007078"));
        // Expiry of 2 seconds: the return from the background adds one token update, and the timer
        // at three quarters of the life, 1.5 s, must add a second one within 5 s.
        platform.setExpiresIn(2);
        int before = count(PlatformCore.events(), "token updated;");
        awayAndBack();
        assertTrue(Host.await(() -> count(PlatformCore.events(), "token updated;") > before, 5000));
        assertTrue("refreshed by the timer", Host.await(() -> count(PlatformCore.events(), "token updated;") > before + 1, 5000));
    }

    @Test
    public void thePushRegistrationIsKeptAndSentWhenThePlatformAsksForIt() throws Exception {
        openLogin();
        logIn("player");
        // The registration id lands in the c2dm preferences first, and it must then appear in the
        // event log as the push token.
        assertTrue(Host.await(() -> main.getSharedPreferences("com.google.android.c2dm", 0).getString("dm_registration", "").length() > 0, 5000));
        String id = main.getSharedPreferences("com.google.android.c2dm", 0).getString("dm_registration", "");
        assertTrue(Host.await(() -> PlatformCore.events().contains("push token " + id + ";"), 5000));
    }

    @Test
    public void aLoginCheckWithoutAnAnswerWhenTheAppComesBackShowsTheConnectionAlert() throws Exception {
        openLogin();
        logIn("player");
        assertTrue(Host.await(() -> sessionOf("player") && Host.topDialog() == null, 5000));
        // With the stub silent, the login check on return gets no reply, and it must end in the
        // error alert rather than a progress dialog.
        platform.setSilent(true);
        awayAndBack();
        assertTrue(Host.await(() -> Host.topDialog() instanceof AlertDialog && !(Host.topDialog() instanceof android.app.ProgressDialog), 8000));
        assertTrue(String.valueOf(org.robolectric.Shadows.shadowOf((AlertDialog) Host.topDialog()).getTitle()).contains("サーバー接続エラー"));
        answer(DialogInterface.BUTTON_POSITIVE);
        // Confirming the alert reports the failure to the core as login error 500.
        assertTrue(PlatformCore.events().contains("login error 500;"));
    }

    @Test
    public void theSsoReturnLogsInTheUserOfItsToken() throws Exception {
        openLogin();
        // the user logs in in the browser, which sends the app back with the token
        app.pause().stop();
        // The SSO return arrives as the uri extra of the restarted intent, and the stub maps token
        // abc to the user sso-abc.
        main.getIntent().putExtra("uri", "ralnevan-jp-12007078:///sso?token=abc");
        app.restart().start().resume();
        assertTrue(Host.await(() -> sessionOf("sso-abc"), 5000));
    }

    @Test
    public void aReceiptThatAnEarlierRunLeftIsSentAfterTheLoginWhenTheUserAgrees() throws Exception {
        String receipt = "{\"nonce\":1,\"orders\":[{\"orderId\":\"order.earlier\",\"productId\":\"coin100\",\"purchaseState\":0}]}";
        android.content.SharedPreferences left = main.getSharedPreferences("RalnevanNativeSdkOrphanedData", 0);
        // Stored the way an earlier run leaves an unsent purchase, with the receipt JSON as the
        // key and its signature as the value.
        left.edit().putString(receipt, stubs.MarketBilling.sign(receipt)).commit();
        openLogin();
        logIn("player");
        assertTrue(Host.await(() -> Host.topDialog() instanceof AlertDialog && dialogText().contains("注文データ"), 5000));
        answer(DialogInterface.BUTTON_POSITIVE);
        // Once the user agrees, the store is emptied and the platform records exactly one
        // purchase, for the logged-in user.
        assertTrue(Host.await(() -> left.getAll().isEmpty() && platform.purchases().equals(java.util.Arrays.asList("player coin100 order.earlier")), 5000));
    }
}
