package unnamed;

import android.graphics.Bitmap;
import android.graphics.ColorFilter;
import android.graphics.PointF;
import android.graphics.Typeface;

public interface Constants {
    Integer ONE_INT = 1;
    Integer TWO_INT = 2;
    Integer THREE_INT = 3;
    Integer FOUR_INT = 4;
    Integer FIVE_INT = 5;

    PointF ORIGIN_POINT = new PointF();
    PointF SCRATCH_POINT = new PointF();

    Float FIFTEEN_FLOAT = Float.valueOf(15.0f);
    Float SIXTEEN_FLOAT = Float.valueOf(16.0f);
    Float SEVENTEEN_FLOAT = Float.valueOf(17.0f);

    PointF POINT_K = new PointF();
    PointF POINT_L = new PointF();
    Float ZERO_FLOAT = Float.valueOf(0.0f);
    PointF POINT_N = new PointF();
    Identifier IDENTIFIER_HOLDER = new Identifier();
    Float ONE_FLOAT = Float.valueOf(1.0f);
    Float DEFAULT_ZERO = ZERO_FLOAT;
    Float DEFAULT_ONE = DEFAULT_ZERO;
    Float TWO_FLOAT = Float.valueOf(2.0f);
    Float THREE_FLOAT = Float.valueOf(3.0f);
    Float FOUR_FLOAT = Float.valueOf(4.0f);
    Float FIVE_FLOAT = Float.valueOf(5.0f);
    Float SIX_FLOAT = Float.valueOf(6.0f);
    Float SEVEN_FLOAT = Float.valueOf(7.0f);
    Float EIGHT_FLOAT = Float.valueOf(8.0f);
    Float NINE_FLOAT = Float.valueOf(9.0f);
    Float TEN_FLOAT = Float.valueOf(10.0f);
    Float ELEVEN_FLOAT = Float.valueOf(11.0f);
    Float TWELVE_FLOAT = Float.valueOf(12.0f);
    Float TWELVE_POINT_ONE_FLOAT = Float.valueOf(12.1f);
    Float THIRTEEN_FLOAT = Float.valueOf(13.0f);
    Float FOURTEEN_FLOAT = Float.valueOf(14.0f);
    Float DEFAULT_FIFTEEN = FIFTEEN_FLOAT;
    Float DEFAULT_SIXTEEN = SIXTEEN_FLOAT;
    Float DEFAULT_SEVENTEEN = SEVENTEEN_FLOAT;
    Float EIGHTEEN_FLOAT = Float.valueOf(18.0f);
    ColorFilter COLOR_FILTER = new ColorFilter();

    Integer[] EMPTY_INTEGER_ARRAY = new Integer[0];
    Typeface DEFAULT_TYPEFACE = Typeface.DEFAULT;
    Bitmap PLACEHOLDER_BITMAP = Bitmap.createBitmap(ONE_INT, ONE_INT, Bitmap.Config.ALPHA_8);
}
