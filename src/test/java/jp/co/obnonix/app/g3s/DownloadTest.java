/*
 * Runs the resource download against local servers. setUp writes two files into a temporary folder
 * that GameServer serves as the manifest's resources, installs the apps, and resets the platform
 * core and the login manager. Each test starts the app, logs in through the title's social web and
 * walks the warning, download and complete screens with taps at the screen centre. showing both
 * checks the current controller and records each change of controller in order, so a failed
 * assertion can print the path the app took. Downloaded files are compared with their sources in
 * the app's external files directory, and tearDown stops both servers.
 */
package jp.co.obnonix.app.g3s;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.ralnevan.android.jp.LoginDialog;

import jp.mbga.a12007078.lite.R;
import stubs.GameServer;
import stubs.Host;
import stubs.HostWebView;
import stubs.PlatformCore;
import stubs.PlatformServer;

/** The resources named in the game server's manifest: warning, download and complete screens. */
@RunWith(RobolectricTestRunner.class)
public class DownloadTest {
    /**
     * Holds the served resources. JUnit creates it before each test and deletes it afterwards.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private PlatformServer platform;
    private GameServer game;
    private MainViewController main;
    private org.robolectric.android.controller.ActivityController<MainViewController> app;
    private File resources;
    /**
     * Names of the controllers seen by showing, with consecutive repeats dropped. For example,
     * polling Warning, Warning, Download gives [WarningViewController, DownloadViewController].
     */
    private final List<String> screens = new ArrayList<String>();

    @Before
    public void setUp() throws Exception {
        resources = folder.newFolder("res");
        new File(resources, "audio/BGM").mkdirs();
        // One nested file and one top-level file, so the manifest covers both a subdirectory path
        // and a root file.
        Files.write(new File(resources, "audio/BGM/bgm_web.ogg").toPath(), "bgm bytes".getBytes(StandardCharsets.UTF_8));
        Files.write(new File(resources, "stage1.dat").toPath(), "stage one".getBytes(StandardCharsets.UTF_8));
        platform = PlatformServer.start();
        game = GameServer.start();
        game.serveResources(resources);
        Host.install();
        Host.installSettingsApp(true);
        Host.installFlashPlayer();
        // Both are reset before the app starts, so no login or platform state from an earlier test
        // carries over.
        PlatformCore.reset();
        jp.co.obnonix.app.g3s.auth.ralnevan.LoginManager.getInstance().reset();
    }

    @After
    public void tearDown() {
        platform.stop();
        game.stop();
    }

    /** Starts the app, logs in from the title's social web, and waits until the session began. */
    private void startAndLogIn(boolean loginPage) {
        app = Host.start();
        main = app.get();
        Host.advance(6500);
        Host.tap(main, 330, 350);
        // With loginPage false no login page is answered, so the session must begin without one.
        if (loginPage) {
            assertTrue(Host.await(() -> Host.topDialog() instanceof LoginDialog, 5000));
            // Loading the platform's login URL for the user logs in directly, without tapping a
            // link on the page.
            Host.webViewIn(Host.topDialog().getWindow().getDecorView()).loadUrl(platform.url("/_lg?sso=login&user=player"));
        }
        assertTrue(Host.await(() -> main.sid != null, 5000));
    }

    private boolean showing(Class<?> screen) {
        Object current = main.getCurrentController();
        String name = current == null ? "none" : current.getClass().getSimpleName();
        // Only a change of controller is recorded, because the await polls this many times while
        // one screen is showing.
        if (screens.isEmpty() || !screens.get(screens.size() - 1).equals(name)) screens.add(name);
        return screen.isInstance(current);
    }


    /** The social page shows the game's top page. */
    private boolean topPageShown() {
        if (!(main.getCurrentController() instanceof SocialWebViewController2)) return false;
        HostWebView page = org.robolectric.shadow.api.Shadow.extract(((SocialWebViewController2) main.getCurrentController()).socialWebView.getWebView());
        // The whole URL, query included, must equal SocialPageCase.TOP.
        return SocialPageCase.TOP.equals(page.getLastPageUrl());
    }

    private String downloaded(String name) throws Exception {
        // Files are saved under getExternalFilesDir(null) at the manifest's relative paths, such
        // as audio/BGM/bgm_web.ogg.
        return new String(Files.readAllBytes(new File(main.getExternalFilesDir(null), name).toPath()), StandardCharsets.UTF_8);
    }

