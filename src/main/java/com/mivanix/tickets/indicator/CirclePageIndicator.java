/*
 * Draws the pager's page dots and slides the filled dot between them while the pager scrolls.
 * setViewPager binds the pager, and the pager's three callbacks then update mCurrentPage,
 * mPageOffset and mScrollState. onDraw reads those fields, so a change to any of them is followed
 * by invalidate. onMeasure and onDraw share the same spacing of three radii between dot centres,
 * so the measured width fits the drawn row.
 */
package com.mivanix.tickets.indicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * A row of circles, one per page of the bound ViewPager, with the current page's circle filled.
 * It registers itself with addOnPageChangeListener, so the pager's other listeners keep working;
 * a listener given to setOnPageChangeListener is called after the indicator has updated.
 */
public class CirclePageIndicator extends View implements PageIndicator {
    /**
     * paintPage fills each dot with translucent white, paintStroke outlines it, and paintFill
     * draws the solid dot for the current position.
     */
    private final Paint paintPage = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint paintStroke = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint paintFill = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Set once in the constructor to 4dp in pixels, for example 12px at density 3; all sizes below
     * derive from it.
     */
    private float radius;
    private ViewPager mViewPager;
    private ViewPager.OnPageChangeListener mListener;
    private int mCurrentPage;
    /**
     * Fraction from 0 to 1 of the way from mCurrentPage to the next page, as the pager reports it
     * during a scroll.
     */
    private float mPageOffset;
    /**
     * Last scroll state from the pager; onPageSelected uses it to tell a settled selection from
     * one made mid-scroll.
     */
    private int mScrollState;

    public CirclePageIndicator(Context context) {
        this(context, null);
    }

    public CirclePageIndicator(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CirclePageIndicator(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        float density = getResources().getDisplayMetrics().density;
        radius = 4 * density;
        paintPage.setStyle(Paint.Style.FILL);
        paintPage.setColor(0x66FFFFFF);
        paintStroke.setStyle(Paint.Style.STROKE);
        paintStroke.setColor(0xFFDDDDDD);
        // The outline is one density-independent pixel wide.
        paintStroke.setStrokeWidth(density);
        paintFill.setStyle(Paint.Style.FILL);
        paintFill.setColor(0xFFFFFFFF);
    }

    private int getCount() {
        // No pager or no adapter counts as zero pages, so onDraw draws nothing and onMeasure sizes
        // for a single dot.
        if (mViewPager == null || mViewPager.getAdapter() == null) {
            return 0;
        }
        return mViewPager.getAdapter().getCount();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = getCount();
        if (count == 0) {
            return;
        }
        // The adapter can shrink after the last page callback; clamping keeps the filled dot on
        // the last drawn circle.
        if (mCurrentPage >= count) {
            mCurrentPage = count - 1;
        }
        float step = radius * 3;
        // Width from the left edge of the first dot to the right edge of the last; for 3 pages
        // with radius 12 this is 2 * 36 + 24 = 96.
        float rowWidth = (count - 1) * step + 2 * radius;
        int left = getPaddingLeft();
        int top = getPaddingTop();
        float innerWidth = getWidth() - left - getPaddingRight();
        float innerHeight = getHeight() - top - getPaddingBottom();
        // Centre of the first dot with the row centred; with an inner width of 200 that is (200 -
        // 96) / 2 + 12 = 64.
        float startX = left + (innerWidth - rowWidth) / 2f + radius;
        float cy = top + innerHeight / 2f;
        // Pulling the outline in by half its stroke keeps the outline inside the filled dot's
        // radius.
        float strokeRadius = radius - paintStroke.getStrokeWidth() / 2f;
        for (int i = 0; i < count; i++) {
            float cx = startX + i * step;
            canvas.drawCircle(cx, cy, strokeRadius, paintPage);
            canvas.drawCircle(cx, cy, strokeRadius, paintStroke);
        }
        // Drawn last so it covers the outlines; at page 1 with offset 0.5 its centre is startX +
        // 1.5 * step, halfway to the next dot.
        canvas.drawCircle(startX + (mCurrentPage + mPageOffset) * step, cy, radius, paintFill);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int count = getCount();
        // Math.max keeps a zero count at one dot's width, and the extra pixel covers the
        // float-to-int truncation.
        int width = (int) (getPaddingLeft() + getPaddingRight() + 2 * radius
                + Math.max(0, count - 1) * radius * 3 + 1);
        int height = (int) (getPaddingTop() + getPaddingBottom() + 2 * radius + 1);
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    public void setViewPager(ViewPager view) {
        if (mViewPager != null) {
            // Detaching from the old pager stops its scrolls from moving this indicator.
            mViewPager.removeOnPageChangeListener(this);
        }
        mViewPager = view;
        if (mViewPager != null) {
            mViewPager.addOnPageChangeListener(this);
            mCurrentPage = mViewPager.getCurrentItem();
        }
        mPageOffset = 0;
        // The page count may differ, and the width depends on it, so a new layout is needed and
        // not only a redraw.
        requestLayout();
        invalidate();
    }

    @Override
    public void setViewPager(ViewPager view, int initialPosition) {
        setViewPager(view);
        setCurrentItem(initialPosition);
    }

    @Override
    public void setCurrentItem(int item) {
        if (mViewPager == null) {
            return;
        }
        mViewPager.setCurrentItem(item);
        mCurrentPage = item;
        mPageOffset = 0;
        invalidate();
    }

    @Override
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        mListener = listener;
    }

    @Override
    public void notifyDataSetChanged() {
        // Call this after the adapter's count changes, because nothing else here notices that
        // change.
        requestLayout();
        invalidate();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // During a drag, position is the page on the left and the offset is the fraction toward
        // the next one.
        mCurrentPage = position;
        mPageOffset = positionOffset;
        invalidate();
        if (mListener != null) {
            mListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        // While a scroll is under way, onPageScrolled already moves the dot, so a selection
        // reported then would make it jump early.
        if (mScrollState == ViewPager.SCROLL_STATE_IDLE) {
            mCurrentPage = position;
            mPageOffset = 0;
            invalidate();
        }
        if (mListener != null) {
            mListener.onPageSelected(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        mScrollState = state;
        if (mListener != null) {
            mListener.onPageScrollStateChanged(state);
        }
    }
}
