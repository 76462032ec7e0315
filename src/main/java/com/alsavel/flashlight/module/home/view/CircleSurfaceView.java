/*
 * A SurfaceView that, on each draw, clips its canvas to a circle 56 dp across placed in its
 * top-left corner, so drawing done after the clip is limited to that disc.
 */
package com.alsavel.flashlight.module.home.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.SurfaceView;

import com.alsavel.flashlight.common.log.Logger;
import com.alsavel.flashlight.common.i.DisplayUtils;

public class CircleSurfaceView extends SurfaceView {

    private Path holePath;
    private Paint fillPaint;
    private int circleDiameter;

    public CircleSurfaceView(Context context) {
        super(context);
        initView();
    }

    public CircleSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public CircleSurfaceView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        holePath = new Path();
        fillPaint = new Paint();
        fillPaint.setColor(Color.RED);

        // The diameter is converted to pixels once and halved for both center and radius; at
        // density 2 it is 112 px, giving center and radius 56.
        circleDiameter = DisplayUtils.dpToPx(56.0F);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Logger.debug("CircleSurfaceView", "draw: test");

        // Clip everything outside the circle
        holePath.addCircle(circleDiameter / 2, circleDiameter / 2, circleDiameter / 2, Path.Direction.CCW);
        // Intersecting keeps only the region inside the circle, so later drawing on this canvas is
        // limited to it.
        canvas.clipPath(holePath);
    }

}