    @Test
    public void aFirstRunDownloadsThroughTheThreeScreensAndASecondRunSkipsThem() throws Exception {
        startAndLogIn(true);
        assertTrue(Host.await(() -> showing(WarningViewController.class), 5000));
        Host.advance(1500);
        Host.tap(main, 360, 640);
        boolean complete = Host.await(() -> showing(CompleteViewController.class), 10000);
        // The message carries the screens seen, the top dialog and whether stage1.dat exists, so a
        // stuck download can be told apart from a wrong screen.
        assertTrue(screens + " " + Host.topDialog() + " " + new File(main.getExternalFilesDir(null), "stage1.dat").exists(), complete);
        // The download screen must have been passed through, not skipped.
        assertTrue(screens.toString(), screens.contains("DownloadViewController"));
        assertEquals("bgm bytes", downloaded("audio/BGM/bgm_web.ogg"));
        assertEquals("stage one", downloaded("stage1.dat"));
        Host.advance(2000);
        Host.tap(main, 360, 640);
        assertTrue(Host.await(this::topPageShown, 5000));

        // Clearing screens lets the second run's path be checked on its own. The app starts again
        // within the same test, so the files downloaded above are still present.
        screens.clear();
        startAndLogIn(false);
        // Either outcome ends the wait, and the assertion below then tells which screens appeared.
        assertTrue(Host.await(() -> showing(WarningViewController.class) || topPageShown(), 5000));
        assertTrue(screens.toString(), !screens.contains("WarningViewController") && !screens.contains("DownloadViewController"));
    }

    @Test
    public void aFileThatFailsAsksToRetryAndThenArrives() throws Exception {
        File stage = new File(resources, "stage1.dat");
        startAndLogIn(true);
        assertTrue(Host.await(() -> showing(WarningViewController.class), 5000));
        // The file is deleted after the warning shows, so the server cannot serve stage1.dat when
        // the download runs.
        stage.delete();
        Host.advance(1500);
        Host.tap(main, 360, 640);
        // ProgressDialog extends AlertDialog, so it is excluded here; the wait must end on the
        // retry prompt, not on the progress dialog.
        assertTrue(Host.await(() -> Host.topDialog() instanceof AlertDialog && !(Host.topDialog() instanceof android.app.ProgressDialog), 10000));
        AlertDialog retry = (AlertDialog) Host.topDialog();
        // The file is written back before the retry, so the second attempt succeeds.
        Files.write(stage.toPath(), "stage one".getBytes(StandardCharsets.UTF_8));
        retry.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(Host.await(() -> showing(CompleteViewController.class), 10000));
        assertEquals("stage one", downloaded("stage1.dat"));
    }

    @Test
    public void withoutStorageTheDownloadSaysSo() {
        // With external storage reported as removed, the download has nowhere to write, and the
        // app answers with Error_Device_Message_02.
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_REMOVED);
        startAndLogIn(true);
        assertTrue(Host.await(() -> showing(WarningViewController.class), 5000));
        Host.advance(1500);
        Host.tap(main, 360, 640);
        assertTrue(Host.await(() -> Host.topDialog() instanceof AlertDialog && !(Host.topDialog() instanceof android.app.ProgressDialog), 5000));
        assertEquals(main.getString(R.string.Error_Device_Message_02), shadowOf((AlertDialog) Host.topDialog()).getMessage().toString());
    }

    @Test
    public void theDownloadWaitsWhileTheAppIsAwayAndItsBackgroundSwitchIsKept() throws Exception {
        // Holding the resources keeps the download from finishing, so the test can pause the app
        // in the middle of it.
        game.holdResources(true);
        startAndLogIn(true);
        assertTrue(Host.await(() -> showing(WarningViewController.class), 5000));
        Host.advance(1500);
        Host.tap(main, 360, 640);
        assertTrue(Host.await(() -> showing(DownloadViewController.class), 5000));
        DownloadViewController download = (DownloadViewController) main.getCurrentController();
        android.widget.CheckBox background = download.downloadView.checkBox;
        background.performClick();
        // Clicking the checkbox stores its state at once in the G3S_BACKGROUND_DL_ENABLED
        // preference.
        assertEquals(background.isChecked(), jp.co.obnonix.lib.storage.PreferenceHelper.getBoolean("G3S_BACKGROUND_DL_ENABLED"));
        // Background downloading is left off, so the pause below has to stop the download.
        if (background.isChecked()) background.performClick();

        app.pause();
        game.holdResources(false);
        // 500 ms pass with the resources released. stage1.dat must still be missing, which shows
        // nothing was fetched while the app was paused.
        Host.await(() -> false, 500);
        assertTrue(!new File(main.getExternalFilesDir(null), "stage1.dat").exists());
        app.resume();
        assertTrue(Host.await(() -> showing(CompleteViewController.class), 10000));
        assertEquals("stage one", downloaded("stage1.dat"));
    }
}
