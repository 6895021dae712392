/*
 * Binds an interscroller ad into a ViewGroup that sits inside a RecyclerView and drives the ad's
 * scroll, fling and sticky behaviour. bindTo fetches the ad from the placement's request and
 * checks that it is ready. It renders the ad once at the chosen height, adds its view full width
 * to the group and attaches a scroll listener tied to the ad's list position. A non-sticky ad that
 * is not yet impressed gets a cap on fling speed. A sticky ad waits for a viewability callback
 * that holds the list in place, runs an optional hold timer with a progress bar, registers an
 * impression and releases the sticky state.
 */
package com.calsavex.ads.containers;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.calsavex.ads.Controller;
import com.calsavex.ads.InterscrollerPlacement;
import com.calsavex.ads.ads.AdUnit;
import com.calsavex.ads.ads.components.ViewabilityMeasurer;
import com.calsavex.ads.ads.supers.InterscrollerAdInterface;
import com.calsavex.ads.exceptions.AdViewException;
import com.calsavex.ads.exceptions.DioSdkException;
import com.calsavex.ads.exceptions.DioSdkInternalException;
import com.calsavex.ads.listeners.InterScrollListener;

import unnamed.StringDecoder;

public class InterscrollerContainer {
    private Context context;
    private String requestId;
    private InterscrollerPlacement placement;
    private InterscrollerAdInterface interscrollerAd;
    private View view;
    /**
     * For a sticky ad this is set only inside the viewability callback, so bindTo can run its full
     * path again until that callback has fired.
     */
    private boolean boundToParent;
    private CountDownTimer holdTimer;
    /**
     * Adapter position of the ad's item. When null, the scroll listener finds it from the view
     * hierarchy and stores it here.
     */
    private Integer position;
    /**
     * True from the sticky branch of bindTo until the viewability callback has handled the hold;
     * while it is true, a rebind skips the non-sticky header and fling setup.
     */
    private boolean stickyActive;
    /**
     * Zero means the RecyclerView's current height is used instead.
     */
    private int interscrollerHeight;
    /**
     * Latest visibility reported to the fling listener's viewability callback; the fling cap reads
     * it.
     */
    private int visibilityPercent;

    public static final String TAG = StringDecoder.decode("");
    public static final String MESSAGE_BINDING_ERROR = StringDecoder.decode("");
    /**
     * Milliseconds per second: turns second counts into timer lengths and impression periods.
     */
    public static final int CATCH_SMOOTH_FACTOR = 1000;

    public InterscrollerContainer(Context context, InterscrollerPlacement placement, String requestId, Integer position) {
        this.visibilityPercent = 0;
        this.context = context;
        this.requestId = requestId;
        this.placement = placement;
        this.position = position;
        this.boundToParent = false;
    }

    /**
     * The RecyclerView.LayoutParams constants are the shared ViewGroup.LayoutParams values, so the
     * group is full width and wraps its height.
     */
    public static RelativeLayout getAdView(Context context) {
        RelativeLayout.LayoutParams containerLayoutParams = new RelativeLayout.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT);

        RelativeLayout container = new RelativeLayout(context);
        container.setLayoutParams(containerLayoutParams);

