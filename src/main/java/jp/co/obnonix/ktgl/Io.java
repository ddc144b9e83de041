/*
 * Creates one Http at construction, bound to the GL surface view passed in, and keeps it for as
 * long as this Io lives.
 */
package jp.co.obnonix.ktgl;

import android.content.Context;

import jp.co.obnonix.app.g3s.G3SGLSurfaceView;

/**
 * C++から利用する入出力.
 * The native core reaches HTTP through the Http held here; its answers come back on the GL
 * thread of the view.
 */
public class Io {

	private Http http_ = null;

	public Io( final G3SGLSurfaceView view, final Context context ){
		http_ = new Http( view );
	}
}
