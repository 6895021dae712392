/*
 * Holds key objects for animation properties, typed by the value each property carries: Integer
 * for colours and opacities, PointF for points and sizes, Float for scalar values, plus a filter,
 * a gradient array, a typeface and an image. Fields of an interface are public static final, so
 * each key is one shared object. The PointF keys all hold (0,0), so nothing but the object itself
 * sets them apart.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.ColorFilter;
import android.graphics.PointF;
import android.graphics.Typeface;

import com.airbnb.lottie.value.ScaleXY;

public interface LottieProperty {
    /**
     * Boxed from small literals, these are the cached Integer instances: any other boxing of 1 to
     * 5 yields the same objects.
     */
    Integer COLOR = 1;
    Integer STROKE_COLOR = 2;
    Integer TRANSFORM_OPACITY = 3;
    Integer OPACITY = 4;
    Integer DROP_SHADOW_COLOR = 5;

    PointF TRANSFORM_ANCHOR_POINT = new PointF();
    PointF TRANSFORM_POSITION = new PointF();

    Float TRANSFORM_POSITION_X = Float.valueOf(15.0f);
    Float TRANSFORM_POSITION_Y = Float.valueOf(16.0f);
    Float BLUR_RADIUS = Float.valueOf(17.0f);

    PointF ELLIPSE_SIZE = new PointF();
    PointF RECTANGLE_SIZE = new PointF();
    Float CORNER_RADIUS = Float.valueOf(0.0f);
    PointF POSITION = new PointF();
    ScaleXY TRANSFORM_SCALE = new ScaleXY();
    Float TRANSFORM_ROTATION = Float.valueOf(1.0f);
    /**
     * TRANSFORM_SKEW is the same object as CORNER_RADIUS, and TRANSFORM_SKEW_ANGLE is that object
     * again, so these three keys cannot be told apart.
     */
    Float TRANSFORM_SKEW = CORNER_RADIUS;
    Float TRANSFORM_SKEW_ANGLE = TRANSFORM_SKEW;
    Float STROKE_WIDTH = Float.valueOf(2.0f);
    Float TEXT_TRACKING = Float.valueOf(3.0f);
    Float REPEATER_COPIES = Float.valueOf(4.0f);
    Float REPEATER_OFFSET = Float.valueOf(5.0f);
    Float POLYSTAR_POINTS = Float.valueOf(6.0f);
    Float POLYSTAR_ROTATION = Float.valueOf(7.0f);
    Float POLYSTAR_INNER_RADIUS = Float.valueOf(8.0f);
    Float POLYSTAR_OUTER_RADIUS = Float.valueOf(9.0f);
    Float POLYSTAR_INNER_ROUNDEDNESS = Float.valueOf(10.0f);
    Float POLYSTAR_OUTER_ROUNDEDNESS = Float.valueOf(11.0f);
    Float TRANSFORM_START_OPACITY = Float.valueOf(12.0f);
    Float TRANSFORM_END_OPACITY = Float.valueOf(12.1f);
    Float TIME_REMAP = Float.valueOf(13.0f);
    Float TEXT_SIZE = Float.valueOf(14.0f);
    /**
     * These drop-shadow keys reuse the objects of TRANSFORM_POSITION_X, TRANSFORM_POSITION_Y and
     * BLUR_RADIUS, so each pair is one key.
     */
    Float DROP_SHADOW_OPACITY = TRANSFORM_POSITION_X;
    Float DROP_SHADOW_DIRECTION = TRANSFORM_POSITION_Y;
    Float DROP_SHADOW_DISTANCE = BLUR_RADIUS;
    Float DROP_SHADOW_RADIUS = Float.valueOf(18.0f);
    ColorFilter COLOR_FILTER = new ColorFilter();

    Integer[] GRADIENT_COLOR = new Integer[0];
    Typeface TYPEFACE = Typeface.DEFAULT;
    /**
     * Created when the interface is first initialised, so the first read of any field here
     * allocates a 1 by 1 alpha-only bitmap.
     */
    Bitmap IMAGE = Bitmap.createBitmap(1, 1, Bitmap.Config.ALPHA_8);
}
