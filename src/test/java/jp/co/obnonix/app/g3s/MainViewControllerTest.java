/*
 * Tests the app's start with no user logged in: logos for between 5500 and 6500 ms, then the title
 * with its music. The title's buttons are reached by tap coordinates. Host.install runs before
 * each test, and the settings app and the player app are added only where a test needs them. The
 * same tap therefore gives an error, the login dialog or a started activity, depending on what is
 * installed. The back key's quit confirmation closes on its negative button and finishes the
 * activity on its positive one.
 */
package jp.co.obnonix.app.g3s;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import com.ralnevan.android.jp.LoginDialog;

import jp.co.obnonix.app.g3s.audioplayer.SoundPlayer;
import jp.mbga.a12007078.lite.R;
import stubs.Host;
import stubs.PlatformServer;

/** The start: logo, title and its buttons, and the quit confirmation. */
@RunWith(RobolectricTestRunner.class)
public class MainViewControllerTest {

    private MainViewController main;

    @Before
    public void setUp() {
        Host.install();
    }

    private void startAtTitle() {
        main = Host.start().get();
        // 6500 ms reaches the title, as logosLeadToTheTitleWhichPlaysItsMusic shows.
        Host.advance(6500);
        assertTrue(main.getCurrentController() instanceof TitleViewController);
    }

    private String dialogMessage() {
        return shadowOf((AlertDialog) Host.topDialog()).getMessage().toString();
    }

    @Test
    public void logosLeadToTheTitleWhichPlaysItsMusic() {
        main = Host.start().get();
        assertTrue(main.getCurrentController() instanceof LogoViewController);
        Host.advance(5500);
        assertTrue(main.getCurrentController() instanceof LogoViewController);
        // Effect 0 reports 0 during the logos and 1 once the title shows.
        assertEquals(0, SoundPlayer.getInstance().GetEffectState(0));
        Host.advance(1000);
        assertTrue(main.getCurrentController() instanceof TitleViewController);
        assertEquals(1, SoundPlayer.getInstance().GetEffectState(0));
    }

    @Test
    public void socialWebWithoutFlashPlayerShowsItsError() {
        Host.installSettingsApp(true);
        startAtTitle();
        // Only the settings app is installed, so the social web tap gives the error instead of
        // closing the title.
        Host.tap(main, 300, 350);
        assertEquals(main.getString(R.string.Error_FlashPlayer_Message), dialogMessage());
        assertTrue(main.getCurrentController() instanceof TitleViewController);
    }

    /** The title closes and the platform's login page follows. */
    private void loginPageFollows() throws Exception {
        // The platform server starts only after the tap, and no dialog may be on top at first; the
        // login dialog must then follow within 5000 ms.
        PlatformServer platform = PlatformServer.start();
        assertNull(Host.topDialog());
        assertTrue(Host.await(() -> Host.topDialog() instanceof LoginDialog, 5000));
        platform.stop();
    }

    @Test
    public void socialWebWithFlashPlayerClosesTheTitleForTheLogin() throws Exception {
        Host.installSettingsApp(true);
        Host.installFlashPlayer();
        startAtTitle();
        Host.tap(main, 300, 350);
        loginPageFollows();
    }

    @Test
    public void withoutTheSettingsAppATapOnTheBlinkingPromptLeadsToTheLogin() throws Exception {
        Host.installFlashPlayer();
        startAtTitle();
        // the title has faded in and its prompt blinks
        Host.advance(1500);
        // Without the settings app, the tap at (360, 856) lands on the prompt, 1500 ms after the
        // title appeared.
        Host.tap(main, 360, 856);
        loginPageFollows();
    }

    @Test
    public void settingsStartsTheSettingsAppOrSaysItIsMissing() {
        Host.installSettingsApp(true);
        startAtTitle();
        Host.tap(main, 240, 550);
        Intent started = shadowOf(main).getNextStartedActivity();
        // The settings app is started by its explicit component class name.
        assertEquals("jp.co.obnonix.app.g3s_settings.SettingsViewController", started.getComponent().getClassName());
        assertNull(Host.topDialog());
    }

    @Test
    public void settingsWithoutTheSettingsAppShowsTheCodesDialog() {
        // The debug title setting is on and no settings app is installed, so the settings tap
        // starts no activity and shows a dialog naming g3s_android_settings instead.
        Host.debugSetting("debug title", true);
        startAtTitle();
        Host.tap(main, 240, 550);
        assertNull(shadowOf(main).getNextStartedActivity());
        assertTrue(dialogMessage().contains("g3s_android_settings"));
    }

    @Test
    public void backAsksBeforeQuitting() {
        startAtTitle();
        Host.key(main, KeyEvent.KEYCODE_BACK);
        AlertDialog dialog = (AlertDialog) Host.topDialog();
        assertEquals(main.getString(R.string.Confirm_Finish_Message), dialogMessage());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // One frame lets the dialog's dismissal run.
        Host.advance(Host.FRAME_MS);
        assertNull(Host.topDialog());
        assertFalse(main.isFinishing());

        Host.key(main, KeyEvent.KEYCODE_BACK);
        dialog = (AlertDialog) Host.topDialog();
        assertNotNull(dialog);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.advance(Host.FRAME_MS);
        assertTrue(main.isFinishing());
    }
}
