/*
 * Animates a download ball: once a start point exists and a phase flag is on, the first onDraw
 * seeds currentPoint and starts the shared AnimatorSet. The ball drops along a parabola to
 * midPoint, springs to endPoint, swells while its big icon fades, gives way to a smaller circle
 * with its own icon, and after a delay fades, sinks and shrinks. Animator listeners write shared
 * fields (currentPoint, radii, icon flags, paint alphas) and call invalidate, while onDraw only
 * reads them. AlphaLimitedPaint keeps every fade going downward, and isDownloadFinish can cancel
 * the whole set when the vanish step begins.
 */
package com.selvivo.browser.widgets;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.TimeInterpolator;
import android.animation.TypeEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateInterpolator;

import com.selvivo.browser.R;

import unnamed.StringDecoder;

public class DownloadBall extends View {
    public static final String tag = StringDecoder.decode("");
    /**
     * Fill colour for both circle paints; the icon paints keep their default colour and only have
     * their alpha changed.
     */
    private static final int ballColor = Color.parseColor(
            StringDecoder.decode(""));
    private int color;

    /**
     * Big circle paint; its alpha goes from 255 to 80 during the swell and lower still in the hide
     * step.
     */
    private AlphaLimitedPaint circle1Paint;
    private AlphaLimitedPaint circle2Paint;

    /**
     * Icon paints; bitmap1Paint fades during the swell, and both fade in the hide step.
     */
    private AlphaLimitedPaint bitmap1Paint;
    private AlphaLimitedPaint bitmap2Paint;

    private Bitmap bigBitmap;
    private Bitmap smallBitmap;

    /**
     * Set by animators and read in onDraw to decide whether each icon is drawn over its circle.
     */
    private boolean showBitmap1;
    private boolean showBitmap2;

    /**
     * Each flag makes onDraw paint one circle; phase2Active is switched on by the new-circle
     * animator.
     */
    private boolean phase1Active;
    private boolean phase2Active;

    private float currentRadius;
    private float smallRadius;
    private float expandedRadius;

    /**
     * Path anchors: startPoint to midPoint by parabola, midPoint to endPoint by spring, endPoint
     * downward when sinking; currentPoint is the animated centre both circles are drawn at.
     */
    private PointF startPoint;
    private PointF currentPoint;
    private PointF endPoint;
    private PointF midPoint;

    private float radius;

    private AnimatorCallback animatorCallback;
    /**
     * Kept as a field so the hide step's start listener can cancel the whole sequence.
     */
    private AnimatorSet animatorSet;

    /**
     * lastTouchTime marks the start of the current one-second touch window; isDownloadFinish is
     * read when the hide step starts.
     */
    private long lastTouchTime;
    private boolean isDownloadFinish;

