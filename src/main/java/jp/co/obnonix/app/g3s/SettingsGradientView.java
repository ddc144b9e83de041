/*
 * Paints a translucent vertical gradient over the view's content area, running from light grey at
 * the top to black at the bottom, both at alpha 155 of 255.
 */
package jp.co.obnonix.app.g3s;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.view.View;

final class SettingsGradientView extends View {
    final SettingsView settingsView;

    SettingsGradientView(SettingsView settingsView, Context context) {
        super(context);
        this.settingsView = settingsView;
    }

    @Override
    protected final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int paddingLeft = getPaddingLeft();
        int paddingTop = getPaddingTop();
        // The content size leaves out the padding on both sides. For example, width 100 with 10
        // padding on each side gives 80.
        int displayWidth = getMeasuredWidth() - (getPaddingRight() + paddingLeft);
        int displayHeight = getMeasuredHeight() - (getPaddingBottom() + paddingTop);
        Paint paint = new Paint();
        // The gradient runs from top to bottom over the content height only. CLAMP keeps the end
        // colours beyond that range.
        Shader shader = new LinearGradient((float) paddingLeft, (float) paddingTop, (float) paddingLeft, (float) (paddingTop + displayHeight), Color.argb(155, 200, 200, 200), Color.argb(155, 0, 0, 0), Shader.TileMode.CLAMP);
        paint.setShader(shader);
        // RectF takes left, top, right, bottom. With padding 10 all round on a 100x100 view, this
        // draws from (10,10) to (90,90).
        canvas.drawRect(new RectF((float) paddingLeft, (float) paddingTop, (float) (paddingLeft + displayWidth), (float) (paddingTop + displayHeight)), paint);
    }
}
