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

import jp.co.obnonix.app.g3s.audioplayer.SoundPlayer;
import jp.mbga.a12007078.lite.R;
import stubs.Host;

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
        assertEquals(0, SoundPlayer.getInstance().GetEffectState(0));
        Host.advance(1000);
        assertTrue(main.getCurrentController() instanceof TitleViewController);
        assertEquals(1, SoundPlayer.getInstance().GetEffectState(0));
    }

    @Test
    public void socialWebWithoutFlashPlayerShowsItsError() {
        Host.installSettingsApp(true);
        startAtTitle();
        Host.tap(main, 300, 350);
        assertEquals(main.getString(R.string.Error_FlashPlayer_Message), dialogMessage());
        assertTrue(main.getCurrentController() instanceof TitleViewController);
    }

    @Test
    public void socialWebWithFlashPlayerClosesTheTitle() {
        Host.installSettingsApp(true);
        Host.installFlashPlayer();
        startAtTitle();
        TitleView title = (TitleView) main.getCurrentController().getView().getChildAt(0);
        Host.tap(main, 300, 350);
        assertNull(Host.topDialog());
        assertNotNull(title.webButton);
        Host.advance(1200);
        assertNull("the title's closing has run to its end", title.webButton);
    }

    @Test
    public void settingsStartsTheSettingsAppOrSaysItIsMissing() {
        Host.installSettingsApp(true);
        startAtTitle();
        Host.tap(main, 240, 550);
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals("jp.co.obnonix.app.g3s_settings.SettingsViewController", started.getComponent().getClassName());
        assertNull(Host.topDialog());
    }

    @Test
    public void settingsWithoutTheSettingsAppShowsTheCodesDialog() {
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
