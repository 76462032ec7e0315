/*
 * Draws a compass bitmap on a transparent SurfaceView, rotated by a degree value that is set from
 * outside. The view measures itself as a square as wide as the bitmap. A CompassCallback is
 * registered on the holder. CompassDrawThread loops while the shared running flag is true. On each
 * pass it clears the surface, draws the bitmap rotated about its centre, and posts the frame. The
 * thread ends itself by clearing running when it has no holder or cannot lock a canvas.
 */
package com.alsavel.flashlight.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.alsavel.flashlight.R;

public class CompassView extends SurfaceView {
    private Bitmap compassBitmap;
    /**
     * Angle in degrees handed to Matrix.postRotate, where positive values turn clockwise on
     * screen. The draw thread reads it on every frame, so a new value shows on the next pass.
     */
    private float degree;

    public void setDegree(float degree) {
        this.degree = degree;
    }

    public CompassView(Context context) {
        super(context);
    }

    public CompassView(Context context, AttributeSet attrs) {
        super(context, attrs);
        Paint textPaint = new Paint();
        textPaint.setColor(Color.YELLOW);
        textPaint.setTextSize(50);
        textPaint.setAntiAlias(true);

        textPaint.setTextAlign(Paint.Align.CENTER);

        // Keeping the surface above the window and translucent lets the cleared pixels show
        // whatever lies beneath the view.
        setZOrderOnTop(true);
        getHolder().setFormat(PixelFormat.TRANSLUCENT);
        getHolder().addCallback(callback);
        compassBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.icon_compass);
    }


    @Override protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Only the two-argument constructor decodes the bitmap, so a view built with the
        // one-argument constructor loads it here before measuring.
        if (compassBitmap == null) {
            compassBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.icon_compass);
        }
        int width = compassBitmap.getWidth();
        // Both sides use the bitmap width and ignore the measure specs. A 300x300 bitmap always
        // measures 300x300. The square lets the image rotate without its corners sweeping outside
        // the view.
        setMeasuredDimension(width, width);
    }

    /**
     * The draw loop reads this flag and clears it itself when the surface is unavailable.
     */
    boolean running;
    SurfaceHolder.Callback callback = new CompassCallback(this);

    class CompassDrawThread extends Thread {
        private SurfaceHolder holder;

        CompassDrawThread(SurfaceHolder holder) {
            this.holder = holder;
        }

        @Override
        public void run() {
            // Redraws the rotated compass until drawing is stopped or the surface is gone
            while (running) {
                if (this.holder == null) {
                    running = false;
                    return;
                }
                Canvas canvas = this.holder.lockCanvas();
                // lockCanvas gives null when the surface is not ready or has been destroyed. The
                // loop stops rather than drawing nowhere.
                if (canvas == null) {
                    running = false;
                    return;
                }
                // Clearing to transparent removes the previous frame's rotation before the new one
                // is drawn.
                canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
                drawRotatedBitmap(canvas, compassBitmap, degree);
                this.holder.unlockCanvasAndPost(canvas);
            }
        }

        private void drawRotatedBitmap(Canvas canvas, Bitmap bitmap, float degrees) {
            Paint clearPaint = new Paint();
            clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
            canvas.drawPaint(clearPaint);
            clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));

            Matrix matrix = new Matrix();
            int dxTranslate = bitmap.getWidth() / 2;
            int dyTranslate = bitmap.getHeight() / 2;

            // Rotating about the bitmap centre needs three steps: move the centre to the origin,
            // rotate, then move back. For a 300x300 bitmap that is a shift by -150,-150, the
            // rotation, then +150,+150, so the centre stays at (150,150).
            matrix.postTranslate(-dxTranslate, -dyTranslate);
            matrix.postRotate(degrees);
            matrix.postTranslate(dxTranslate, dyTranslate);
            canvas.drawBitmap(bitmap, matrix, null);
        }
    }

}
