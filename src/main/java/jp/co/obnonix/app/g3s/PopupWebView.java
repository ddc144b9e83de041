/*
 * Shows a web page on a white full-screen panel, with a close button pinned to the top right and a
 * spinner dialog carrying a loading message. Page events go to a PopupWebViewClient and touches on
 * the button go to a PopupTouchListener, both given this view. Pages can call a PopupWebViewHolder
 * that is exposed to JavaScript under the name g3s. close dismisses the dialog, hides the button
 * and stops loading, then runs the callback set with setListener, if there is one.
 */
package jp.co.obnonix.app.g3s;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;

import jp.co.obnonix.lib.support.UIView;
import jp.co.obnonix.lib.support.UIWebView;
import jp.co.obnonix.lib.ui.CustomImageButton;
import jp.mbga.a12007078.lite.R;

////////////////////////////////////////////////////////////////////////////////
/// ソーシャルWebのためのピンポイント用ビュー
////////////////////////////////////////////////////////////////////////////////
public class PopupWebView extends UIView {

  //////////////////////////////////////////////////////////////////////////////
  /// WEBビュー
  //////////////////////////////////////////////////////////////////////////////
  private UIWebView webView = null;

  //////////////////////////////////////////////////////////////////////////////
  /// クローズボタン
  //////////////////////////////////////////////////////////////////////////////
  ImageButton closeButton = null;

  //////////////////////////////////////////////////////////////////////////////
  /// プログレスダイアログ
  //////////////////////////////////////////////////////////////////////////////
  ProgressDialog progressDialog = null;

  //////////////////////////////////////////////////////////////////////////////
  /// リスナ
  //////////////////////////////////////////////////////////////////////////////
  private ActionCallback listener = null;

  //////////////////////////////////////////////////////////////////////////////
  /// コンストラクタ
  //////////////////////////////////////////////////////////////////////////////
  public PopupWebView(Context context) {
    super(context);

    // ウィンドウ情報の取得
    DisplayMetrics metrics = context.getResources().getDisplayMetrics();

    // デフォルトの表示領域
    int parentW = metrics.widthPixels;
    int parentH = metrics.heightPixels;
    float parentM = metrics.scaledDensity;

    // 拡大率の計算
    float scale = parentW / (320.0f);

    // スプライト取り出し用
    Resources resources = context.getResources();

    // 画像リソース取得
    Bitmap logoButton = BitmapFactory.decodeResource(resources, R.drawable.button_close);

    setBackgroundColor(Color.argb(255, 255, 255, 255));

    // WEBView生成
    {
      // The web view is added first with default layout parameters, so the close button added next
      // is drawn above it.
      UIWebView web = SocialWebView.createWebView(context);
      web.setWebViewClient(new PopupWebViewClient(this));
      webView = web;
      addView(web);
    }


    // クローズボタン画像の設定
    {
      CustomImageButton button = new CustomImageButton(context);
      button.setImageBitmap(logoButton, 0);
      button.setImageBitmap(logoButton, 1);
      button.setBackgroundColor(Color.argb(0, 0, 0, 0));
      button.setAdjustViewBounds(true);
      button.setScaleType(ImageView.ScaleType.MATRIX);
      button.setOnTouchListener(new PopupTouchListener(this));

      int moveX = (int)(0.0f);
      int moveY = (int)(0.0f);

      Matrix matrix = new Matrix();
      matrix.reset();
      matrix.preTranslate(moveX, moveY);
      matrix.preRotate(0.0f, 0.0f, 0.0f);
      // The image matrix scales the bitmap by width/320, the same factor used for the button's
      // layout size below, so the image fills the button exactly.
      matrix.preScale(scale, scale);
      button.setImageMatrix(matrix);
     
      closeButton = button;

      // The button size is the bitmap size times scale, rounded: a 40×40 bitmap on a
      // 720-pixel-wide screen (scale 2.25) gives 90×90, and onSizeChanged later reuses these
      // dimensions.
      addView(closeButton, new FrameLayout.LayoutParams(Math.round(logoButton.getWidth() * scale), Math.round(logoButton.getHeight() * scale), Gravity.RIGHT));
    }

    // プログレスダイアログ生成
    {
      String text = context.getString(R.string.Progress_Load);
      ProgressDialog dialog = new ProgressDialog(context);
      dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
      dialog.setMessage(text);
      // Because the dialog is not cancelable, the back key does not dismiss it; it goes away only
      // when dismiss is called, as close does.
      dialog.setCancelable(false);
      progressDialog = dialog;
    }

    // JavaScriptインタフェースの登録
    webView.addJavascriptInterface(
        new PopupWebViewHolder(this, context),
        "g3s");
  }

  //////////////////////////////////////////////////////////////////////////////
  /// ビューを閉じる
  //////////////////////////////////////////////////////////////////////////////
  public final void close() {
    progressDialog.dismiss();
    closeButton.setVisibility(View.INVISIBLE);
    // 読み込みをキャンセルする
    webView.stopLoading();

    // Without a callback set, close only tears down the dialog, the button and the loading.
    if (listener != null) {
      listener.execute();
    }
  }

  //////////////////////////////////////////////////////////////////////////////
  /// URLをロードする
  //////////////////////////////////////////////////////////////////////////////
  public final void loadUrl(String url) {
    // Hands the URL to the web view; page callbacks then arrive at the PopupWebViewClient.
    webView.loadUrl(url);
  }

  //////////////////////////////////////////////////////////////////////////////
  /// サイズ変更時の処理
  //////////////////////////////////////////////////////////////////////////////
  @Override
  protected void onSizeChanged(int w, int h, int ow, int oh) {
    // ウィンドウタイトルのボタンをセットする
    {
      // The 20-pixel margin is not multiplied by scale, so its physical size shrinks on denser
      // screens.
      int margin = 20;
      // The close button keeps the size of its scaled image, pinned right with 20px top and right
      // margins. closeButton must already be a child, which the constructor ensures.
      FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(closeButton.getLayoutParams().width, closeButton.getLayoutParams().height);
      params.gravity = Gravity.RIGHT;
      params.setMargins(0, margin, margin, 0);
      // updateViewLayout swaps the button's parameters in place and requests a new layout.
      updateViewLayout(closeButton, params);
    }
  }

  //////////////////////////////////////////////////////////////////////////////
  /// コールバックの設定
  //////////////////////////////////////////////////////////////////////////////
  public void setListener(ActionCallback callback) {
    // Replaces any earlier callback; passing null stops close from calling one.
    listener = callback;
  }
}
