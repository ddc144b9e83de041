package jp.co.obnonix.app.g3s;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.KeyEvent;

import java.net.HttpURLConnection;
import java.net.URL;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;

import com.ralnevan.android.jp.WebDialog;

import stubs.Host;
import stubs.HostWebView;
import stubs.PlatformCore;

/** The platform's screens that the page's local commands open: friend picker, profile, documents, logout. */
@RunWith(RobolectricTestRunner.class)
public class SocialScreensTest extends SocialPageCase {
    /** The page of the web dialog shown, when it is the platform's page at path. */
    private static HostWebView dialogPage(String path) {
        Dialog top = Host.topDialog();
        HostWebView page = top instanceof WebDialog ? Shadow.extract(Host.webViewIn(top.getWindow().getDecorView())) : null;
        return page != null && page.getLastPageUrl() != null && page.getLastPageUrl().contains(path) ? page : null;
    }

    private void answer(int button) {
        ((AlertDialog) Host.topDialog()).getButton(button).performClick();
        Host.advance(Host.FRAME_MS);
    }

    @Test
    public void aFriendPickedInThePickerComesBackToThePage() throws Exception {
        // another user of the platform, on another device
        HttpURLConnection rival = (HttpURLConnection) new URL(platform.url("/_lg?sso=login&user=rival")).openConnection();
        rival.setRequestProperty("Cookie", "SP_SDK_DEVICE_ID=other");
        rival.setInstanceFollowRedirects(false);
        rival.getResponseCode();

        tap(link("friends"));
        assertTrue(Host.await(() -> dialogPage("/_friends?max=3") != null, 5000));
        HostWebView picker = dialogPage("/_friends");
        picker.tapLink(link(picker, "rival"));
        assertTrue(Host.await(() -> shown(TOP + "&user_ids=rival"), 5000));
    }

    @Test
    public void aDocumentOpensInTheWebDialogAndThePageIsUsableWhenItCloses() throws Exception {
        tap(link("legal"));
        assertTrue(Host.await(() -> dialogPage("/_doc?type=0") != null, 5000));
        Host.key(main, KeyEvent.KEYCODE_BACK);
        assertTrue(Host.await(() -> shown(TOP), 3000));
    }

    @Test
    public void aProfileAsksForThePortalAppAndThePageIsUsableAfter() throws Exception {
        tap(link("profile player"));
        assertTrue(Host.await(() -> Host.topDialog() instanceof AlertDialog, 3000));
        answer(DialogInterface.BUTTON_POSITIVE);
        assertTrue(shadowOf(main).getNextStartedActivity().getDataString().contains("/_ralnevan_portal_dl"));
        assertTrue(Host.await(() -> shown(TOP), 3000));
    }

    @Test
    public void loggingOutEndsTheSessionAndGoesBackToTheTitle() throws Exception {
        tap(link("logout"));
        assertTrue(Host.await(() -> Host.topDialog() instanceof AlertDialog, 3000));
        assertEquals("ログアウトしますか？", shadowOf((AlertDialog) Host.topDialog()).getMessage().toString());
        answer(DialogInterface.BUTTON_POSITIVE);
        assertTrue(Host.await(() -> main.getCurrentController() instanceof TitleViewController, 3000));
        assertTrue(!PlatformCore.loggedIn());
        assertTrue(jp.co.obnonix.app.g3s.auth.ralnevan.LoginManager.getInstance().isLoginNeeded());
    }
}
