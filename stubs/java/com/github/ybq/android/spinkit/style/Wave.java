/*
 * Stand-in for SpinKit's com.github.ybq.android.spinkit.style.Wave (com.github.ybq:Android-SpinKit),
 * which no registry reachable here serves. The app only hands it to
 * ProgressBar.setIndeterminateDrawable, so this is a plain Drawable that draws five solid bars
 * across its bounds, without the library's animation.
 */
package com.github.ybq.android.spinkit.style;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

public class Wave extends Drawable {
    private static final int BARS = 5;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public Wave() {
        paint.setColor(Color.GRAY);
    }

    @Override
    public void draw(Canvas canvas) {
        Rect b = getBounds();
        float slot = b.width() / (float) BARS;
        for (int i = 0; i < BARS; i++) {
            float left = b.left + i * slot + slot / 4f;
            canvas.drawRect(left, b.top, left + slot / 2f, b.bottom, paint);
        }
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
