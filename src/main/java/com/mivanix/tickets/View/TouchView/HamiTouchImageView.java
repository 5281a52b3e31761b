package com.mivanix.tickets.View.TouchView;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

import com.mivanix.tickets.View.TouchView.graphics.IBitmapDrawable;
import com.mivanix.tickets.View.TouchView.utils.IDisposable;

/**
 * ImageView whose picture starts fitted and centred and can be zoomed from 1x to MAX_ZOOM: pinch
 * to zoom about the fingers, double tap to zoom in at the tap or back out to 1x, drag to pan while
 * zoomed. While the zoomed picture still has room to move sideways it reports that it can scroll
 * horizontally, so an enclosing ViewPager leaves the drag to it.
 */
public class HamiTouchImageView extends ImageView implements IDisposable {
    private static final float MAX_ZOOM = 3f;
    private static final float DOUBLE_TAP_ZOOM = 2f;
    /** Scales up to this count as not zoomed, absorbing float drift after zooming back to 1x. */
    private static final float UNZOOMED = 1.01f;

    private Matrix mBaseMatrix;
    private Matrix mSuppMatrix;
    private final Matrix mDisplayMatrix = new Matrix();
    private final float[] mValues = new float[9];
    private final RectF mRect = new RectF();
    private ScaleGestureDetector mScaleDetector;
    private GestureDetector mGestureDetector;

    public HamiTouchImageView(Context context) {
        this(context, null);
    }

    public HamiTouchImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HamiTouchImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mBaseMatrix = new Matrix();
        mSuppMatrix = new Matrix();
        setScaleType(ScaleType.MATRIX);
        mScaleDetector = new ScaleGestureDetector(context, new ScaleListener());
        mGestureDetector = new GestureDetector(context, new GestureListener());
        fitImage();
    }

    /**
     * Drawable that hands its Bitmap out through IBitmapDrawable.
     */
    private static class BitmapHolderDrawable extends BitmapDrawable implements IBitmapDrawable {
        BitmapHolderDrawable(Resources res, Bitmap bitmap) {
            super(res, bitmap);
        }
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        setImageDrawable(bm == null ? null : new BitmapHolderDrawable(getResources(), bm));
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        fitImage();
    }

    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);
        fitImage();
    }

    /**
     * The Bitmap on show, or null when the drawable holds none.
     */
    public Bitmap getBitmap() {
        Drawable d = getDrawable();
        if (d instanceof IBitmapDrawable) {
            return ((IBitmapDrawable) d).getBitmap();
        }
        return null;
    }

    @Override
    public void dispose() {
        setImageDrawable(null);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fitImage();
    }

    /**
     * Fits the drawable centred into the view and drops any zoom. Runs from the super constructor
     * too (an android:src), before the matrices exist.
     */
    private void fitImage() {
        if (mBaseMatrix == null) {
            return;
        }
        mBaseMatrix.reset();
        mSuppMatrix.reset();
        Drawable d = getDrawable();
        float vw = getWidth() - getPaddingLeft() - getPaddingRight();
        float vh = getHeight() - getPaddingTop() - getPaddingBottom();
        if (d != null && vw > 0 && vh > 0) {
            float dw = d.getIntrinsicWidth();
            float dh = d.getIntrinsicHeight();
            if (dw > 0 && dh > 0) {
                float scale = Math.min(vw / dw, vh / dh);
                mBaseMatrix.postScale(scale, scale);
                mBaseMatrix.postTranslate((vw - dw * scale) / 2f, (vh - dh * scale) / 2f);
            }
        }
        applyMatrix();
    }

    private void applyMatrix() {
        mDisplayMatrix.set(mBaseMatrix);
        mDisplayMatrix.postConcat(mSuppMatrix);
        setImageMatrix(mDisplayMatrix);
    }

    /**
     * Zoom factor over the fitted size; 1 is not zoomed.
     */
    private float getScale() {
        mSuppMatrix.getValues(mValues);
        return mValues[Matrix.MSCALE_X];
    }

    /**
     * The drawable's bounds as drawn, in the view's content coordinates; null without a drawable.
     */
    private RectF getDisplayRect() {
        Drawable d = getDrawable();
        if (d == null) {
            return null;
        }
        mDisplayMatrix.set(mBaseMatrix);
        mDisplayMatrix.postConcat(mSuppMatrix);
        mRect.set(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        mDisplayMatrix.mapRect(mRect);
        return mRect;
    }

    /**
     * Keeps the picture centred along an axis where it is smaller than the view and without
     * gaps at the edges along an axis where it is larger.
     */
    private void center() {
        RectF rect = getDisplayRect();
        if (rect == null) {
            return;
        }
        float vw = getWidth() - getPaddingLeft() - getPaddingRight();
        float vh = getHeight() - getPaddingTop() - getPaddingBottom();
        float dx = 0;
        float dy = 0;
        if (rect.width() <= vw) {
            dx = (vw - rect.width()) / 2f - rect.left;
        } else if (rect.left > 0) {
            dx = -rect.left;
        } else if (rect.right < vw) {
            dx = vw - rect.right;
        }
        if (rect.height() <= vh) {
            dy = (vh - rect.height()) / 2f - rect.top;
        } else if (rect.top > 0) {
            dy = -rect.top;
        } else if (rect.bottom < vh) {
            dy = vh - rect.bottom;
        }
        mSuppMatrix.postTranslate(dx, dy);
    }

    private void zoomTo(float scale, float centerX, float centerY) {
        if (scale > MAX_ZOOM) {
            scale = MAX_ZOOM;
        } else if (scale < 1f) {
            scale = 1f;
        }
        float delta = scale / getScale();
        mSuppMatrix.postScale(delta, delta, centerX - getPaddingLeft(), centerY - getPaddingTop());
        center();
        applyMatrix();
    }

    @Override
    public boolean canScrollHorizontally(int direction) {
        if (getScale() <= UNZOOMED) {
            return false;
        }
        RectF rect = getDisplayRect();
        if (rect == null) {
            return false;
        }
        float vw = getWidth() - getPaddingLeft() - getPaddingRight();
        if (direction > 0) {
            return rect.right > vw + 1;
        }
        return rect.left < -1;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (getDrawable() == null) {
            return super.onTouchEvent(event);
        }
        if (event.getPointerCount() > 1 && getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        mScaleDetector.onTouchEvent(event);
        if (!mScaleDetector.isInProgress()) {
            mGestureDetector.onTouchEvent(event);
        }
        return true;
    }

    private class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            zoomTo(getScale() * detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
            return true;
        }
    }

    private class GestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onDown(MotionEvent e) {
            return true;
        }

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            if (getScale() > UNZOOMED) {
                zoomTo(1f, e.getX(), e.getY());
            } else {
                zoomTo(DOUBLE_TAP_ZOOM, e.getX(), e.getY());
            }
            return true;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            if (getScale() <= UNZOOMED) {
                return false;
            }
            mSuppMatrix.postTranslate(-distanceX, -distanceY);
            center();
            applyMatrix();
            return true;
        }
    }
}