        return container;
    }

    /**
     * Throws before changing anything when the placement has no parent RecyclerView, because the
     * two-argument bindTo needs it for readiness, sizing and listeners.
     */
    public void bindTo(ViewGroup adContainer) throws DioSdkException {
        ViewGroup parentRecyclerView = placement.getParentRecyclerView();
        if (parentRecyclerView == null) {
            throw new DioSdkException(MESSAGE_BINDING_ERROR);
        }
        bindTo(adContainer, placement.getParentRecyclerView());
    }

    public boolean isBoundToParent() {
        return this.boundToParent;
    }

    /**
     * A nonzero value replaces the list height in the next bindTo; it is passed to
     * adjustLayoutSize only when the ad is first rendered.
     */
    public void setInterscrollerHeight(int contentHeight) {
        this.interscrollerHeight = contentHeight;
    }

    public void setPosition(Integer position) {
        this.position = position;
    }

    /**
     * Clears the group and the bound flag; listeners already added to the RecyclerView stay in
     * place.
     */
    public void unbindFrom(ViewGroup adContainer) {
        if (adContainer != null) {
            adContainer.removeAllViews();
        }

        boundToParent = false;
    }

    public void updateContext(Context context) {
        this.context = context;
    }

    public void bindTo(ViewGroup adContainer, ViewGroup parentRecyclerView) {
        if (boundToParent) {
            return;
        }

        try {
            // The result is cast to the interscroller interface. A failed lookup is only logged,
            // and interscrollerAd keeps any ad from an earlier call.
            interscrollerAd = (InterscrollerAdInterface) placement.getAdRequestById(requestId).getAdProvider().getAd();
        } catch (DioSdkException e) {
            String message = e.getLocalizedMessage();
            Log.i(StringDecoder.decode(""), message);
        }

        // An ad that is not ready to play ends the call unbound, so a later bindTo tries again.
        if (interscrollerAd == null || !interscrollerAd.isReadyToPlay(parentRecyclerView.getContext())) {
            return;
        }

        // Example: with no height set and a list 1920 px tall, the ad is rendered and laid out
        // 1920 px tall.
        int interscrollerHeight = this.interscrollerHeight != 0 ? this.interscrollerHeight : parentRecyclerView.getHeight();

        try {
            // adjustLayoutSize runs only together with the first render; on later binds the height
            // reaches the view only through the layout params below.
            if (!interscrollerAd.hasBeenRendered()) {
                interscrollerAd.render(context);
                interscrollerAd.adjustLayoutSize(interscrollerHeight);
            }

            view = interscrollerAd.getView();
        } catch (AdViewException e) {
            Log.e(this.getClass().getSimpleName(), StringDecoder.decode(""));
        } catch (DioSdkInternalException e) {
            e.printStackTrace();
        }

        if (view == null) {return;}

        final int pxWidth = Controller.getInstance().deviceDescriptor.getPxWidth();

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(pxWidth, interscrollerHeight);
        view.setLayoutParams(layoutParams);

        ViewGroup oldParent = (ViewGroup) view.getParent();
        if (oldParent != null) {
            oldParent.removeView(view);
        }
        // Leaves the ad view as the group's only child, at index 0.
        if (adContainer.getChildCount() > 0) {
            adContainer.removeAllViews();
        }

        adContainer.addView(view, 0);

        final RecyclerView parent = (RecyclerView) parentRecyclerView;

        // Runs on every bind that reaches this point, for sticky and non-sticky ads alike; it
        // returns at once when the ad is already impressed.
        attachScrollListener(adContainer, parent);

        // A non-sticky ad finishes binding here. Once it is impressed, any fling listener on the
        // list is cleared so fling speed is no longer capped; before that the cap is installed.
        if (!interscrollerAd.isSticky()) {
            if (!stickyActive) {
                interscrollerAd.showHeaderAndRemoveFooter();
                if (((AdUnit) interscrollerAd).isImpressed()) {
                    parent.setOnFlingListener(null);
                } else {
                    attachFlingListener(parent, interscrollerAd.getMaxAcceleration());
                }
            }

            boundToParent = true;
            return;
        }

        stickyActive = true;

        // The callback runs on every viewability change. The work below happens once the ad is
        // fully visible or its bottom is visible, while it is still sticky and its position is
        // known; clearing stickyActive afterwards stops it from repeating.
        interscrollerAd.getViewablityMeasurer().addOnViewabilityChangeListener(
                new ViewabilityMeasurer.OnViewabilityChangeListener() {
                    @Override
                    public void onViewabilityChange(int visibility, ViewabilityMeasurer.POSISTION posistion) {
                        if ((visibility >= 100 || posistion == ViewabilityMeasurer.POSISTION.BOTTOM_IS_VISIBLE)
                                && interscrollerAd.isSticky() && stickyActive && position != null) {
                            // Keeps the list on the ad's position while it is held
                            final RecyclerView.SimpleOnItemTouchListener touchListener = new RecyclerView.SimpleOnItemTouchListener() {
                                @Override
                                public boolean onInterceptTouchEvent(RecyclerView recyclerView, MotionEvent motionEvent) {
                                    recyclerView.a(position);
                                    // Returning true for move events takes the gesture away from
                                    // the list, so the user cannot scroll while this listener is
                                    // attached; other actions pass through.
                                    return motionEvent.getAction() == MotionEvent.ACTION_MOVE;
                                }
                            };

                            parent.c(position);
                            parent.addOnItemTouchListener(touchListener);

                            // The hold period is in seconds. With 5, the bar's maximum and the
                            // timer length are both 5000 ms, and a tick every 10 ms moves the
                            // progress from 0 toward 5000.
                            if (interscrollerAd.getHoldPeriod() > 0) {
                                startHoldTimer(interscrollerAd.getHoldPeriod());
                                final ProgressBar bar = interscrollerAd.addProgressBar();
                                bar.setVisibility(View.VISIBLE);
                                bar.setMax(interscrollerAd.getHoldPeriod() * 1000);
                                holdTimer = new CountDownTimer(interscrollerAd.getHoldPeriod() * 1000, 10) {
                                    public void onTick(long millisUntilFinished) {
                                        // Progress is the elapsed milliseconds: total length minus
                                        // the time left.
                                        bar.setProgress(interscrollerAd.getHoldPeriod() * 1000 - (int) millisUntilFinished);
                                    }

                                    // Ends the hold by dropping the click handler and the touch
                                    // lock, hiding the bar, releasing the dwell and clearing the
                                    // sticky state.
                                    public void onFinish() {
                                        ((AdUnit) interscrollerAd).removeOnClickListener();

                                        parent.removeOnItemTouchListener(touchListener);
                                        bar.setVisibility(View.GONE);
                                        interscrollerAd.releaseDwell();

                                        releaseSticky();
                                        this.cancel();
                                    }
                                };

                                ((AdUnit) interscrollerAd).setOnClickListener(new AdUnit.OnClickListener() {
                                    @Override
                                    public void onClick() {
                                        // A click ends the hold early: the finish steps run at
                                        // once and the timer is cancelled so they do not run a
                                        // second time.
                                        if (holdTimer != null) {
                                            holdTimer.onFinish();
                                            holdTimer.cancel();
                                        }
                                        ((AdUnit) interscrollerAd).removeOnClickListener();
                                        releaseSticky();
                                    }

                                });
                                holdTimer.start();
                            } else {
                                ((AdUnit) interscrollerAd).markImpressed();
                                // With no hold period the ad is released at once, and because
                                // startHoldTimer is not called the impression is registered here
                                // instead.
                                releaseSticky();
                                parent.removeOnItemTouchListener(touchListener);

                                // One format, compared by name, doubles the period: 2 * 1000 =
                                // 2000 ms instead of 1000 ms.
                                int minPeriods = ((AdUnit) interscrollerAd).getFormat().equals(StringDecoder.decode(""))
                                        ? 2
                                        : 1;

                                ((AdUnit) interscrollerAd).registerMRCImpression(interscrollerAd.getViewablityMeasurer(),
                                        CATCH_SMOOTH_FACTOR * minPeriods);
                                interscrollerAd.lockFooter(false);
                                interscrollerAd.setSticky(false);

                                parent.removeOnItemTouchListener(touchListener);
                            }

                            // After this, later viewability changes skip the branch, and the bind
                            // counts as complete.
                            stickyActive = false;
                            boundToParent = true;
                        }
                    }
                });

    }

    /**
     * With a known position an InterScrollListener is added directly. Otherwise a temporary
     * listener finds the item's position on a scroll where the item is attached, stores it and
     * replaces itself with an InterScrollListener.
     */
    private void attachScrollListener(final ViewGroup adContainer, final RecyclerView parent) {
        if (((AdUnit) interscrollerAd).isImpressed()) { return; }
        if (position != null) {
            parent.addOnScrollListener(new InterScrollListener(position, interscrollerAd));
        } else {
            parent.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    RecyclerView.OnScrollListener recyclerListener = this;
                    try {

                        // Walk up to the direct child of the RecyclerView that holds the ad
                        ViewGroup itemView, ancestor;
                        itemView = adContainer;
                        ancestor = (ViewGroup) itemView.getParent();
                        // The group is not attached to any parent yet; the next scroll tries
                        // again.
                        if (ancestor == null) {return;}

                        while (!(ancestor instanceof RecyclerView)) {
                            if (ancestor == null) {
                                return;
                            }
                            itemView = ancestor;
                            ancestor = (ViewGroup) ancestor.getParent();
                        }

                        int childPosition = recyclerView.h(itemView);
                        // -1 means the item was not found. The null check prevents a second swap
                        // if the position was set in the meantime.
                        if (childPosition != -1 && position == null) {
                            position = childPosition;
                            recyclerView.removeOnScrollListener(recyclerListener);
                            recyclerView.addOnScrollListener(new InterScrollListener(position, interscrollerAd));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        // Any exception removes this listener so it does not run again.
                        recyclerView.removeOnScrollListener(recyclerListener);
                        Log.i(StringDecoder.decode(""), StringDecoder.decode(""));
                    }


                }
            });
        }
    }

    /**
     * A limit of zero or less means no cap. On the first viewability change that shows any part of
     * the ad, two list calls run once and a fling listener is installed; flingAttached limits this
     * to one install for each call of this method.
     */
    private void attachFlingListener(RecyclerView parent, final int minFlingVelocity) {
        if (minFlingVelocity <= 0) { return; }
        final RecyclerView recyclerView = parent;
        interscrollerAd.getViewablityMeasurer().addOnViewabilityChangeListener(
                new ViewabilityMeasurer.OnViewabilityChangeListener() {
                    boolean flingAttached = false;
                    public void onViewabilityChange(int visibility, ViewabilityMeasurer.POSISTION posistion) {
                        // Stored on every change, including zero, so the fling listener knows when
                        // the ad has left the screen.
                        visibilityPercent = visibility;

                        if (visibility > 0 && !flingAttached) {
                            recyclerView.f();
                            recyclerView.b(0, 1000);
                            flingAttached = true;
                            recyclerView.setOnFlingListener(new RecyclerView.OnFlingListener() {
                                @Override
                                public boolean onFling(int velocityX, int velocityY) {
                                    // Caps the vertical fling speed while the ad is on screen
                                    if (visibilityPercent > 0 && ViewabilityMeasurer.isVisible(view)) {
                                        // Example: with a limit of 4000, a fling at -9000 becomes
                                        // -4000 before the call below, and returning true stops
                                        // the list's own fling. A fling within the limit, or one
                                        // made while the ad is off screen, returns false.
                                        if (Math.abs(velocityY) > minFlingVelocity) {
                                            velocityY = Math.abs(minFlingVelocity) * (int) Math.signum(velocityY);
                                            recyclerView.b(velocityX, velocityY);
                                            return true;
                                        }
                                    }
                                    return false;
                                }
                            });
                        }
                    }

                });
    }

    private void releaseSticky() {
        interscrollerAd.setSticky(false);
        interscrollerAd.lockFooter(false);
    }

    /**
     * Registers the impression with the same 1000 or 2000 ms period as the path with no hold, then
     * waits half the hold period, capped at 2 s, before marking the ad impressed and ending its
     * stickiness. With integer halving, a hold of 5 gives min(2, 2) = 2 s, a hold of 3 gives 1 s,
     * and a hold of 1 gives 0, which marks the ad impressed at once.
     */
    private void startHoldTimer(int holdPeriod) {
        int minPeriods = ((AdUnit) interscrollerAd).getFormat().equals(StringDecoder.decode(""))
                ? 2
                : 1;

        ((AdUnit) interscrollerAd).registerMRCImpression(interscrollerAd.getViewablityMeasurer(),
                CATCH_SMOOTH_FACTOR * minPeriods);
        int minHeldTime = Math.min(holdPeriod / 2, 2);
        if (minHeldTime > 0) {
            new CountDownTimer(minHeldTime * CATCH_SMOOTH_FACTOR,
                    1 * CATCH_SMOOTH_FACTOR) {
                // Ticks once a second, but only the finish step does any work.
                public void onTick(long millisUntilFinished) {

                }

                public void onFinish() {
                    ((AdUnit) interscrollerAd).markImpressed();
                    interscrollerAd.setSticky(false);
                    this.cancel();
                }
            }.start();
        } else {
            ((AdUnit) interscrollerAd).markImpressed();
        }
    }
}
