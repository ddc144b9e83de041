package com.ralnevan.android.jp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.webkit.WebView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.ralnevan.android.Region;
import com.ralnevan.android.ServerMode;

import jp.co.obnonix.app.g3s.MainViewController;
import jp.co.obnonix.app.g3s.auth.LoginCallback;
import jp.co.obnonix.app.g3s.auth.ralnevan.LoginManager;
import stubs.Host;
import stubs.PlatformCore;
import stubs.PlatformServer;

/** Platform login, web dialogs and purchases, on the platform server, WebView and billing stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class PlatformLoginTest {
    private PlatformServer platform;
    private MainViewController main;
    private final StringBuilder heard = new StringBuilder();

    @Before
    public void setUp() throws Exception {
        platform = PlatformServer.start();
        Host.install();
        main = Host.start().get();
        PlatformCore.reset();
        LoginManager login = LoginManager.getInstance();
        login.reset();
        login.setContext(main);
        login.login(Region.JP, ServerMode.SANDBOX, "key", "secret", "12007078", main);
        login.setCallback(new LoginCallback() {
            public void onLoggedIn(String xsid) {
                heard.append("logged in as " + xsid + ";");
            }

            public void onLoginFailed() {
                heard.append("closed;");
            }

            public void onLoggedOut() {
                heard.append("logged out;");
            }
        });
    }

    @After
    public void tearDown() {
        // The app goes to the background, which stops the SDK's token timer.
        com.ralnevan.android.RalnevanSdk.startSession();
        platform.stop();
    }


    private WebView loginPage() {
        LoginManager.getInstance().requestLogin();
        assertTrue(Host.await(() -> Host.topDialog() instanceof LoginDialog, 5000));
        WebView page = Host.webViewIn(Host.topDialog().getWindow().getDecorView());
        stubs.HostWebView engine = (stubs.HostWebView) org.robolectric.shadow.api.Shadow.extract(page);
        assertTrue(Host.await(() -> engine.getLastPageUrl() != null && engine.getLastPageUrl().endsWith("/_lg?sso=begin"), 5000));
        return page;
    }

    private void logIn() {
        loginPage().loadUrl(platform.url("/_lg?sso=login&user=player"));
        assertTrue(Host.await(() -> heard.indexOf("logged in") >= 0, 5000));
    }

    @Test
    public void loginRunsToATokenAndTheLoggedInUser() {
        logIn();
        assertTrue(heard.toString().contains("logged in as player;"));
        assertTrue(PlatformCore.loggedIn());
        assertTrue(PlatformCore.events().contains("token updated;"));
        assertTrue(Host.topDialog() == null || !(Host.topDialog() instanceof LoginDialog));
    }

    @Test
    public void backCancelsTheLoginPageAndAFailedPageIsReportedWithRetry() {
        loginPage();
        Host.key(main, android.view.KeyEvent.KEYCODE_BACK);
        assertTrue(PlatformCore.events().contains("login cancel;"));
        assertTrue(heard.toString().contains("logged out;"));

        loginPage().loadUrl("http://127.0.0.1:1/");
        Host.advance(Host.FRAME_MS);
        assertTrue(PlatformCore.events().contains("login error " + android.webkit.WebViewClient.ERROR_CONNECT + ";"));
        android.app.AlertDialog retry = (android.app.AlertDialog) Host.topDialog();
        assertEquals(main.getString(jp.mbga.a12007078.lite.R.string.Retry), retry.getButton(android.content.DialogInterface.BUTTON_POSITIVE).getText().toString());
        retry.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(Host.await(() -> Host.topDialog() instanceof LoginDialog, 5000));
    }

    @Test
    public void logoutEndsTheSessionEverywhere() throws Exception {
        logIn();
        String device = deviceCookie();
        assertEquals("player", platform.userOf(device));
        com.ralnevan.android.JNIProxy.callJava("{\"method\":" + com.ralnevan.android.JNIProxy.NativeToJavaFunctions.ON_LOGOUT.ordinal() + "}");
        assertTrue(Host.await(() -> PlatformCore.events().contains("session deleted;"), 5000));
        assertTrue(!PlatformCore.loggedIn());
        assertTrue(Host.await(() -> platform.userOf(device) == null, 5000));
    }

    private String deviceCookie() {
        String cookies = android.webkit.CookieManager.getInstance().getCookie(platform.url("/"));
        for (String part : cookies.split(";\\s*")) {
            if (part.startsWith("SP_SDK_DEVICE_ID=")) return part.substring("SP_SDK_DEVICE_ID=".length());
        }
        return "";
    }

    @Test
    public void theWebDialogLoadsShowsForwardsItsCommandsAndTellsItsClose() {
        com.ralnevan.android.JNIProxy.loadUrlWebviewDialog(platform.url("/page"));
        com.ralnevan.android.JNIProxy.showWebviewDialog();
        Host.advance(Host.FRAME_MS);
        Dialog dialog = Host.topDialog();
        assertTrue(dialog instanceof WebDialog);
        WebView page = Host.webViewIn(dialog.getWindow().getDecorView());
        assertTrue(shadowOf(page).getLastLoadedUrl().endsWith("/page"));

        android.webkit.WebViewClient client = shadowOf(page).getWebViewClient();
        assertTrue(client.shouldOverrideUrlLoading(page, "ngcore:///select#item=3"));
        assertTrue(client.shouldOverrideUrlLoading(page, "ngcore:///close"));
        assertTrue(PlatformCore.events(), PlatformCore.events().contains("web command select;web command close;"));

        com.ralnevan.android.JNIProxy.dismissWebviewDialog();
        Host.advance(Host.FRAME_MS);
        assertTrue(!dialog.isShowing());
        assertTrue(PlatformCore.events().contains("web dismiss;"));
    }

    private void ask(com.ralnevan.android.JNIProxy.SocialAPIs api, String userId) throws Exception {
        int id = com.ralnevan.android.util.ObjectRegistry.getInstance().register(new com.ralnevan.android.social.api.RequestCallback() {
            public void onComplete() {
                heard.append("completed;");
            }
        });
        com.ralnevan.android.JNIProxy.sendSocialAPIRequest(new org.json.JSONObject().put("request_id", Integer.toString(id))
                .put("namespace", "Social.Common.Service").put("method", api.ordinal()).put("user_id", userId).toString());
        Host.advance(Host.FRAME_MS);
    }

    private void ok() {
        ((android.app.AlertDialog) Host.topDialog()).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        Host.advance(Host.FRAME_MS);
    }

    @Test
    public void portalAndProfileOpenTheAppOrItsDownloadAndCompleteEitherWay() throws Exception {
        ask(com.ralnevan.android.JNIProxy.SocialAPIs.COMMON_SERVICE_LAUNCH_PORTAL_APP, "");
        assertTrue(dialogText().contains("Sandbox"));
        ok();
        assertEquals("completed;", heard.toString());

        LoginManager.getInstance().login(Region.JP, ServerMode.PRODUCTION, "key", "secret", "12007078", main);
        ask(com.ralnevan.android.JNIProxy.SocialAPIs.COMMON_SERVICE_OPEN_USER_PROFILE, "42");
        assertTrue(dialogText().contains("ダウンロード"));
        ok();
        android.content.Intent browser = shadowOf(main).getNextStartedActivity();
        assertTrue(browser.getDataString(), browser.getDataString().contains("/_ralnevan_portal_dl?_from=nativesdk&via_game_id=12007078&user_id="));
        assertEquals("completed;completed;", heard.toString());

        Host.installPackage("com.example.portal", "com.example.portal.Dashboard");
        android.content.IntentFilter deepLinks = new android.content.IntentFilter("android.intent.action.VIEW");
        deepLinks.addCategory("android.intent.category.DEFAULT");
        deepLinks.addDataScheme("ralnevan-jp");
        shadowOf(main.getPackageManager()).addIntentFilterForActivity(new android.content.ComponentName("com.example.portal", "com.example.portal.Dashboard"), deepLinks);
        ask(com.ralnevan.android.JNIProxy.SocialAPIs.COMMON_SERVICE_OPEN_USER_PROFILE, "42");
        ok();
        android.content.Intent portal = shadowOf(main).getNextStartedActivity();
        assertEquals("ralnevan-jp:///dashboard?url=" + java.net.URLEncoder.encode(platform.url("/_u?u=42"), "UTF-8"), portal.getDataString());
        assertEquals("completed;completed;completed;", heard.toString());
    }

    private String dialogText() {
        return shadowOf((android.app.AlertDialog) Host.topDialog()).getMessage().toString();
    }

    @Test
    public void pagesBehindBasicAuthUseTheCredentialsOfTheDebugFile() throws Exception {
        platform.requireBasicAuth("dev", "tester", "pass");
        java.io.File debug = new java.io.File(android.os.Environment.getExternalStorageDirectory(), ".ralnevan.debug.internal.json");
        java.nio.file.Files.write(debug.toPath(), ("{\"basicAuth\":[{\"host\":\"127.0.0.1\",\"realm\":\"dev\",\"id\":\"tester\",\"password\":\"pass\"}]}").getBytes("UTF-8"));
        com.ralnevan.android.JNIProxy.loadUrlWebviewDialog(platform.url("/page"));
        Host.advance(Host.FRAME_MS);
        WebView page = webViewOfWebDialog();
        assertEquals("<html><body>/page</body></html>", ((stubs.HostWebView) org.robolectric.shadow.api.Shadow.extract(page)).getLastPageBody());

        java.nio.file.Files.write(debug.toPath(), ("{\"basicAuth\":[]}").getBytes("UTF-8"));
        com.ralnevan.android.JNIProxy.loadUrlWebviewDialog(platform.url("/other"));
        Host.advance(Host.FRAME_MS);
        page = webViewOfWebDialog();
        assertEquals("<html><body>authorization required</body></html>", ((stubs.HostWebView) org.robolectric.shadow.api.Shadow.extract(page)).getLastPageBody());
        debug.delete();
    }

    private WebView webViewOfWebDialog() throws Exception {
        java.lang.reflect.Field dialog = JPWebDialogController.class.getDeclaredField("webDialog");
        dialog.setAccessible(true);
        java.lang.reflect.Field view = WebDialog.class.getDeclaredField("webView");
        view.setAccessible(true);
        return (WebView) view.get(dialog.get(com.ralnevan.android.WebDialogController.getInstance()));
    }

    private int count(String text, String part) {
        return text.split(java.util.regex.Pattern.quote(part), -1).length - 1;
    }

    private void callJava(com.ralnevan.android.JNIProxy.NativeToJavaFunctions event) {
        com.ralnevan.android.JNIProxy.callJava("{\"method\":" + event.ordinal() + "}");
    }

    @Test
    public void tokensAreFetchedAgainAtThreeQuartersOfTheirLifeAndOnResume() throws Exception {
        logIn();
        String cookies = android.webkit.CookieManager.getInstance().getCookie(platform.url("/"));
        assertTrue(cookies, cookies.contains("SP_SDK_TYPE=native-android") && cookies.contains("SP_SDK_GAME_ID=12007078"));
        platform.setExpiresIn(2);
        ((JPLoginController) com.ralnevan.android.LoginController.getInstance()).getAccessToken(RefreshReason.ON_LOGIN);
        int updates = count(PlatformCore.events(), "token updated;");
        assertTrue(Host.await(() -> count(PlatformCore.events(), "token updated;") >= updates + 1, 5000));
        assertTrue("refreshed by the timer", Host.await(() -> count(PlatformCore.events(), "token updated;") >= updates + 2, 5000));

        platform.setExpiresIn(3600);
        int before = count(PlatformCore.events(), "token updated;");
        callJava(com.ralnevan.android.JNIProxy.NativeToJavaFunctions.ON_RESUME_LOGIN);
        assertTrue(Host.await(() -> count(PlatformCore.events(), "token updated;") > before, 5000));
    }

    @Test
    public void thePushRegistrationIsKeptAndSentWhenThePlatformAsksForIt() {
        logIn();
        String id = main.getSharedPreferences("com.google.android.c2dm", 0).getString("dm_registration", "");
        assertTrue(id.length() > 0);
        assertTrue(Host.await(() -> PlatformCore.events().contains("push token " + id + ";"), 5000));
    }

    @Test
    public void aResumeCheckWithoutAnAnswerShowsTheConnectionAlert() {
        logIn();
        platform.setSilent(true);
        callJava(com.ralnevan.android.JNIProxy.NativeToJavaFunctions.ON_RESUME_LOGIN);
        assertTrue(Host.await(() -> Host.topDialog() instanceof android.app.AlertDialog
                && !(Host.topDialog() instanceof android.app.ProgressDialog), 8000));
        assertTrue(shadowOf((android.app.AlertDialog) Host.topDialog()).getTitle().toString().contains("サーバー接続エラー"));
        ok();
        assertTrue(PlatformCore.events().contains("login error 500;"));
        platform.setSilent(false);
    }

    @Test
    public void theSsoReturnLogsInTheUserOfItsToken() {
        main.getIntent().putExtra("uri", "ralnevan-jp-12007078:///sso?token=abc");
        callJava(com.ralnevan.android.JNIProxy.NativeToJavaFunctions.ON_RESUME_LOGIN);
        Host.advance(Host.FRAME_MS);
        LoginManager.getInstance().requestLogin();
        assertTrue(Host.await(() -> heard.indexOf("logged in as sso-abc;") >= 0, 5000));
        main.getIntent().removeExtra("uri");
    }

    @Test
    public void webDialogCommandsOpenAppsAndAnswerCanLaunch() throws Exception {
        com.ralnevan.android.JNIProxy.loadUrlWebviewDialog(platform.url("/page"));
        com.ralnevan.android.JNIProxy.showWebviewDialog();
        Host.advance(Host.FRAME_MS);
        WebView page = webViewOfWebDialog();
        android.webkit.WebViewClient client = shadowOf(page).getWebViewClient();

        client.shouldOverrideUrlLoading(page, "ngcore:///can_launch#url=" + java.net.URLEncoder.encode("http://example.com/", "UTF-8") + "&packages=com.example.none:com.android.browser");
        Host.advance(Host.FRAME_MS);
        assertEquals("javascript:can_launch(2);", shadowOf(page).getLastLoadedUrl());

        client.shouldOverrideUrlLoading(page, "ngcore:///out#url=" + java.net.URLEncoder.encode("http://example.com/", "UTF-8"));
        assertEquals("http://example.com/", shadowOf(main).getNextStartedActivity().getDataString());
        assertTrue(PlatformCore.events().contains("web command can_launch;web command out;"));
    }

    private void buy() {
        com.ralnevan.android.PlatformManager.getInstance().showSocialDialogWithParams("o1", "p1", "100", () -> heard.append("completed;"));
        Host.advance(Host.FRAME_MS);
    }

    @Test
    public void aPurchaseWaitsForTheStoresAnswerAndOnADeviceWithoutBillingEndsWithItsMessage() {
        stubs.MarketBilling.setSupported(false);
        buy();
        assertTrue(dialogText().contains("購入できませんでした"));
        // the store has answered the check that the SDK's start made
        ok();
        buy();
        assertTrue(dialogText().contains("In App Billing"));
        ok();
        assertEquals("completed;completed;", heard.toString());
    }

    @Test
    public void aReceiptThatAnEarlierRunLeftIsSentAfterTheLoginWhenTheUserAgrees() {
        String receipt = "{\"nonce\":1,\"orders\":[{\"orderId\":\"order.earlier\",\"productId\":\"coin100\",\"purchaseState\":0}]}";
        android.content.SharedPreferences left = main.getSharedPreferences("RalnevanNativeSdkOrphanedData", 0);
        left.edit().putString(receipt, stubs.MarketBilling.sign(receipt)).commit();
        logIn();
        assertTrue(Host.await(() -> Host.topDialog() instanceof android.app.AlertDialog && dialogText().contains("注文データ"), 3000));
        ok();
        assertTrue(Host.await(() -> left.getAll().isEmpty() && platform.purchases().equals(java.util.Arrays.asList("player coin100 order.earlier")), 5000));
    }
}
