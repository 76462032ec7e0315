package com.alsavel.flashlight.module.cooler;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Usage wheel: a 270 degree track open at the bottom, an arc of progress degrees over it from its
 * left end, and the percent in the middle. The full track, 270 * scale degrees, is 100 %.
 */
public class ProgressWheel extends View {
    static final float START_ANGLE = 135;
    static final int RIM_COLOR = 0x40FFFFFF;
    static final int BAR_COLOR = 0xFF4FC3F7;
    public float scale = 1;
    float progress;
    private final Paint rimPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF arcBounds = new RectF();

    public ProgressWheel(Context context, AttributeSet attrs) {
        super(context, attrs);
        rimPaint.setStyle(Paint.Style.STROKE);
        rimPaint.setColor(RIM_COLOR);
        barPaint.setStyle(Paint.Style.STROKE);
        barPaint.setColor(BAR_COLOR);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    /**
     * The arc in degrees; the animators drive it as the "progress" property.
     */
    public void setProgress(float progress) {
        this.progress = progress;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float size = Math.min(getWidth(), getHeight());
        float stroke = size / 10;
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float radius = (size - stroke) / 2;
        arcBounds.set(cx - radius, cy - radius, cx + radius, cy + radius);
        rimPaint.setStrokeWidth(stroke);
        barPaint.setStrokeWidth(stroke);
        canvas.drawArc(arcBounds, START_ANGLE, 270, false, rimPaint);
        canvas.drawArc(arcBounds, START_ANGLE, progress, false, barPaint);
        textPaint.setTextSize(size / 5);
        canvas.drawText(Math.round(progress / (2.7f * scale)) + "%", cx,
                cy - (textPaint.ascent() + textPaint.descent()) / 2, textPaint);
    }
}
