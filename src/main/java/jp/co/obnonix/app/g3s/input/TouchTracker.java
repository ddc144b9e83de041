/*
 * Records where a single finger touches a view and exposes it through synchronized getters.
 * onTouch keeps following one pointer id across events and falls back to the first pointer when
 * that id is gone. It stores that pointer's coordinates on down and move, and clears all state on
 * up or cancel. Every read and write of the shared fields runs inside a synchronized method.
 */
package jp.co.obnonix.app.g3s.input;

import android.view.MotionEvent;
import android.view.View;

public final class TouchTracker implements View.OnTouchListener {
	private int action;
	
	/** タッチしている場所のX座標. */
	private float touchX;

	/** タッチしている場所のY座標. */
	private float touchY;

	/** タッチフラグ. */
	private boolean touching;
	
	private final int invalidPointer = -1;
	private int pointerId;
	
	
	/**
	 * コンストラクタ.
	 */
	public TouchTracker() {
		reset();
	}
	
	/**
	 * 使用するポインタのインデックスを求める.
	 * @param event タッチイベント.
	 * @return 使用するポインタのインデックス.
	 */
	private synchronized int findPointerIndex( final MotionEvent event ){
		final int count = event.getPointerCount();
		
		// Example: with tracked id 3 and pointer ids [1,3], index 1 is returned. If id 3 has gone,
		// index 0 is used and id 1 becomes the tracked pointer.
		if( pointerId != invalidPointer ){
			for( int i = 0 ; i < count ; i++ ){
				if( pointerId == event.getPointerId(i) ){
					//このイベントを使う
					return i;
				}
			}
		}
		//今回は0番目のイベントを使う
		pointerId = event.getPointerId( 0 );
		return 0;
	}
	
	/**
	 * タッチ座標を設定する.
	 * @param x X座標.
	 * @param y Y座標.
	 */
	private synchronized void setTouchPoint( final float x, final float y ) {
		touching = true;
		touchX = x;
		touchY = y;
	}
	
	/**
	 * 内部変数をリセットする.
	 */
	private void reset() {
		touchX = 0;
		touchY = 0;
		touching = false;
		pointerId = invalidPointer;
	}
	
	public final synchronized int getX() {
		// Rounded to the nearest pixel, so 12.5 gives 13.
		return Math.round( touchX );
	}

	public final synchronized int getY() {
		return Math.round( touchY );
	}

	public final synchronized boolean isTouching() {
		return touching;
	}
	
	@Override
	public final synchronized boolean onTouch(final View v, final MotionEvent event) {
		if (event.getPointerCount() > 0) {
			final int index = findPointerIndex(event);
			action = event.getAction();
			switch (action) {
			case MotionEvent.ACTION_DOWN:
			case MotionEvent.ACTION_MOVE:
				setTouchPoint( event.getX( index ), event.getY( index ) );
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				reset();
				break;
			// When an extra finger goes down or up, the event reports a different action value, so
			// nothing changes.
			default:
				break;
			}
		} else {
			reset();
		}
		
		// Returning false leaves the event unconsumed, so the view's own touch handling still
		// runs.
		return false;
	}
}
