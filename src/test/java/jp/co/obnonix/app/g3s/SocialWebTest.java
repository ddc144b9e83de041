/*
 * Exercises the social page after login using the SocialPageCase helpers and the game server's
 * pages. It covers link navigation and its history stack, local commands that never reach the game
 * server, page events that play or stop the BGM after a delay, and the settings and web-dialog
 * overlays. Touches are sent as raw MotionEvents at window coordinates through Host.touch, and
 * delays are passed with Host.advance.
 */
package jp.co.obnonix.app.g3s;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;

import jp.co.obnonix.app.g3s.audioplayer.SoundEffector;
import jp.co.obnonix.app.g3s.audioplayer.SoundPlayer;
import jp.co.obnonix.lib.storage.PreferenceHelper;
import stubs.Host;
import stubs.HostWebView;

/** The social page after the login: its links, local commands, events and overlays. */
@RunWith(RobolectricTestRunner.class)
public class SocialWebTest extends SocialPageCase {
    /** A finger put down at the middle of the view and lifted at the given fraction of its width. */
    private void drag(View view, float to) {
        // Window coordinates are needed because Host.touch goes to the whole activity: a view at x
        // 100 with width 200 and to 0.3 is pressed at 200 and released at 160.
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float y = at[1] + view.getHeight() / 2f;
        Host.touch(main, MotionEvent.ACTION_DOWN, at[0] + view.getWidth() / 2f, y);
        Host.touch(main, MotionEvent.ACTION_MOVE, at[0] + view.getWidth() * to, y);
        Host.touch(main, MotionEvent.ACTION_UP, at[0] + view.getWidth() * to, y);
        // One frame passes after the release, so the gesture is handled before the caller checks.
        Host.advance(Host.FRAME_MS);
    }

