/*
 * Builds a splash screen holding two logo images centred on a light-grey background, plus a black
 * cover view added after them so it draws on top. The logo fades are alpha animations on that
 * cover: fading it from opaque to clear reveals the logo, holding at zero keeps it shown, and
 * fading back to opaque hides it. All six animations report to one LogoAnimationListener built
 * with this view, and playIntro starts the sequence with fadeInLogo. releaseAnimations and
 * releaseViews null fields that playIntro and hideLogo dereference, so neither of those may be
 * called afterwards.
 */
package jp.co.obnonix.app.g3s;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;

import jp.co.obnonix.lib.support.UIView;
import jp.mbga.a12007078.lite.R;

////////////////////////////////////////////////////////////////////////////////
/// ロゴを表示するためのビュー
////////////////////////////////////////////////////////////////////////////////
public class LogoView extends UIView {

  //////////////////////////////////////////////////////////////////////////////
  /// ロゴグループ
  //////////////////////////////////////////////////////////////////////////////
  View logoGroupView = null;

  //////////////////////////////////////////////////////////////////////////////
  /// ロゴブランド
  //////////////////////////////////////////////////////////////////////////////
  View logoBrandView = null;

  //////////////////////////////////////////////////////////////////////////////
  /// 背景用ビュー
  //////////////////////////////////////////////////////////////////////////////
  View backgroundView = null;

  //////////////////////////////////////////////////////////////////////////////
  /// 完了リスナ
  //////////////////////////////////////////////////////////////////////////////
  ViewEventListener listener = null;

  //////////////////////////////////////////////////////////////////////////////
  /// ロゴフェードイン
  //////////////////////////////////////////////////////////////////////////////
  Animation fadeInLogo = new AlphaAnimation(1.0f, 0.0f);

  //////////////////////////////////////////////////////////////////////////////
  /// ロゴホールド
  //////////////////////////////////////////////////////////////////////////////
  Animation holdLogo = new AlphaAnimation(0.0f, 0.0f);

  //////////////////////////////////////////////////////////////////////////////
  /// ロゴフェードアウト
  //////////////////////////////////////////////////////////////////////////////
  Animation fadeOutLogo = new AlphaAnimation(0.0f, 1.0f);

  //////////////////////////////////////////////////////////////////////////////
  /// ロゴフェードイン
  //////////////////////////////////////////////////////////////////////////////
  Animation fadeInSplash = new AlphaAnimation(1.0f, 0.0f);

  //////////////////////////////////////////////////////////////////////////////
  /// ロゴホールド
  //////////////////////////////////////////////////////////////////////////////
  Animation holdSplash = new AlphaAnimation(0.0f, 0.0f);

  //////////////////////////////////////////////////////////////////////////////
  /// ロゴフェードアウト
  //////////////////////////////////////////////////////////////////////////////
  Animation fadeOutSplash = new AlphaAnimation(0.0f, 1.0f);

