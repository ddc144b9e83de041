/*
 * A GL surface view that hosts the game. It builds a GL2Glue application object, a GameRenderer
 * and a GameThread that share it, and shows a loading dialog from construction until
 * dismissLoadingDialog is called. Pause records the application's state and resume hands it back
 * to the renderer. Touches and suspension are queued with queueEvent, while UI-side work is posted
 * to a Handler.
 */
package jp.co.obnonix.app.g3s;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import javax.microedition.khronos.egl.EGL10;

import jp.co.obnonix.app.g3s.data.GameParams;
import jp.co.obnonix.app.g3s.dialog.LoadingDialog;
import jp.co.obnonix.app.gl2.GL2Application;
import jp.co.obnonix.app.gl2.GL2Glue;

public class EAGLView extends G3SGLSurfaceView implements SurfaceHolder.Callback {

	// ****************************************
	// Constructors
	// ****************************************
	public EAGLView(Context context) {
		this(context, false, 0, 0);
	}

	public EAGLView(Context context, boolean translucent, int depth, int stencil) {
		super(context);

		this.setDebugFlags(3);

		// Translucent surfaces get an 8-bit-per-channel configuration with alpha; otherwise a
		// 5-6-5 colour configuration with no alpha is used. depth and stencil pass through
		// unchanged in both cases.
		if (translucent) {
			this.getHolder().setFormat(PixelFormat.TRANSLUCENT);
		}
		setEGLContextFactory(new EglContextFactory());
		setEGLConfigChooser(translucent ? new EglConfigChooser(8, 8, 8, 8, depth, stencil) : new EglConfigChooser(5, 6, 5, 0, depth, stencil));
		this.setClickable(true);

		// glApp must exist before the renderer and the game thread, since both receive it, and the
		// thread starts running at once.
		glApp = new GL2Glue(this.getContext(), this);
		glApp.setState(0);

		DisplayMetrics metrics = this.getContext().getResources().getDisplayMetrics();
		glApp.setDeviceResolution(metrics.widthPixels, metrics.heightPixels);

		renderer = new GameRenderer(this, glApp);
		setRenderer(renderer);
		setRenderMode(0);

		gameThread = new GameThread(this, this, glApp);
		gameThread.start();

		// The Handler is bound to the constructing thread's looper, which is where the posted view
		// and result tasks run.
		handler = new Handler();
		loadingDialog = new LoadingDialog(this.getContext(), "読み込み中...");
		loadingDialog.show();
	}

	// ****************************************
	// public methods
	// ****************************************
	public static void setupHolder() {
	}

	// Logs every pending EGL error until the error queue is empty.
	static void checkEglError(String prompt, EGL10 egl) {
		int error;
		while ((error = egl.eglGetError()) != EGL10.EGL_SUCCESS) {
			Log.e("EAGLView", String.format("%s: EGL error: 0x%x", prompt, Integer.valueOf(error)));
		}
	}

	static void dismissLoadingDialog(EAGLView view) {
		view.loadingDialog.dismiss();
	}

	static void postToHandler(EAGLView view) {
		view.handler.post(new ViewUpdateTask(view));
	}

	public static void logDestroy() {
		Log.i("EAGLView", "onDestroy");
	}

	public final void gameInit(GameParams params) {
		// Locking glApp keeps initialization from interleaving with any other block synchronized
		// on the same object.
		synchronized (glApp) {
			glApp.gameInit(params);
		}
	}

	public final void checkRendererNotSet() {
		setRenderMode(0);
	}

	public final void runOnHandler() {
		handler.post(new ResultDataTask(this));
	}

	public final boolean isReady() {
		return renderer.isSurfaceReady();
	}

	public final boolean isPaused() {
		return renderer.isStageFinished();
	}

	public final boolean isRunning() {
		return renderer.isGameRunning();
	}

	@Override
	public final void onResume() {
		Log.i("EAGLView", "onResume");

		glApp.setState(6);
		// savedState holds what getState returned at the last pause, or 0 if the view has never
		// been paused.
		renderer.setRestartState(savedState);
		gameThread.resumeThread();
		super.onResume();
	}

	@Override
	public final void onPause() {
		Log.i("EAGLView", "onPause");

		// The game thread stops first, then the renderer is reset and a SuspendTask is queued. The
		// state is read after all of that and before super.onPause.
		gameThread.pause();
		renderer.reset();
		setRenderMode(0);
		queueEvent(new SuspendTask(EAGLView.this));

		savedState = glApp.getState();
		super.onPause();
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Touches are handled on the GL thread and always reported as consumed. The GL thread gets
		// its own copy, since the framework reuses the event once this returns.
		queueEvent(new TouchEventTask(EAGLView.this, MotionEvent.obtain(event)));
		return true;
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		Log.i("EAGLView", "surfaceDestroyed");
		super.surfaceDestroyed(holder);
	}

	/**
	 * Set by EAGLViewController to itself when it builds the view.
	 */
	public GameValuesCallback controller = null;
	GL2Application glApp = null;
	private GameRenderer renderer = null;
	Handler handler = null;
	GameThread gameThread = null;
	LoadingDialog loadingDialog = null;
	private int savedState;
}