    /**
     * Walks depth-first, the view before its children, so matches come in layout order; the list
     * passed in is filled and returned.
     */
    private static <T extends View> List<T> viewsIn(View view, Class<T> type, List<T> found) {
        if (type.isInstance(view)) found.add(type.cast(view));
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) viewsIn(((ViewGroup) view).getChildAt(i), type, found);
        }
        return found;
    }

    @Test
    public void theTopPageOpensAfterTheLoginAndItsLinksKeepAHistoryThatBackWalks() throws Exception {
        assertTrue(view().getLastPageBody().contains("<h1>top</h1>"));
        // The top page's URL must carry the app id and an rnd parameter; the request log serves as
        // the failure message.
        assertTrue(game.requests().toString(), game.requests().stream().anyMatch(r -> r.startsWith("GET http://app.example/g3s/top?") && r.contains("app_id=12007078") && r.contains("rnd=")));
        tap("http://app.example/g3s/page?name=news");
        assertTrue(Host.await(() -> shown("http://app.example/g3s/page?name=news"), 5000));
        // Each page loaded pushes onto navigationStack: top then news gives 2, and Back pops it to
        // 1.
        assertEquals(2, page().navigationStack.size());
        Host.key(main, KeyEvent.KEYCODE_BACK);
        assertTrue(Host.await(() -> shown(TOP), 5000));
        assertEquals(1, page().navigationStack.size());
        Host.key(main, KeyEvent.KEYCODE_BACK);
        // Back on the only page left asks to finish the app instead of navigating.
        assertEquals(main.getString(jp.mbga.a12007078.lite.R.string.Confirm_Finish_Message), ((TextView) Host.topDialog().findViewById(android.R.id.message)).getText().toString());
    }

    @Test
    public void localCommandsRunInTheAppAndOtherHostsAreNotLoaded() throws Exception {
        // The elsewhere link points to another host; the page stays on top, and the game server,
        // which every http request passes through, sees no new request.
        int requests = game.requests().size();
        tap(link("elsewhere"));
        assertTrue(shown(TOP));
        assertEquals(requests, game.requests().size());


        tap(link("portal"));
        // The portal command asks first with a message about downloading.
        assertTrue(Host.await(() -> Host.topDialog() instanceof AlertDialog
                && ((TextView) Host.topDialog().findViewById(android.R.id.message)).getText().toString().contains("ダウンロード"), 3000));
        answer(DialogInterface.BUTTON_POSITIVE);
        // Accepting starts an activity for the download URL, and no request reaches the game
        // server.
        assertTrue(shadowOf(main).getNextStartedActivity().getDataString().contains("/_ralnevan_portal_dl"));
        assertTrue(Host.await(() -> shown(TOP), 3000));
        assertEquals(requests, game.requests().size());
    }

    @Test
    public void pageEventsPlayAfterTheirDelayWhichPausesWithTheAppAndAPageCanStopTheBgm() throws Exception {
        SoundPlayer bgm = SoundPlayer.getInstance();
        String yashiki = link("yashiki");
        tap(yashiki);
        assertTrue(Host.await(() -> shown(yashiki), 5000));
        // The yashiki page's BGM event has a delay of 500 ms. The 1000 ms passed while paused do
        // not count, so the BGM is still off; 600 ms after resuming exceed the 500, so it plays.
        assertEquals(0, bgm.GetEffectState(1));
        app.pause();
        Host.advance(1000);
        assertEquals(0, bgm.GetEffectState(1));
        app.resume();
        Host.advance(600);
        assertEquals(1, bgm.GetEffectState(1));

        tap(link("top"));
        assertTrue(Host.await(() -> shown(TOP), 5000));
        String quiet = link("quiet");
        tap(quiet);
        assertTrue(Host.await(() -> shown(quiet), 5000));
        // The quiet page's event has act 0 and delay 0, so one frame is enough to stop the BGM.
        Host.advance(Host.FRAME_MS);
        assertEquals(0, bgm.GetEffectState(1));
        // history=0: the page is not kept, so Back goes to the page before the top
        Host.key(main, KeyEvent.KEYCODE_BACK);
        assertTrue(Host.await(() -> shown(yashiki), 5000));

        // the page goes to a URL that hides an extra view that is not there: it loads in the page's own view
        String hide = "http://app.example/g3s/page?name=news&events=" + java.net.URLEncoder.encode("{\"events\":[{\"cmd\":\"VIEW\",\"act\":0,\"id\":0}]}", "UTF-8");
        // The client is called directly with the social view's own WebView, as a link tap would
        // call it.
        view().getWebViewClient().shouldOverrideUrlLoading(page().socialWebView.getWebView(), hide);
        assertTrue(Host.await(() -> shown(hide), 5000));
    }

    @Test
    public void theSettingsOverlaySavesTheVolumesAndClosesBackToThePage() throws Exception {
        tap(link("settings"));
        Host.advance(1000);
        SettingsView settings = page().settingsView;
        List<SeekBar> sliders = viewsIn(settings, SeekBar.class, new ArrayList<SeekBar>());
        // Two sliders: the first sets the BGM volume and the second the SE volume, as the saved
        // values below show.
        assertEquals(2, sliders.size());
        drag(sliders.get(0), 0.3f);
        drag(sliders.get(1), 0.6f);
        int bgmVolume = PreferenceHelper.getInt("G3S_BGM_VOLUME");
        int seVolume = PreferenceHelper.getInt("G3S_SE_VOLUME");
        // Dragging to 30% and 60% of the width must leave BGM below SE and both below 100; only
        // this order is checked, not exact values.
        assertTrue(bgmVolume + " " + seVolume, bgmVolume < seVolume && seVolume < 100);
        // Each saved percentage equals its player's master volume times 100, rounded: 0.29 gives
        // 29.
        assertEquals(bgmVolume, Math.round(SoundPlayer.getInstance().GetMasterVolume() * 100));
        assertEquals(seVolume, Math.round(SoundEffector.getInstance().GetMasterVolume() * 100));

        List<ImageButton> buttons = viewsIn(settings, ImageButton.class, new ArrayList<ImageButton>());
        // The last ImageButton found is the close button; a tap on it removes the overlay at once,
        // so settingsView is null right after.
        drag(buttons.get(buttons.size() - 1), 0.5f);
        assertNull(page().settingsView);
        assertTrue(Host.await(() -> shown(TOP), 3000));
    }

    @Test
    public void theWebDialogShowsItsPageOverTheSocialPageUntilClosed() throws Exception {
        tap(link("help"));
        Host.advance(700);
        PopupWebView popup = page().popupWebView;
        // The dialog's page is the first WebView inside the popup, read through its HostWebView
        // shadow.
        HostWebView dialogPage = Shadow.extract(viewsIn(popup, WebView.class, new ArrayList<WebView>()).get(0));
        assertTrue(Host.await(() -> "http://app.example/g3s/help".equals(dialogPage.getLastPageUrl()), 5000));
        assertTrue(dialogPage.getLastPageBody().contains("<h1>help</h1>"));
        Host.advance(100);
        // A tap in the middle lands on the dialog's page and must leave it open; only closeButton
        // closes it.
        drag(popup, 0.5f);
        Host.advance(1000);
        assertEquals("a touch on its page leaves it open", popup, page().popupWebView);
        drag(popup.closeButton, 0.5f);
        assertNull(page().popupWebView);
        assertTrue(Host.await(() -> shown(TOP), 3000));
    }
}
