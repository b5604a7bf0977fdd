/*
 * Shows content in a TextureView that the user can pinch to zoom and drag to pan, and wraps its
 * SurfaceTexture in a Surface. Each touch event goes to a scale detector and a move detector.
 * Their listeners change the shared scale factor and focus point, and doTransform then rebuilds
 * the transform matrix from them, clamping the focus so the scaled content always fills the view.
 * The view reacts only once it is registered as its own touch listener and surface texture
 * listener, which the constructors do not do.
 */
package com.misavan.sportmediapoc.video;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.SurfaceTexture;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;

import com.misavan.sportmediapoc.video.zoom.MoveGestureDetector;

public class CustomTextureView extends TextureView  implements View.OnTouchListener, TextureView.SurfaceTextureListener {

    private Matrix mMatrix;
    private ScaleGestureDetector mScaleDetector;
    private MoveGestureDetector mMoveDetector;
    private float mScaleFactor = 1.0f;
    private float mFocusX = 0.f;
    private float mFocusY = 0.f;
    private Surface mSurface;
    private TextureView textureViewToCopy;

    public CustomTextureView(Context context) {
        super(context);
        startTexture(context);
    }

    public CustomTextureView(Context context, AttributeSet attrs) {
        super(context, attrs);
        startTexture(context);
    }

    public CustomTextureView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        startTexture(context);
    }

    public void setTextureViewToCopy(TextureView textureViewToCopy) {
        this.textureViewToCopy = textureViewToCopy;
    }

    private void startTexture(Context context){
        mMatrix = new Matrix();
        mScaleDetector = new ScaleGestureDetector(context, new ScaleListener());
        mMoveDetector = new MoveGestureDetector(context, new MoveListener());
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Both detectors see every event, so a pinch that also moves its focus updates scale and
        // pan together.
        mScaleDetector.onTouchEvent(event);
        mMoveDetector.onTouchEvent(event);

        doTransform();

        return true;
    }

    private void doTransform(){
        // dw and dh are half the scaled size, so the translation is the focus minus half the
        // scaled content.
        float dw = getWidth()* mScaleFactor/2;
        float dh = getHeight()* mScaleFactor/2;
        mMatrix.reset();
        mMatrix.postScale(mScaleFactor, mScaleFactor);

        float dx = mFocusX - dw;
        float dy = mFocusY - dh;

        // keep the scaled content covering the whole view
        if (dx < (1- mScaleFactor)*getWidth()){
            dx = (1- mScaleFactor)*getWidth();
            mFocusX = dx +dw;
        }

        if (dy < (1- mScaleFactor)*getHeight()){
            dy = (1- mScaleFactor)*getHeight();
            mFocusY = dy +dh;
        }

        // At scale 1 both bounds are 0, so the content cannot be panned. The initial focus of 0
        // becomes half the width on the first transform.
        if (dx > 0){
            dx = 0;
            mFocusX = dx +dw;
        }

        if (dy > 0){
            dy = 0;
            mFocusY = dy +dh;
        }

        mMatrix.postTranslate( dx ,  dy );

        setTransform(mMatrix);

        this.setAlpha(1);
    }

    public void setScaleFactor(float scaleFactor) {
        // Unlike a pinch, this value is not clamped to the 1 to 4 range.
        this.mScaleFactor = scaleFactor;
        doTransform();
    }

    public float getScaleFactor() {
        return this.mScaleFactor;
    }

    public MoveGestureDetector getMoveDetector() {
        return mMoveDetector;
    }

    public SurfaceTexture getSurfaceTexture(){
        return super.getSurfaceTexture();
    }

    private class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {

        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            mScaleFactor *= detector.getScaleFactor();
            // For example, 3 × 1.5 = 4.5 is clamped to 4, and a pinch below 1 returns to 1.
            mScaleFactor = Math.max(1.0f, Math.min(mScaleFactor, 4.0f));
            return true;
        }

    }

    private class MoveListener extends MoveGestureDetector.SimpleOnMoveGestureListener {

        @Override
        public boolean onMove(MoveGestureDetector detector) {
            PointF d = detector.getFocusDelta();
            mFocusX += d.x;
            mFocusY += d.y;
            return true;
        }

    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        // A previous Surface is released before it is replaced, so only one wrapper exists at a
        // time.
        if (mSurface != null){
            mSurface.release();
        }
        mSurface = new Surface(surface);
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {

    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        if (mSurface != null) {
            mSurface.release();
            mSurface = null;
        }
        // Returning true lets the view release the SurfaceTexture itself once this callback
        // returns.
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {

    }

}
