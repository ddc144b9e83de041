/*
 * Builds a full-screen error page on a black background: a message block centred on the screen and
 * a Finish button below the centre whose click goes to an ExitClickListener bound to this
 * controller. The message is read from errorInfo while buildView runs, so errorInfo must be set
 * before the view is built; if it is still null the text view is added with no text. Fonts and
 * sizes scale against a 320-unit-wide reference screen.
 */
package jp.co.obnonix.app.g3s;

import android.content.Context;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import jp.co.obnonix.app.g3s.input.ListenerProxy;
import jp.co.obnonix.lib.support.UIView;
import jp.mbga.a12007078.lite.R;

////////////////////////////////////////////////////////////////////////////////
/// エラービュー
///
////////////////////////////////////////////////////////////////////////////////
public class ErrorViewController extends ApplicationViewController {

  //////////////////////////////////////////////////////////////////////////////
  /// メンバ変数
  //////////////////////////////////////////////////////////////////////////////
  /// エラー情報
  public StringPair errorInfo = null;

  //////////////////////////////////////////////////////////////////////////////
  /// コンストラクタ
  //////////////////////////////////////////////////////////////////////////////
  public ErrorViewController(ListenerProxy pl) {
    super(pl);
  }

  //////////////////////////////////////////////////////////////////////////////
  /// ビューの構築
  //////////////////////////////////////////////////////////////////////////////
  @Override
  public final void buildView() {

    Context context = this.context;

    // デバイスの情報を取得する
    DisplayMetrics metrics = context.getResources().getDisplayMetrics();

    // スクリーンの物理サイズ(ピクセル)
    int screenWidth = metrics.widthPixels;
    int screenHeight = metrics.heightPixels;

    // 基準解像度に対する拡大率
    float scale = (float) screenWidth / (320.0f * metrics.scaledDensity);

    // 背景を設定する
    {
      UIView backgroundView = new UIView(context);
      backgroundView.setBackgroundColor(Color.BLACK);
      addView(backgroundView);
    }

    // メッセージエリアの座標とサイズ
    int messageWidth = (int)(screenWidth * 0.8f);
    // Height is 60% of a 480-tall reference screen stretched by the width ratio, so it follows
    // screen width rather than height: at 1080 px wide it is 480 × 3.375 × 0.6 = 972 px.
    int messageHeight = (int)(480.f * ((float)screenWidth / 320.f) * 0.6f);
    int messageX = (screenWidth - messageWidth) / 2;
    int messageY = (screenHeight - messageHeight) / 2;

    // メッセージテキスト
    {
      final int fontSize = 18;

      TextView errorMessage = new TextView(context);
      // The 18 dip base size is multiplied by scale, which is width over 320 × scaledDensity; on a
      // 1080-pixel-wide screen with scaledDensity 3, scale is 1.125 and the text is set to 20.25
      // dip.
      errorMessage.setTextSize(TypedValue.COMPLEX_UNIT_DIP, fontSize * scale);

      if (errorInfo != null) {
        String text = errorInfo.getFirst();
        // Title and detail are separated by one blank line.
        text += "\n\n";
        text += errorInfo.getSecond();
        errorMessage.setText(text);
      }
      errorMessage.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);

      FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
          messageWidth,
          messageHeight);
      lp.gravity = Gravity.LEFT;
      // Left gravity with top and left margins places the block by absolute pixel offsets from the
      // content view's top-left corner.
      lp.setMargins(messageX, messageY, 0, 0);
      getContentView().addChildView(errorMessage, lp);
    }

    // フィニッシュボタン
    {
      final int fontSize = 18;

      String text = context.getString(R.string.Finish);
      int buttonWidth = (int) (screenWidth * 0.4f);
      int buttonHeight = (int) (screenHeight * 0.1f);
      int buttonX = (screenWidth - buttonWidth) / 2;
      // The button is centred on 70% of screen height: on a 1920-pixel-tall screen the 192-pixel
      // button spans 1248 to 1440.
      int buttonY = (int) (screenHeight * 0.7f - (buttonHeight / 2));

      Button closeButton = new Button(context);
      closeButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, fontSize * scale);
      closeButton.setText(text);
      closeButton.setOnClickListener(new ExitClickListener(this));

      FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
          buttonWidth,
          buttonHeight);
      lp.gravity = Gravity.LEFT;
      lp.setMargins(buttonX, buttonY, 0, 0);
      getContentView().addChildView(closeButton, lp);
    }
  }
}
