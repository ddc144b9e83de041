/*
 * Drives the social page's local commands for the friend picker, documents, contact, profile and
 * logout through the shared SocialPageCase helpers, and checks the screen each one opens. Web
 * dialogs are recognised by the URL their WebView last loaded, confirmations by the AlertDialog on
 * top, and launches outside the app by the next started activity. Each check polls with
 * Host.await, because the dialogs open and load after the tap returns.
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
        // Only a WebDialog is searched; Shadow.extract turns the WebView found under its decor
        // view into the HostWebView that records what it loaded.
        HostWebView page = top instanceof WebDialog ? Shadow.extract(Host.webViewIn(top.getWindow().getDecorView())) : null;
        // Gives null until the page has loaded a URL containing path, so a caller polling with
        // Host.await waits for the dialog to open and to load.
        return page != null && page.getLastPageUrl() != null && page.getLastPageUrl().contains(path) ? page : null;
    }

    @Test
    public void aFriendPickedInThePickerComesBackToThePage() throws Exception {
        System.setProperty("platform.users", "player,rival");
        tap(link("friends"));
        // The picker URL carries max=3 from the link's mode=openFriendPicker&max=3.
        assertTrue(Host.await(() -> dialogPage("/_friends?max=3") != null, 5000));
        HostWebView picker = dialogPage("/_friends");
        // The player is left out of the list, so only the rival can be picked; the page body
        // serves as the failure message.
        assertTrue(picker.getLastPageBody(), !picker.getLastPageBody().contains(">player<"));
        picker.tapLink(link(picker, "rival"));
        // Picking returns to the top page with the chosen id added as user_ids.
        assertTrue(Host.await(() -> shown(TOP + "&user_ids=rival"), 5000));
        System.clearProperty("platform.users");
    }

    @Test
    public void eachDocumentOpensInTheWebDialogAndTheContactsFormOpensOutside() throws Exception {
        tap(link("legal"));
        // openLegal loads document type 0, and openContact below loads type 2.
        assertTrue(Host.await(() -> dialogPage("/_doc?type=0") != null, 5000));
        assertTrue(dialogPage("/_doc").getLastPageBody().contains("<h1>Legal notice</h1>"));
        // Back closes the dialog, and the top page shows again.
        Host.key(main, KeyEvent.KEYCODE_BACK);
        assertTrue(Host.await(() -> shown(TOP), 3000));

        tap(link("contact"));
        assertTrue(Host.await(() -> dialogPage("/_doc?type=2") != null, 5000));
        HostWebView contact = dialogPage("/_doc");
        // The mail-form link is not loaded in the dialog; it starts an activity for its URL.
        contact.tapLink(link(contact, "mail form"));
        assertEquals("http://www.example.com/contact", shadowOf(main).getNextStartedActivity().getDataString());
    }

    @Test
    public void aProfileOpensThePortalAppAtTheProfileOfTheUserNamed() throws Exception {
        // Installs a portal app whose activity accepts VIEW intents in the ralnevan-jp scheme, so
        // the profile command has an app to hand its deep link to.
        Host.installPackage("com.example.portal", "com.example.portal.Dashboard");
        android.content.IntentFilter deepLinks = new android.content.IntentFilter("android.intent.action.VIEW");
        deepLinks.addCategory("android.intent.category.DEFAULT");
        deepLinks.addDataScheme("ralnevan-jp");
        shadowOf(main.getPackageManager()).addIntentFilterForActivity(new android.content.ComponentName("com.example.portal", "com.example.portal.Dashboard"), deepLinks);
        tap(link("profile player"));
        assertTrue(Host.await(() -> Host.topDialog() instanceof AlertDialog, 3000));
        answer(DialogInterface.BUTTON_POSITIVE);
        // The user's profile address on the platform is URL-encoded into the url parameter of the
        // dashboard deep link.
        assertEquals("ralnevan-jp:///dashboard?url=" + java.net.URLEncoder.encode(platform.url("/_u?u=player"), "UTF-8"),
                shadowOf(main).getNextStartedActivity().getDataString());
        assertTrue(Host.await(() -> shown(TOP), 3000));
    }

    @Test
    public void loggingOutAsksFirstThenEndsTheSessionEverywhereAndGoesBackToTheTitle() throws Exception {
        tap(link("logout"));
        assertTrue(Host.await(() -> Host.topDialog() instanceof AlertDialog, 3000));
        // Declining returns to the page and keeps the session.
        answer(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(Host.await(() -> shown(TOP), 3000));
        assertTrue(PlatformCore.loggedIn());

        tap(link("logout"));
        assertTrue(Host.await(() -> Host.topDialog() instanceof AlertDialog, 3000));
        assertEquals("ログアウトしますか？", shadowOf((AlertDialog) Host.topDialog()).getMessage().toString());
        answer(DialogInterface.BUTTON_POSITIVE);
        // Accepting returns to the title and ends the session in PlatformCore and in LoginManager;
        // the server side is polled, since it may end later.
        assertTrue(Host.await(() -> main.getCurrentController() instanceof TitleViewController, 3000));
        assertTrue(!PlatformCore.loggedIn());
        assertTrue(jp.co.obnonix.app.g3s.auth.ralnevan.LoginManager.getInstance().isLoginNeeded());
        assertTrue(Host.await(this::noSessionLeft, 5000));
    }

    /** The platform server knows no session of this device any more. */
    private boolean noSessionLeft() {
        // The platform site's device-id cookie names this device's session.
        String cookies = android.webkit.CookieManager.getInstance().getCookie(platform.url("/"));
        for (String part : cookies.split(";\\s*")) {
            // The check passes only when the server maps that id to no user.
            if (part.startsWith("SP_SDK_DEVICE_ID=")) return platform.userOf(part.substring("SP_SDK_DEVICE_ID=".length())) == null;
        }
        // With no device-id cookie this answers false, so the caller keeps polling.
        return false;
    }
}
