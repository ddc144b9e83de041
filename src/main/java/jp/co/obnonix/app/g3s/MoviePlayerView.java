/*
 * Overlays a centred VideoView with a hidden play button that shows the app icon. Clicks on the
 * button go to a MovieClickListener and the end of playback goes to a MovieCompletionListener,
 * both bound to this view. play shows the video, hides the button and restarts from the beginning
 * whatever video is set on videoView.
 */
package jp.co.obnonix.app.g3s;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.VideoView;

import jp.co.obnonix.lib.support.UIView;
import jp.mbga.a12007078.lite.R;

////////////////////////////////////////////////////////////////////////////////
/// ムービーを再生するためのビュー
////////////////////////////////////////////////////////////////////////////////
public class MoviePlayerView extends UIView {

  //////////////////////////////////////////////////////////////////////////////
  /// ビデオビュー
  //////////////////////////////////////////////////////////////////////////////
  VideoView videoView = null;

  //////////////////////////////////////////////////////////////////////////////
  /// 再生用ボタン 
  //////////////////////////////////////////////////////////////////////////////
  ImageButton playButton = null;

  //////////////////////////////////////////////////////////////////////////////
  /// コンストラクタ
  //////////////////////////////////////////////////////////////////////////////
  public MoviePlayerView(Context context) {
    super(context);

    Resources resources = context.getResources();

    {
      Bitmap icon = BitmapFactory.decodeResource(resources, R.drawable.icon);

      // ビデオビューの生成
      VideoView video = new VideoView(context);
      video.setOnCompletionListener(new MovieCompletionListener(this));
      video.requestFocus();
      // This puts the video surface above the window, so while it is shown it draws over sibling
      // views, the play button included.
      video.setZOrderOnTop(true);
      videoView = video;

      // コンテンツ追加
      FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
          ViewGroup.LayoutParams.WRAP_CONTENT,
          ViewGroup.LayoutParams.WRAP_CONTENT);
      lp.gravity = Gravity.CENTER;
      addView(video, lp);

      // >ボタンの生成
      ImageButton button = new ImageButton(context);
      button.setImageBitmap(icon);
      // A fully transparent background and zero padding leave only the icon's pixels visible.
      button.setBackgroundColor(Color.argb(0, 0, 0, 0));
      button.setPadding(0,0,0,0);
      button.setAdjustViewBounds(true);
      button.setScaleType(ImageView.ScaleType.MATRIX);
      button.setOnClickListener(new MovieClickListener(this));
      button.setVisibility(View.INVISIBLE);

      int moveX = 0;
      int moveY = 0;

      Matrix matrix = new Matrix();
      matrix.reset();
      // Translate 0, rotate 0 and scale 1 combine to an identity matrix, so the icon is drawn at
      // its decoded size from the button's top-left corner.
      matrix.preTranslate(moveX, moveY);
      matrix.preRotate(0.0f, 0.0f, 0.0f);
      matrix.preScale(1, 1);
      button.setImageMatrix(matrix);
      playButton = button;

      lp = new FrameLayout.LayoutParams(
          ViewGroup.LayoutParams.MATCH_PARENT,
          ViewGroup.LayoutParams.WRAP_CONTENT);
      lp.gravity = Gravity.LEFT;
      // The margins are raw pixels, not scaled by screen size: the button sits 240 px from the
      // left and 400 px from the top, and stretches to the parent's width minus that left margin.
      lp.setMargins(240,400,0,0);
      addView(button, lp);
    }
  }

  //////////////////////////////////////////////////////////////////////////////
  /// ムービーを再生する
  //////////////////////////////////////////////////////////////////////////////
  public final void play() {
    videoView.setVisibility(View.VISIBLE);
    playButton.setVisibility(View.INVISIBLE);
    // Seeking to 0 before start makes each call replay from the beginning instead of resuming.
    videoView.seekTo(0);
    videoView.start();
  }
}
