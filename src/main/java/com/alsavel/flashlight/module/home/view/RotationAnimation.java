package com.alsavel.flashlight.module.home.view;

import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * Rotates between two angles about the center of the animated view, not its parent.
 */
public class RotationAnimation extends Animation {

    private float fromDegrees = 0f;
    private float toDegrees = 0f;
    private int viewWidth = 0;
    private int viewHeight = 0;

    /*
    * @see android.view.animation.Animation#initialize(int, int, int, int)
    */
    @Override
    public void initialize(int width, int height, int parentWidth, int parentHeight) {
        super.initialize(width, height, parentWidth, parentHeight);
        // The view's own width and height are stored, so the pivot below is the view's center.
        this.viewWidth = width;
        this.viewHeight = height;
    }

    /*
    * @see
    * android.view.animation.Animation#applyTransformation(float,
    * android.view.animation.Transformation)
    */
    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        super.applyTransformation(interpolatedTime, t);
        // Linear blend between the two angles; for example from 0 to 90 at time 0.5 gives 45
        // degrees.
        float degrees = fromDegrees + (toDegrees - fromDegrees) * interpolatedTime;
        // Integer halves; an odd width of 101 pivots at 50.
        t.getMatrix().setRotate(degrees, viewWidth / 2, viewHeight / 2);
    }

    /**
     * <p>
     * 功能描述：角度从多少开始旋转 <br>
     * </p>
     *
     * @param fromDegrees the fromDegrees to set
     */
    public void setFromDegrees(float fromDegrees) {
        this.fromDegrees = fromDegrees;
    }

    /**
     * <p>
     * 功能描述：角度旋转到多少度 <br>
     * </p>
     *
     * @param toDegrees the toDegrees to set
     */
    public void setToDegrees(float toDegrees) {
        this.toDegrees = toDegrees;
    }
}
