/*
 * Builds a settings list with a Sound header and two rows, BGM and SE, each carrying a 0–100
 * slider. Each slider starts at its player's master volume, read from SoundPlayer or
 * SoundEffector, times 100 and clamped, and it reports changes to its own seek listener bound to
 * this view. The static save methods reread the live master volumes and store them as clamped
 * integers under G3S_BGM_VOLUME and G3S_SE_VOLUME through PreferenceHelper.
 */
package jp.co.obnonix.app.g3s;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ListView;

import jp.co.obnonix.app.g3s.audioplayer.SoundEffector;
import jp.co.obnonix.app.g3s.audioplayer.SoundPlayer;
import jp.co.obnonix.lib.storage.PreferenceHelper;
import jp.co.obnonix.lib.ui.CustomSeekBar;
import jp.mbga.a12007078.lite.R;

public class SettingsListView extends ListView {

  /**
   * These hold the two sliders so that each list row can embed one as its control view.
   */
  private View bgmSlider = null;
  private View seSlider = null;

  public SettingsListView(Context context) {
    super(context);

    Resources resources = context.getResources();

    Bitmap minVolumeIcon = BitmapFactory.decodeResource(resources,R.drawable.icon_volume_01);
    Bitmap maxVolumeIcon = BitmapFactory.decodeResource(resources,R.drawable.icon_volume_02);

    // ウィンドウ情報の取得
    DisplayMetrics metrics = context.getResources().getDisplayMetrics();

    // デフォルトの表示領域
    int parentW = metrics.widthPixels;
    int parentH = metrics.heightPixels;
    float parentM = metrics.scaledDensity;

    // 拡大率の計算
    float scale = parentW / (320.0f);
    // The padding reserves room beside the track in reference units times width/320: on a
    // 720-pixel-wide screen (scale 2.25) with 24-pixel icons, left is round(104 × 2.25) = 234,
    // right is round(44 × 2.25) = 99, and top and bottom are round(22.5) = 23.
    int leftPadding = Math.round((minVolumeIcon.getWidth() + 80) * scale);
    int topPadding = Math.round(10 * scale);
    int rightPadding = Math.round((maxVolumeIcon.getWidth() + 20) * scale);
    int bottomPadding = Math.round(10 * scale);

    // The cast truncates toward zero and the two bounds clamp the result: 0.755 gives 75, 1.2
    // gives 100 and any negative volume gives 0.
    int volume = Math.max(0, (int)(SoundPlayer.getInstance().GetMasterVolume() * 100));
    volume = Math.min(volume, 100);

    CustomSeekBar slider = new CustomSeekBar(context);
    slider.setMax(100);
    slider.setProgress(volume);
    slider.setPadding(leftPadding,topPadding,rightPadding,bottomPadding);
    slider.setMinimumValueImage(minVolumeIcon);
    slider.setMaximumValueImage(maxVolumeIcon);
    slider.setOnSeekBarChangeListener(new SettingsVolumeSeekListener(this));
    bgmSlider = slider;

    int effectVolume = Math.max(0, (int)(SoundEffector.getInstance().GetMasterVolume() * 100));
    effectVolume = Math.min(effectVolume, 100);

    CustomSeekBar effectSlider = new CustomSeekBar(context);
    effectSlider.setMax(100);
    effectSlider.setProgress(effectVolume);
    effectSlider.setPadding(leftPadding,topPadding,rightPadding,bottomPadding);
    effectSlider.setMinimumValueImage(minVolumeIcon);
    effectSlider.setMaximumValueImage(maxVolumeIcon);
    effectSlider.setOnSeekBarChangeListener(new SettingsEffectSeekListener(this));
    seSlider = effectSlider;

    // Cell rows are 48 reference units tall, for example 108 px at scale 2.25.
    int row = Math.round(48 * scale);

    // リストアダプタの生成
    SettingsListAdapter adapter = new SettingsListAdapter(this, context);
    {
      String text = context.getString(R.string.Sound);

      ListItem item = new ListItem();
      // The header gets no row height or background, unlike the two cells below.
      item.setType(ListItemType.HEADER);
      item.setTitle(text);
      item.applyDefaultFont();
      item.applyDefaultTextColor();
      adapter.add(item);     
    }

    {
      String text = context.getString(R.string.BGM);

      ListItem item = new ListItem();
      item.setType(ListItemType.CELL);
      item.setTitle(text);
      item.applyDefaultFont();
      item.applyDefaultTextColor();
      item.setRowHeight(row);
      item.setBackgroundColor(Color.argb(200, 100, 100, 100));
      item.setControlView(bgmSlider);
      adapter.add(item);     
    }

    {
      String text = context.getString(R.string.SE);

      ListItem item = new ListItem();
      item.setType(ListItemType.CELL);
      item.setTitle(text);
      item.applyDefaultFont();
      item.applyDefaultTextColor();
      item.setRowHeight(row);
      item.setBackgroundColor(Color.argb(200, 100, 100, 100));
      item.setControlView(seSlider);
      adapter.add(item);     
    }

    setAdapter(adapter);
  }

  // BGM音量(0～100)を保存する
  static void saveBgmVolume() {
    // This saves the player's current master volume rather than the slider position, using the
    // same truncate-and-clamp rule as the constructor.
    PreferenceHelper.putInt("G3S_BGM_VOLUME", Math.min(100, Math.max((int)(SoundPlayer.getInstance().GetMasterVolume() * 100.0f), 0)));
  }

  // SE音量(0～100)を保存する
  static void saveSeVolume() {
    PreferenceHelper.putInt("G3S_SE_VOLUME", Math.min(100, Math.max((int)(SoundEffector.getInstance().GetMasterVolume() * 100.0f), 0)));
  }
}
