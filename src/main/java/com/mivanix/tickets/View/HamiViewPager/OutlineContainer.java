/*
 * Pads itself by the inset on every side so its child sits inside the outline. After the children
 * are drawn, it strokes a white rectangle along the inset line. The stroke width and inset come
 * from Util.dpToPx with 2 and 10.
 */
package com.mivanix.tickets.View.HamiViewPager;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Frame a pager page is wrapped in: the page is its first child, and a thin outline is drawn
 * around it, inset by a few dp.
 */
public class OutlineContainer extends FrameLayout {
    private Paint mOutlinePaint;
    private int mInset;

    public OutlineContainer(Context context) {
        super(context);
        init();
    }

    public OutlineContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public OutlineContainer(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        mOutlinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mOutlinePaint.setStyle(Paint.Style.STROKE);
        mOutlinePaint.setColor(0xFFFFFFFF);
        mOutlinePaint.setStrokeWidth(Util.dpToPx(getResources(), 2));
        mInset = Util.dpToPx(getResources(), 10);
        // Padding equal to the inset keeps FrameLayout from placing the child under the outline;
        // any padding set from XML attributes in the super constructor is replaced.
        setPadding(mInset, mInset, mInset, mInset);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // The stroke is centred on the rectangle's edge, so half its width is added outward. With
        // a 4 px stroke and a 20 px inset, the rectangle runs from 18 px to width minus 18 px, and
        // the stroke's inner side lands exactly on the padding line.
        float half = mOutlinePaint.getStrokeWidth() / 2f;
        canvas.drawRect(mInset - half, mInset - half,
                getWidth() - mInset + half, getHeight() - mInset + half, mOutlinePaint);
    }
}
