package com.mivanix.tickets.View.HamiViewPager;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

import java.util.HashMap;

/**
 * ViewPager that turns its pages while they scroll. The adapter records each page with
 * setObjectForPosition so the effect, and the adapter's own destroyItem, can find a page's view
 * by position through findViewFromObject.
 */
public class HamiViewPager extends ViewPager {

    public enum TransitionEffect {
        Standard,
        Tablet
    }

    private static final float TABLET_MAX_ANGLE = 30.0f;

    private TransitionEffect mEffect = TransitionEffect.Standard;
    private HashMap<Integer, Object> mObjs = new HashMap<>();

    public HamiViewPager(Context context) {
        super(context);
    }

    public HamiViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTransitionEffect(TransitionEffect effect) {
        mEffect = effect;
        for (int i = 0; i < getChildCount(); i++) {
            resetPage(getChildAt(i));
        }
    }

    public void setObjectForPosition(Object obj, int position) {
        mObjs.put(position, obj);
    }

    /**
     * The child view the adapter matches to the object recorded for position, or null when none
     * is recorded or that page is not attached.
     */
    public View findViewFromObject(int position) {
        Object obj = mObjs.get(position);
        PagerAdapter adapter = getAdapter();
        if (obj == null || adapter == null) {
            return null;
        }
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (adapter.isViewFromObject(child, obj)) {
                return child;
            }
        }
        return null;
    }

    @Override
    protected void onPageScrolled(int position, float offset, int offsetPixels) {
        if (mEffect == TransitionEffect.Tablet) {
            View left = findViewFromObject(position);
            View right = findViewFromObject(position + 1);
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                if (child != left && child != right) {
                    resetPage(child);
                }
            }
            if (offset == 0) {
                resetPage(left);
                resetPage(right);
            } else {
                animateTablet(left, right, offset);
            }
        }
        super.onPageScrolled(position, offset, offsetPixels);
    }

    /**
     * The outgoing page turns about its inner (right) edge and the incoming one about its inner
     * (left) edge, so the outer edges recede as the pages slide.
     */
    private void animateTablet(View left, View right, float offset) {
        if (left != null) {
            left.setPivotX(left.getMeasuredWidth());
            left.setPivotY(left.getMeasuredHeight() / 2f);
            left.setRotationY(-TABLET_MAX_ANGLE * offset);
        }
        if (right != null) {
            right.setPivotX(0);
            right.setPivotY(right.getMeasuredHeight() / 2f);
            right.setRotationY(TABLET_MAX_ANGLE * (1 - offset));
        }
    }

    private void resetPage(View page) {
        if (page != null) {
            page.setRotationY(0);
        }
    }
}
