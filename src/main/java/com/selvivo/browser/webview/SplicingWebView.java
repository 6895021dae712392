/*
 * Lets a WebView share vertical drags with an outer SplicingScrollView found three parents up, so
 * a bottom view below the page can be pulled into view or pushed back out. Subclasses drive it
 * from touch handling: startTracking, then onDown, trackMovement and onMove for each event, and
 * onUp on release, which measures velocity and flings the outer view. While the outer view
 * scrolls, its listener passes the distance, with sign reversed, to the page's flingScroll unless
 * the page is paused, and it hides the bottom view.
 */
package com.selvivo.browser.webview;

import android.content.Context;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewParent;

import defPackage.SplicingScrollView;

import org.tercel.libexportedwebview.webview.SafeWebView;

import unnamed.StringCodec;
import unnamed.DisplayUtils;
import unnamed.ScrollFlingListener;

public class SplicingWebView extends SafeWebView {
    private static final String tag;
    static {
        tag = StringCodec.decode("");
    }
    protected int touchSlop;          //最小移动了多少距离才认为是滚动
    private float downX;
    private float downY;
    private float moveY;
    private float lastY;

    private int flingVelocity;
    private VelocityTracker velocityTracker;
    /**
     * 1 after an upward move beyond touchSlop, 2 after a downward one, 0 within the slop; onUp
     * uses the last value.
     */
    private int direction;

    private SplicingScrollView scrollView;    //外层的滚动容器, 通过它的滚动来处理效果

    protected View bottomView;        //代表下方的bottomview

    private boolean paused;           //是否对应的webview有做了paused处理

    private boolean isDragging;


    public SplicingWebView(final Context context) {
        super(context);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        //此值代表着滑动的最小距离，只有滑动值大于此值，view才认为你是在滑动
        touchSlop = configuration.getScaledTouchSlop();
    }

    /**
     * Must run before trackMovement or onUp, which use the tracker without a null check; after
     * recycleTracker it must run again.
     */
    protected final void startTracking() {
        attachScrollView();
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
    }

    protected final void onDown(MotionEvent event) {
        downX = event.getRawX();
        downY = event.getRawY();
        lastY = downY;
        isDragging = true;
    }

    @Override
    public void onPause() {
        paused = true;
        super.onPause();
    }

    @Override
    public void onResume() {
        paused = false;
        super.onResume();
    }

    /*判断用户是否要把WebView往一个方向拉*/
    protected final void onMove(MotionEvent event) {
        moveY = event.getRawY();
        if (moveY - lastY < -touchSlop) {
            direction = 1;
        } else if (moveY - lastY > touchSlop) {
            direction = 2;
        } else {
            direction = 0;
        }

        // The outer view moves only while its scroll is in (0, bottom height] and the drag from
        // the down point is mostly vertical and beyond the slop. Each step is clamped to keep
        // scroll in [0, height]: with height 200 and scroll 150, an upward step of 80 scrolls 50
        // and a step of -180 scrolls -150.
        if (scrollView != null) {
            int scrollY = scrollView.getScrollY();
            if (scrollY <= getWebBottomViewHeight() && scrollY > 0) {
                float diffX = Math.abs(event.getRawX() - downX);
                float diffY = Math.abs(moveY - downY);
                if (diffY > diffX && diffY > touchSlop) {
                    int offset = (int) (lastY - moveY);
                    if (offset > touchSlop) {
                        int maxDistance =
                                getWebBottomViewHeight() - scrollY;
                        scrollView.scrollBy(0, Math.min(offset, maxDistance));
                    } else if (offset < -touchSlop) {
                        scrollView.scrollBy(0, Math.max(offset, -scrollY));
                    }
                }
            }
        }
        // lastY advances only after a move beyond the slop, so slow drags add up until they pass
        // it.
        if (direction != 0) {
            lastY = moveY;
        }
    }

    protected final void onUp() {
        isDragging = false;
        // Velocity is in pixels per second. The fling happens only when the bottom view is visible
        // and the outer view is scrolled. Direction 1 flings with positive speed and both bounds
        // at the bottom view height, direction 2 with negative speed between 0 and that height,
        // and direction 0 leaves the outer view still.
        velocityTracker.computeCurrentVelocity(1000);
        flingVelocity = Math.abs((int)velocityTracker.getYVelocity());
        boolean enabled = bottomView != null && bottomView.getVisibility() == View.VISIBLE;
        if (enabled && getParentScrollY() > 0) {
            // 根据滑动方向将外层容器滚动至bottom或顶部
            if (direction == 1) {
                scrollView.fling(flingVelocity, getMinFlingY(),
                        getWebBottomViewHeight());
            } else if (direction == 2) {
                scrollView.fling(-flingVelocity, 0,
                        getWebBottomViewHeight());
            }
        }
    }

    private int getMinFlingY() {
        return getWebBottomViewHeight();
    }

    protected final void trackMovement(MotionEvent event) {
        velocityTracker.addMovement(event);
    }

    protected final void scrollToTop() {
        if (scrollView == null) {
            attachScrollView();
        }
        if (getParentScrollY() != 0) {
            scrollView.scrollTo(0, 0);
        }
    }

    public void setBottomView(View bottomView) {
        this.bottomView = bottomView;
    }

    public void recycleTracker() {
        if (velocityTracker != null) {
            velocityTracker.recycle();
            velocityTracker = null;
        }
    }

    protected int getParentScrollY() {
        // Zero until an outer view has been attached.
        if (scrollView == null) {
            return 0;
        } else {
            return scrollView.getScrollY();
        }
    }

    private void attachScrollView() {
        //为了保证添加scrollView只做一次
        if (scrollView == null && getParent() != null) {
            ViewParent scrollParent = getParent().getParent().getParent();
            if(scrollParent != null && scrollParent instanceof SplicingScrollView){
                scrollView = (SplicingScrollView)scrollParent;
                scrollView.setScrollListener(new ScrollFlingListener() {
                    @Override
                    public void onScroll(int distance) {
                        if (!paused) {
                            flingScroll(0, -distance);
                        }
                        if (bottomView != null) {
                            bottomView.setVisibility(View.GONE);
                        }
                    }
                });
            }
        }
    }


    private int getWebBottomViewHeight() {
        // No bottom view gives 0, which empties the scroll range checked in onMove. A bottom view
        // not yet laid out, with height 0, falls back to 94 dp.
        if (bottomView == null) {
            return 0;
        }
        int height = bottomView.getHeight();
        if (height <= 0) {
            height = DisplayUtils.dpToPx(getContext(), 94f);
        }
        return height;
    }


}