    public DownloadBall(Context context) {
        super(context);
        circle1Paint = new AlphaLimitedPaint();
        circle1Paint.setColor(ballColor);
        circle2Paint = new AlphaLimitedPaint();
        circle2Paint.setColor(ballColor);
        bitmap1Paint = new AlphaLimitedPaint();
        bitmap2Paint = new AlphaLimitedPaint();
        // Icons are decoded once here and scaled into squares around currentPoint on every draw.
        bigBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_download_ball_big);
        smallBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_download_ball_small);
        animatorSet = new AnimatorSet();
    }

    public void setIsDownloadFinish(boolean isDownloadFinish) {
        this.isDownloadFinish = isDownloadFinish;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Without a start point there is no path to animate, so nothing is drawn.
        if (startPoint == null) {
            return;
        }

        if (phase1Active) {
            // A null currentPoint marks the first frame: seed it at the start point, draw there,
            // then launch the animations, so later frames take the else branch and only redraw.
            if (currentPoint == null) {
                currentPoint = startPoint;
                drawFirstCircle(canvas);
                startAnimations();
            } else {
                drawFirstCircle(canvas);

            }
        }
        // Checked after phase 1, so when both flags are set the small circle is painted over the
        // big one.
        if (phase2Active) {
            if (currentPoint == null) {
                currentPoint = startPoint;
                drawSecondCircle(canvas);
                startAnimations();
            } else {
                drawSecondCircle(canvas);
            }
        }
    }

    public void setColor(int color) {
        this.color = color;
    }

    public void setRadius(float radius) {
        this.radius = radius;
        // expandedRadius is 1.2 times the given radius, e.g. 20 gives 24.
        this.expandedRadius = radius * 1.2f;
    }

    private void drawFirstCircle(Canvas canvas) {
        canvas.drawCircle(currentPoint.x, currentPoint.y, currentRadius, circle1Paint);

        if (showBitmap1) {
            drawBigBitmap(canvas);
        }
    }

    private void drawSecondCircle(Canvas canvas) {
        canvas.drawCircle(currentPoint.x, currentPoint.y, smallRadius, circle2Paint);
        if (showBitmap2) {
            drawSmallBitmap(canvas);
        }
    }

    private void drawBigBitmap(Canvas canvas) {
        Rect rect = getBigRect();
        canvas.drawBitmap(bigBitmap, null, rect, bitmap1Paint);
    }

    private Rect getBigRect() {
        Rect rect = new Rect();
        // The icon square has half-side 0.7 of the current radius, so radius 20 gives a 28 by 28
        // box whose corners sit about 0.99 r from the centre, just inside the circle.
        float r = currentRadius * 0.7f;
        // An empty rectangle is returned when there is no centre yet.
        if (currentPoint == null) {
            return rect;
        }
        rect.left = (int) (currentPoint.x - r);
        rect.top = (int) (currentPoint.y - r);
        rect.right = (int) (currentPoint.x + r);
        rect.bottom = (int) (currentPoint.y + r);
        return rect;
    }

    private void drawSmallBitmap(Canvas canvas) {
        Rect rect = new Rect();
        // Half-side is half the small radius, e.g. smallRadius 10 gives a 10 by 10 icon box.
        float offset = smallRadius * 0.5f;
        rect.left = (int) (currentPoint.x - offset);
        rect.top = (int) (currentPoint.y - offset);
        rect.right = (int) (currentPoint.x + offset);
        rect.bottom = (int) (currentPoint.y + offset);
        canvas.drawBitmap(smallBitmap, null, rect, bitmap2Paint);
    }

    /**
     * Builds every animator from the current radii and points, so values such as the swell target
     * and sink distance are fixed at launch. Timeline in ms: parabola 0 to 350, spring 350 to 700;
     * at 350 swell and icon fade (200 each), at 550 new circle (20) and circle fade (100); the
     * vanish trio begins near 4000, which is 1000 after the 3000 delay on vanishSet.
     */
    private void startAnimations() {
        ValueAnimator parabolaAnimator = getParabolaAnimator();
        ValueAnimator springAnimator = getSpringAnimator();

        ValueAnimator bitmap1FadeAnimator = getBitmap1FadeAnimator();
        ValueAnimator radiusExpandAnimator = getRadiusExpandAnimator();
        ValueAnimator circle1FadeAnimator = getCircle1FadeAnimator();
        ValueAnimator showNewCircleAnimator = getShowNewCircleAnimator();

        ValueAnimator hideAllAnimator = getHideAllAnimator();
        ValueAnimator sinkAllAnimator = getSinkAllAnimator();
        ValueAnimator decreaseAllAnimator = getDecreaseAllAnimator();

        AnimatorSet newCircleSet = new AnimatorSet();
        // Together these three calls start the swell and icon fade first, then the new circle and
        // circle fade as soon as the swell ends.
        newCircleSet.playSequentially(radiusExpandAnimator, showNewCircleAnimator);
        newCircleSet.playTogether(radiusExpandAnimator, bitmap1FadeAnimator);
        newCircleSet.playTogether(showNewCircleAnimator, circle1FadeAnimator);


        AnimatorSet vanishSet = new AnimatorSet();
        // The three vanish animators start together after their own 1000 ms delay; only the hide
        // animator calls invalidate, so its repaints also show the sink and shrink.
        vanishSet.play(hideAllAnimator).with(sinkAllAnimator).with(decreaseAllAnimator).after(1000);

        animatorSet.playSequentially(parabolaAnimator, springAnimator);
        // newCircleSet starts with the spring, right after the parabola ends.
        animatorSet.playTogether(springAnimator, newCircleSet);
        animatorSet.play(vanishSet).after(3000);
        animatorSet.start();
    }

    private ValueAnimator getParabolaAnimator() {
        ValueAnimator anim = ValueAnimator.ofObject(new
                        ParabolaPointEvaluator(),
                startPoint, midPoint);

        anim.addUpdateListener(new
                                       ValueAnimator.AnimatorUpdateListener() {
                                           @Override
                                           public void onAnimationUpdate(ValueAnimator animation) {
                                               // The big icon is shown from the first parabola
                                               // frame onward.
                                               showBitmap1 = true;
                                               currentPoint = (PointF) animation.getAnimatedValue();
                                               invalidate();
                                           }
                                       }
        );

        // Acceleration on top of the squared y makes the drop speed up as it falls.
        anim.setInterpolator(new AccelerateInterpolator());
        anim.setDuration(350);

        return anim;
    }

    private ValueAnimator getSpringAnimator() {
        ValueAnimator anim = ValueAnimator.ofObject(new SpringPointEvaluator(), midPoint, endPoint);
        // Decaying sine around 1 with period 0.6: x = 0 gives about 0 since sin(-1.57) is about
        // -1, x = 0.3 gives about 1.35, overshooting past endPoint, and x = 1 gives about 1.015,
        // so the ball wobbles around endPoint and stops close to it.
        anim.setInterpolator(new TimeInterpolator() {
            @Override
            public float getInterpolation(float x) {
                return (float) (Math.pow(1.8, -6 * x)
                        * Math.sin((x - 0.15f) * 6.28f / 0.6f) + 1);
            }
        });

        anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                currentPoint = (PointF) animation.getAnimatedValue();
                invalidate();
            }
        });
        anim.setDuration(350);
        return anim;
    }

    //bitmap 透明度变化
    private ValueAnimator getBitmap1FadeAnimator() {
        // Fades the big icon alongside the swell; repaints come from the swell animator, and the
        // icon is hidden entirely when the fade ends.
        ValueAnimator animator = ValueAnimator.ofInt(255, 0);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int value = (Integer) animation.getAnimatedValue();
                bitmap1Paint.setAlpha(value);
            }
        });

        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                showBitmap1 = false;
            }
        });
        animator.setDuration(200);
        return animator;
    }

    //大圆 半径变化动画
    private ValueAnimator getRadiusExpandAnimator() {
        // Start and end are read when the animator is built, e.g. radius 20 grows to 28.
        ValueAnimator animator = ValueAnimator.ofFloat(currentRadius, currentRadius * 1.4f);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                currentRadius = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.setDuration(200);

        return animator;
    }

    //圆透明度变化
    private ValueAnimator getCircle1FadeAnimator() {
        // Partial fade, so the big circle stays visible at alpha 80 under the new small circle.
        ValueAnimator animator = ValueAnimator.ofInt(255, 80);

        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int value = (Integer) animation.getAnimatedValue();
                circle1Paint.setAlpha(value);
            }
        });

        animator.setDuration(100);
        return animator;
    }

    //改变大小动画
    private ValueAnimator getDecreaseAllAnimator() {
        // Each update multiplies radii already reduced by earlier frames, so the shrink compounds:
        // two frames at scale 0.9 leave 0.81 of the radius. Repaints come from the hide animator.
        ValueAnimator animator = ValueAnimator.ofFloat(1, 0.5f);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float scale = (float) animation.getAnimatedValue();
                currentRadius = currentRadius * scale;
                smallRadius = smallRadius * scale;
            }
        });
        animator.setDuration(2000);
        return animator;
    }

    //显示新的小圆
    private ValueAnimator getShowNewCircleAnimator() {
        // Grows the small circle from 80% to full size, e.g. from 8 to 10, and turns on phase 2
        // and its icon from the first frame.
        ValueAnimator animator = ValueAnimator.ofFloat(smallRadius * 0.8f, smallRadius);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                phase2Active = true;
                showBitmap2 = true;
                smallRadius = (float) animation.getAnimatedValue();
                invalidate();
            }
        });

        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation, boolean isReverse) {
                AnimatorCallback callback = animatorCallback;
            }
        });
        animator.setDuration(20);
        return animator;
    }

    //隐藏所有 消失之前
    private ValueAnimator getHideAllAnimator() {
        // Drives all four paints from one value; paints already below it ignore the early frames,
        // as AlphaLimitedPaint explains.
        ValueAnimator animator = ValueAnimator.ofInt(255, 0);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int alpha = (Integer) animation.getAnimatedValue();
                circle1Paint.setAlpha(alpha);
                circle2Paint.setAlpha(alpha);
                bitmap1Paint.setAlpha(alpha);
                bitmap2Paint.setAlpha(alpha);
                invalidate();
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                //如果下载完成了，就可以cancel动画了
                if (isDownloadFinish) {
                    // Cancelling the outer set also stops this animator and the sink and shrink,
                    // leaving alphas, radii and position where they were.
                    animatorSet.cancel();
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                if (animatorCallback != null) {
                    AnimatorCallback callback = animatorCallback;
                }
            }
        });
        animator.setDuration(1500);
        return animator;
    }

    //动画 消失
    private ValueAnimator getSinkAllAnimator() {
        // The sink target is three small radii below endPoint, e.g. 30 px for smallRadius 10,
        // fixed when the animator is built.
        PointF sinkStart = endPoint;
        PointF sinkEnd = new PointF(endPoint.x, endPoint.y + smallRadius * 3);

        ValueAnimator animator = ValueAnimator.ofObject(new SinkPointEvaluator(),
                sinkStart, sinkEnd);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                currentPoint = (PointF) animation.getAnimatedValue();
            }
        });

        animator.setInterpolator(new AccelerateInterpolator());
        animator.setDuration(500);

        return animator;
    }

    // Ignores any alpha higher than the current one, so alpha only decreases
    public static final class AlphaLimitedPaint extends Paint {
        @Override
        public void setAlpha(int a) {
            // A ramp that starts above the current alpha has no effect until it drops below it,
            // e.g. 255 to 0 leaves a paint at 80 untouched until the ramp reaches 80.
            if (a > getAlpha()) {
                return;
            }
            super.setAlpha(a);
        }
    }

    /**
     * x moves linearly and y with the fraction squared, giving a parabolic arc: from (0,0) to
     * (100,100) the halfway point is (50,25).
     */
    public static final class ParabolaPointEvaluator implements TypeEvaluator {
        @Override
        public Object evaluate(float fraction, Object startValue, Object endValue) {
            PointF start = (PointF) startValue;
            PointF end = (PointF) endValue;

            float x = start.x + fraction * (end.x - start.x);
            float y = start.y + fraction * fraction * (end.y - start.y);

            return new PointF(x, y);
        }
    }

    /**
     * Plain linear interpolation; the bounce comes from the interpolator, which pushes the
     * fraction above 1 and the point past endPoint.
     */
    public static final class SpringPointEvaluator implements TypeEvaluator {
        @Override
        public Object evaluate(float fraction, Object startValue, Object endValue) {
            PointF start = (PointF) startValue;
            PointF end = (PointF) endValue;

            float x = start.x + fraction * (end.x - start.x);
            float y = start.y + fraction * (end.y - start.y);

            return new PointF(x, y);
        }
    }

    /**
     * Linear interpolation; the speed-up comes from the AccelerateInterpolator.
     */
    public static final class SinkPointEvaluator implements TypeEvaluator {
        @Override
        public Object evaluate(float fraction, Object startValue, Object endValue) {
            PointF start = (PointF) startValue;
            PointF end = (PointF) endValue;

            float x = start.x + fraction * (end.x - start.x);
            float y = start.y + fraction * (end.y - start.y);

            return new PointF(x, y);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        long now = System.currentTimeMillis();
        // lastTouchTime is only updated when more than 1000 ms have passed since the stored time,
        // or when the clock went backwards; every event still goes to the default View handling.
        if ((now - lastTouchTime) <= 1000 && (now - lastTouchTime) >= 0) {
            return super.onTouchEvent(event);
        }
        lastTouchTime = System.currentTimeMillis();
        return super.onTouchEvent(event);
    }

    public void setAnimatorCallback(AnimatorCallback animatorCallback) {
        this.animatorCallback = animatorCallback;
    }

    public interface AnimatorCallback {
    }
}
