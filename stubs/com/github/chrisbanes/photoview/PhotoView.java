package com.github.chrisbanes.photoview;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * Stand-in for PhotoView (com.github.chrisbanes:PhotoView), which can't be had here: an ImageView
 * that fits its image in the view and zooms it by pinch, from 1x up to 3x about the fingers.
 */
public class PhotoView extends AppCompatImageView {
    private static final float MAX_SCALE = 3f;

    private final Matrix zoom = new Matrix();
    private float scale = 1f;
    private final ScaleGestureDetector detector;

    public PhotoView(Context context) {
        this(context, null);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
        detector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector d) {
                float factor = Math.max(1f / scale, Math.min(d.getScaleFactor(), MAX_SCALE / scale));
                scale *= factor;
                zoom.postScale(factor, factor, d.getFocusX(), d.getFocusY());
                applyMatrix();
                return true;
            }
        });
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        if (zoom == null)
            return; // called by the super constructor for android:src
        scale = 1f;
        zoom.reset();
        applyMatrix();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        applyMatrix();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        detector.onTouchEvent(event);
        if (scale > 1f)
            getParent().requestDisallowInterceptTouchEvent(true);
        return true;
    }

    /** The fit-centre matrix of the image, followed by the pinch zoom. */
    private void applyMatrix() {
        Drawable d = getDrawable();
        if (d == null || getWidth() == 0 || getHeight() == 0)
            return;
        Matrix m = new Matrix();
        m.setRectToRect(new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight()),
                new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
        m.postConcat(zoom);
        setImageMatrix(m);
    }
}
