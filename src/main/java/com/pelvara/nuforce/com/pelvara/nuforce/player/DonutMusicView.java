/*
 * Draws a grey ring and a blue arc that starts at the top and runs clockwise, sized by current_len
 * over max_play_len. The setters only store their values and do not request a redraw.
 */
package com.pelvara.nuforce.com.pelvara.nuforce.player;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A ring with an arc over it that covers current / max of the circle.
 */
public class DonutMusicView extends View {
    int max_play_len = 90;
    int current_len = 0;
    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();

    public DonutMusicView(Context context, AttributeSet attrs) {
        super(context, attrs);
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setColor(Color.LTGRAY);
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setColor(Color.rgb(0x1E, 0x88, 0xE5));
    }

    public void set_max_play_len(int max) {
        max_play_len = max;
    }

    public void set_current_len(int current) {
        current_len = current;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float stroke = Math.min(getWidth(), getHeight()) / 10f;
        ringPaint.setStrokeWidth(stroke);
        arcPaint.setStrokeWidth(stroke);
        // The stroke straddles the path, so shrinking by one stroke keeps it inside the view: a
        // 200x100 view gives stroke 10, size 90 and bounds from 55,5 to 145,95.
        float size = Math.min(getWidth(), getHeight()) - stroke;
        bounds.set((getWidth() - size) / 2, (getHeight() - size) / 2, (getWidth() + size) / 2, (getHeight() + size) / 2);
        canvas.drawOval(bounds, ringPaint);
        if (max_play_len > 0) {
            // The division is done in floats: 65 of 205 sweeps about 114 degrees. A max of zero or
            // less draws the ring alone.
            canvas.drawArc(bounds, -90, 360f * current_len / max_play_len, false, arcPaint);
        }
    }
}
