/*
 * Drives a local battle from start to finish. setUp installs the host environment with the
 * settings app, starts the activity and advances 6500 ms so the title is up. Each test then taps
 * the title at (150, 350) to enter the battle and waits with Host.await until playing reports
 * engine state 1 with no dialog on top. It holds a touch at the screen centre until the title
 * controller returns, and reads the result values from the battle it captured before the title
 * replaced it.
 */
package jp.co.obnonix.app.g3s;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import jp.co.obnonix.app.g3s.data.GameValues;
import stubs.Host;

/** The local battle from the title's app button, on the engine and renderer stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class BattleTest {
    /**
     * Upper bound for every Host.await in these tests; if a wait runs this long, the assertion
     * around it fails.
     */
    private static final long REAL_TIME_MS = 10000;

    private ActivityController<MainViewController> app;
    private MainViewController main;

    @Before
    public void setUp() {
        Host.install();
        Host.installSettingsApp(true);
        app = Host.start();
        main = app.get();
        // MainViewControllerTest shows that the title arrives between 5500 and 6500 ms, so this
        // wait ends on the title.
        Host.advance(6500);
    }

    private EAGLViewController battle() {
        return (EAGLViewController) main.getCurrentController();
    }

    /** The battle is playing with no dialog over it, so that a touch reaches it. */
    static boolean playing(MainViewController main) {
        // Static so that OnlineBattleTest can reuse the same check with its own main.
        return main.getCurrentController() instanceof EAGLViewController
                && ((EAGLViewController) main.getCurrentController()).glView.glApp.getState() == 1 && Host.topDialog() == null;
    }

    private boolean playing() {
        return playing(main);
    }

    private void hold(boolean down) {
        // ACTION_DOWN without an ACTION_UP keeps the touch held across frames. Each test sends the
        // matching up once the title is back.
        Host.touch(main, down ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_UP, 360, 640);
    }

    @Test
    public void appBattleOpensTheBattleWithItsLoadingDialogUntilTheEngineIsUp() {
        Host.tap(main, 150, 350);
        assertTrue(main.getCurrentController() instanceof EAGLViewController);
        assertTrue(Host.topDialog() instanceof android.app.ProgressDialog);
        assertTrue(Host.await(this::playing, REAL_TIME_MS));
    }

    @Test
    public void aHeldTouchWinsTheBattleAndTheTitleReturns() throws Exception {
        Host.tap(main, 150, 350);
        EAGLViewController battle = battle();
        assertTrue(Host.await(this::playing, REAL_TIME_MS));
        hold(true);
        assertTrue(Host.await(() -> main.getCurrentController() instanceof TitleViewController, REAL_TIME_MS));
        hold(false);
        GameValues values = new GameValues();
        // The battle controller is read through the reference captured earlier, because battle()
        // would now cast the title controller and throw.
        battle.glView.glApp.getResultData(values);
        // A held touch in the local battle yields result 1, count 3 and hp 300.
        assertEquals(1, values.result);
        assertEquals(3, values.count);
        assertEquals(300, values.hp);
    }

    @Test
    public void theBattleGoesOnAfterThePauseAndResumeOfTheApp() {
        Host.tap(main, 150, 350);
        EAGLViewController battle = battle();
        assertTrue(Host.await(this::playing, REAL_TIME_MS));
        app.pause();
        // Pausing the activity takes the GL view out of its ready state. The resume must bring the
        // engine back to state 1 before the held touch can end the battle.
        assertFalse(battle.glView.isReady());
        app.resume();
        assertTrue(Host.await(this::playing, REAL_TIME_MS));
        hold(true);
        assertTrue(Host.await(() -> main.getCurrentController() instanceof TitleViewController, REAL_TIME_MS));
        hold(false);
    }
}
