/*
 * Extends the androidx ViewPager so a host can watch touches and taps on it. dispatchTouchEvent
 * sees every event before the normal pager handling. It records where a gesture starts and tells
 * the touch listener when a finger goes down and when it lifts or is cancelled. On lift it reports
 * the current item to the click listener if the finger moved less than the system touch slop on
 * both axes. The noScroll flag is read only in the intercept and touch handlers, so taps and touch
 * reports still work while paging is blocked.
 */
package com.prisavan.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import androidx.viewpager.widget.ViewPager;

/**
 * The splash's banner pager: reports touch down/up, reports a tap without a swipe as a click on the
 * current item, and can be kept from swiping.
 */
public class RootAdsViewPager extends ViewPager {
    /**
     * Scaled touch slop in pixels, read once from ViewConfiguration; the tap check on ACTION_UP
     * compares each axis against it.
     */
    private final int touchSlop;
    private boolean noScroll;
    /**
     * Position of the last ACTION_DOWN in this view's coordinates; only ACTION_DOWN writes it, not
     * secondary pointers, because the switch uses the masked action.
     */
    private float downX, downY;
    private OnAdItemClickListener itemClickListener;
    private OnAdTouchListener touchListener;

    public interface OnAdItemClickListener {
        void onItemClick(int currentItem);
    }

    public interface OnAdTouchListener {
        void onTouchStateChanged(boolean isTouching);
    }

    public RootAdsViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setNoScroll(boolean noScroll) {
        this.noScroll = noScroll;
    }

    public void setOnRootAdsPagerItemClickListener(OnAdItemClickListener listener) {
        itemClickListener = listener;
    }

    public void setOnRootAdsViewPagerTouchListener(OnAdTouchListener listener) {
        touchListener = listener;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                notifyTouch(true);
                break;
            case MotionEvent.ACTION_UP:
                notifyTouch(false);
                // The comparison is strict, so a move exactly equal to the slop counts as a swipe.
                // Example: down at (10,10) and up at (10,10) is a 0 px move on both axes, so it is
                // a click. The listener runs before super sees the UP.
                if (itemClickListener != null && Math.abs(ev.getX() - downX) < touchSlop && Math.abs(ev.getY() - downY) < touchSlop) {
                    itemClickListener.onItemClick(getCurrentItem());
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                notifyTouch(false);
                break;
        }
        // Every event still reaches the normal pager handling after the listeners run, whatever
        // noScroll says.
        return super.dispatchTouchEvent(ev);
    }

    private void notifyTouch(boolean touching) {
        if (touchListener != null) {
            touchListener.onTouchStateChanged(touching);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // With noScroll set, the pager never takes a gesture away from its children.
        return !noScroll && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // with noScroll the touch is taken, so the tap still ends here, but the pager does not move
        return noScroll || super.onTouchEvent(ev);
    }
}
