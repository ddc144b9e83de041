/*
 * Runs the game's fixed-rate update loop on its own thread, stepping GL2Application and asking the
 * GL view to draw. Touches from handleTouch are kept in a TouchTracker and handed to the
 * application before each step. pause and resumeThread block and release the loop through this
 * object's monitor, and the loop ends at the stage-finish state.
 */
package jp.co.obnonix.app.g3s;

import android.os.SystemClock;
import android.util.Log;
import android.view.MotionEvent;

import jp.co.obnonix.app.g3s.input.TouchTracker;
import jp.co.obnonix.app.gl2.GL2Application;

/* ゲームのメインループを実行するスレッド */
public final class GameThread extends Thread
{
    private GL2Application app;
    private EAGLView glView;
    private TouchTracker touchHandler;
    private boolean paused;
	final EAGLView view;

	/**
	 * Integer division gives 16 ms per frame, about 60 frames per second.
	 */
	private final long frameInterval =	1000/60;

	GameThread(EAGLView eaglView, EAGLView backupView, GL2Application gl2application)
	{
		view = eaglView;
		glView = backupView;
		app = gl2application;
		touchHandler = new TouchTracker();
		paused = false;
	}

	// ゲームスレッドの一時停止。
	public final synchronized void pause()
	{
		paused = true;
	}
	/** タッチイベントをタッチ処理に渡す */
	public final boolean handleTouch(MotionEvent event)
	{
		if (touchHandler != null) {
			touchHandler.onTouch(view, event);
		}
		return true;
	}
	/**
	 * 停止中のゲームスレッドを再開します。
	 */
	public final synchronized void resumeThread()
	{
		paused = false;
		notifyAll();
	}

    public final void run()
    {
		Log.i("Game", "Main Loop Start.");
		while (true) {
			try {
				// ゲームの状態更新
				long span = 0;
				long begin = 0;
				long end = 0;
				synchronized (this) {
					// Waits until resumeThread clears the flag and notifies. The check is a loop,
					// so a wakeup while still paused goes back to waiting.
					while (paused) {
						wait();
					}
					int status = this.app.getState();

					// ゲーム初期化
					if (status == 0) {
						// In states 0 and 6 the thread only requests a frame, because the renderer
						// performs initialization and restart on the GL thread.
						if (glView.isReady()) {
							if (!glView.isRunning()) {
								glView.requestRender();
							}
						}
						span = this.frameInterval;
					}

					// リスタート中
					if (status == 6) {
						Log.i("GameMain", "GAME_RESTART");
						if (glView.isReady()) {
							if (!glView.isRunning()) {
								glView.requestRender();
							}
						}
						span = this.frameInterval;
					}

					// ゲーム中
					if (status == 1) {
						// 1フレーム分の経過時間
						begin = SystemClock.uptimeMillis();
						synchronized (this.app) {
							app.setTouch(touchHandler.isTouching(), touchHandler.getX(), touchHandler.getY() );
							this.app.step();
						}

						if (app.IsGameEnd()) {
							this.app.setState(2);
						} else if (glView.isReady()) {
							// ゲーム描画中
							glView.requestRender();
						}
						// 1フレーム分の経過時間
						end = SystemClock.uptimeMillis();
						// Sleeps for the rest of the frame. For example, a 5 ms step leaves 11 ms,
						// while a step over 16 ms gives a negative span that is raised to 0 below.
						span = frameInterval - (end - begin);
					}

					// ステージ終了
					if (status == 2) {
						Log.i("GameMain", "STAGE_FINISH");
						while (glView.isReady() == false) {
							sleep(frameInterval, 0);
						}
						if (!glView.isPaused()) {
							glView.requestRender();
						}
						// Leaves the main loop for good.
						break;
					}
				}
				// 1フレーム分まで待つ
				if (span < 0) {
					span = 0;
				}
				if (16 < span) {
					span = 16;
				}
				Thread.sleep(span, 0);
			} catch (InterruptedException e) {
				// An interrupt is only logged, and the loop carries on.
				Log.e("Renderer", e.getMessage());
			}
		}
		Log.i("Game", "Main Loop End.");
	}
}
