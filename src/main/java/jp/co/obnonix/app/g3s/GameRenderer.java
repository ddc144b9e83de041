/*
 * Drives the GL side of the game state machine held by GL2Application, one step per drawn frame.
 * onSurfaceCreated and onSurfaceChanged set up graphics and size. onDrawFrame reads the
 * application state and performs initialization, rendering, stage teardown, restart or error
 * teardown, then signals EAGLView. The surfaceReady, gameRunning and stageFinished flags are
 * polled from outside, and most calls into the application hold its monitor, which the game thread
 * also takes while stepping.
 */
package jp.co.obnonix.app.g3s;

import android.os.SystemClock;
import android.util.Log;

import javax.microedition.khronos.opengles.GL10;

import jp.co.obnonix.app.gl2.GL2Application;
import jp.co.obnonix.lib.storage.PreferenceHelper;

public final class GameRenderer implements Renderer {

    private GL2Application app;
    private long frameStart;
    private long frameEnd;
    private long frameDuration;
    long startTime;
    private boolean surfaceReady;
    private boolean gameRunning;
    private boolean stageFinished;
    private int restartState;
    private boolean firstFrame;
	final EAGLView view;

    GameRenderer(EAGLView eaglView, GL2Application gl2application) {
	view = eaglView;
	app = null;
	startTime = SystemClock.uptimeMillis();
	app = gl2application;
	surfaceReady = false;
	gameRunning = false;
	stageFinished = false;
	// -1 means no restart target has been set, so a restart with this value leaves the application
	// in state -1.
	restartState = -1;
	firstFrame = true;
    }

    public final synchronized void setRestartState(int i) {
	restartState = i;
    }

    @Override
    public final void onSurfaceChanged(int width, int height) {
	Log.i("Renderer", "onSurfaceChanged");
	// Only the first size change after a surface creation is forwarded, because onSurfaceCreated
	// clears surfaceReady and this method sets it.
	synchronized (this.app) {
	    if (!this.surfaceReady) {
		this.app.changeSurface(width, height);
	    }
	}
	this.surfaceReady = true;
    }

    /**
     * Surface生成時にグラフィックスを初期化します。
     */
    @Override
    public final void onSurfaceCreated(GL10 gl10) {
	Log.i("before initGraphics", "extensions : "
		+ gl10.glGetString(GL10.GL_EXTENSIONS));
	Log.i("Renderer", "onSurfaceCreated");
	synchronized (app) {
	    app.initGraphics();
	    surfaceReady = false;
	}
    }

    public final boolean isSurfaceReady() {
	return this.surfaceReady;
    }

    public final synchronized void reset() {
	gameRunning = false;
	surfaceReady = false;
	firstFrame = true;
    }

    public final boolean isGameRunning() {
	return gameRunning;
    }

    public final boolean isStageFinished() {
	return stageFinished;
    }

    @Override
    public final void onDrawFrame() {
	// The first frame after construction or reset only clears the flag and draws nothing.
	if (firstFrame) {
	    firstFrame = false;
	} else {
	    frameStart = SystemClock.uptimeMillis();
	    // Read once for states 0, 1 and 2. States 6 and 7 are read again below, so an
	    // initialization failure that sets state 7 is torn down in this same frame.
	    int state = app.getState();

	    // ゲーム初期化
	    if (state == 0) {
		gameRunning = true;
		Log.i("Renderer", "GL2Application.GAME_INITIALIZE");
		boolean result = app.initEffect();
		if (result == true) {
		    result = app.initGame();
		    if (result == true) {
			try {
			    app.step();
			} catch (Exception e) {
			    e.printStackTrace();
			}
			app.setState(1);
			EAGLView.postToHandler(view);
		    } else {
			// gameinit error
			PreferenceHelper.putBoolean(
				"G3S_FILE_RESTRICT_CHECK", true);

			app.setState(7);
			EAGLView.postToHandler(view);
			view.gameThread.pause();
		    }
		} else {
		    // initeffect error
		    PreferenceHelper.putBoolean(
			    "G3S_FILE_RESTRICT_CHECK", true);
		    app.setState(7);
		    EAGLView.postToHandler(view);
		    view.gameThread.pause();
		}
	    }

	    // ゲーム中
	    if (state == 1) {
		// surfaceReady stays false while rendering, so isSurfaceReady returns true only between
		// finished frames.
		surfaceReady = false;
		synchronized (app) {
		    app.render();
		}
		app.renderFinish();
		surfaceReady = true;
	    }

	    // ステージ終了
	    if (state == 2) {
		stageFinished = true;
		surfaceReady = false;
		synchronized (app) {
		    view.runOnHandler();
		    app.end();
		    view.checkRendererNotSet();
                    // Returning to -1 and clearing restartState leaves the renderer idle until the
                    // application state changes again.
                    app.setState(-1);
		    gameRunning = false;
		    restartState = -1;
		}
		Log.i("Renderer", "GL2Application.STAGE_FINISH");
	    }

	    // リスタート処理
	    if (app.getState() == 6) {
		gameRunning = true;
		synchronized (app) {
		    app.restart();
		    app.setState(restartState);
		}
		Log.i("Renderer", "restart finish");
	    }
	    // エラー
	    if (app.getState() == 7) {
		surfaceReady = false;
		synchronized (app) {
		    app.end();
		    view.checkRendererNotSet();
		    app.setState(-1);
		    gameRunning = false;
		    restartState = -1;
		}
	    }
	    frameEnd = SystemClock.uptimeMillis();
	    frameDuration = frameEnd - frameStart;
	}
    }

}