  //////////////////////////////////////////////////////////////////////////////
  /// コンストラクタ
  //////////////////////////////////////////////////////////////////////////////
  public LogoView(Context context) {
    super(context);

    // リスナの設定
    LogoAnimationListener listener = new LogoAnimationListener(this);
    // Each fade lasts 500 ms and each hold 2000 ms, so one fade-in, hold and fade-out run takes 3
    // seconds.
    fadeInLogo.setDuration(500);
    holdLogo.setDuration(2000);
    fadeOutLogo.setDuration(500);
    fadeInSplash.setDuration(500);
    holdSplash.setDuration(2000);
    fadeOutSplash.setDuration(500);
    // Because the listener is shared, each callback carries the Animation instance that fired,
    // which identifies which of the six it came from.
    fadeInLogo.setAnimationListener(listener);
    holdLogo.setAnimationListener(listener);
    fadeOutLogo.setAnimationListener(listener);
    fadeInSplash.setAnimationListener(listener);
    holdSplash.setAnimationListener(listener);
    fadeOutSplash.setAnimationListener(listener);

    // リソースを読み込む
    Resources resources = context.getResources();
    Bitmap logoGroup = BitmapFactory.decodeResource(resources, R.drawable.logo_group);
    Bitmap logoBrand = BitmapFactory.decodeResource(resources, R.drawable.logo_brand);

    // ウィンドウ情報の取得
    DisplayMetrics metrics = context.getResources().getDisplayMetrics();

    // デフォルトの表示領域
    int parentW = metrics.widthPixels;
    int parentH = metrics.heightPixels;

    // 拡大率の計算
    float scale = parentW / (320.0f);

    // ビューの背景色
    setBackgroundColor(Color.argb(255, 235, 235, 235));

    // ロゴグループのイメージビュー
    if (logoGroupView == null) {
      ImageView groupView = new ImageView(context);
      groupView.setImageBitmap(logoGroup);
      groupView.setBackgroundColor(Color.argb(255, 0, 0, 0));
      groupView.setAdjustViewBounds(true);
      // The MATRIX scale type makes the view draw the bitmap through exactly the image matrix set
      // below, with no fitting to the view's bounds.
      groupView.setScaleType(ImageView.ScaleType.MATRIX);

      float logoW = scale * logoGroup.getWidth();
      float logoH = scale * logoGroup.getHeight();
      // These offsets centre the scaled image on the screen: with a 1080×1920 screen, scale 3.375
      // and a 200×100 bitmap, the image is 675×337.5 and the offset is 540 − 337.5 = 202 by 960 −
      // 168.75 = 791 after truncation.
      int moveX = (int)((parentW/2) + (-logoW/2.0f));
      int moveY = (int)((parentH/2) + (-logoH/2.0f));

      Matrix matrix = new Matrix();
      matrix.reset();
      // Pre-multiplying yields translate × rotate × scale, so each bitmap point is scaled first
      // and then moved; the zero-degree rotation leaves it unchanged.
      matrix.preTranslate(moveX, moveY);
      matrix.preRotate(0.0f, 0.0f, 0.0f);
      matrix.preScale(scale, scale);
      groupView.setImageMatrix(matrix);

      logoGroupView = groupView;
    }
    addView(logoGroupView);

    // ロゴブランドのイメージビュー
    if (logoBrandView == null) {
      ImageView brandView = new ImageView(context);
      brandView.setImageBitmap(logoBrand);
      brandView.setBackgroundColor(Color.argb(255, 0, 0, 0));
      brandView.setAdjustViewBounds(true);
      brandView.setScaleType(ImageView.ScaleType.MATRIX);

      float logoW = scale * logoBrand.getWidth();
      float logoH = scale * logoBrand.getHeight();
      int moveX = (int)((parentW/2) + (-logoW/2.0f));
      int moveY = (int)((parentH/2) + (-logoH/2.0f));

      Matrix matrix = new Matrix();
      matrix.reset();
      matrix.preTranslate(moveX, moveY);
      matrix.preRotate(0.0f, 0.0f, 0.0f);
      matrix.preScale(scale, scale);
      brandView.setImageMatrix(matrix);

      logoBrandView = brandView;
    }
    addView(logoBrandView);

    // 背景用のビュー
    if (backgroundView == null) {
      View background = new View(context);
      background.setBackgroundColor(Color.argb(255, 0, 0, 0));
      backgroundView = background;
    }
    // Added last so the black cover sits above both logos; at full opacity it hides them until an
    // animation lowers its alpha.
    addView(backgroundView);

    // 初期状態としては、ロゴグループのみが、
    // フェードイン&フェードアウトする
    logoGroupView.setVisibility(View.INVISIBLE);
    logoBrandView.setVisibility(View.INVISIBLE);
  }

  //////////////////////////////////////////////////////////////////////////////
  /// オープニングイベントの実行
  //////////////////////////////////////////////////////////////////////////////
  public final void playIntro() {
    logoGroupView.setVisibility(View.VISIBLE);
    logoBrandView.setVisibility(View.INVISIBLE);
    // The animation runs on the cover, not on the logo, so the logo appears as the black cover
    // turns transparent.
    backgroundView.startAnimation(fadeInLogo);
  }

  //////////////////////////////////////////////////////////////////////////////
  /// ロゴを隠す
  //////////////////////////////////////////////////////////////////////////////
  final void hideLogo() {
    // Only visibility changes here; the cover view and any animation running on it are left as
    // they are.
    logoGroupView.setVisibility(View.INVISIBLE);
    logoBrandView.setVisibility(View.INVISIBLE);
  }

  //////////////////////////////////////////////////////////////////////////////
  /// アニメーションの解放
  //////////////////////////////////////////////////////////////////////////////
  final void releaseAnimations() {
    // Clearing the running animation removes its alpha from the cover, which then draws as opaque
    // black again.
    backgroundView.clearAnimation();
    fadeInLogo = null;
    holdLogo = null;
    fadeOutLogo = null;
    fadeInSplash = null;
    holdSplash = null;
    fadeOutSplash = null;
  }

  //////////////////////////////////////////////////////////////////////////////
  /// ビューの解放
  //////////////////////////////////////////////////////////////////////////////
  final void releaseViews() {
    // Every child, including the cover, is detached before the references are cleared.
    removeAllViews();
    logoGroupView = null;
    logoBrandView = null;
    backgroundView = null;
  }

  //////////////////////////////////////////////////////////////////////////////
  /// リスナの設定
  //////////////////////////////////////////////////////////////////////////////
  public void setListener(ViewEventListener l) {
    // Replaces any earlier listener; the field starts as null.
    listener = l;
  }
}
