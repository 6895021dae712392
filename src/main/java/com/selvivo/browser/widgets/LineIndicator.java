/*
 * Draws a thin base line along the top edge and a thicker highlight one section wide, where a
 * section is the view width divided by count. The highlight starts at offsetX when useOffset is
 * set, otherwise index sections in, and is pulled back to end at the right edge when it would
 * overrun.
 */
package com.selvivo.browser.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.Log;
import android.view.View;

import com.selvivo.browser.R;

import unnamed.DisplayUtils;
import unnamed.StringDecoder;

public class LineIndicator extends View {
    private static final String logTag = StringDecoder.decode("");
    private Paint linePaint;
    private Paint highlightPaint;
    private int offsetX;// offsetY=0
    private int index;// position
    private int count;// count
    private boolean useOffset;

    public LineIndicator(Context context) {
        super(context);
        linePaint = new Paint();
        linePaint.setColor(getResources().getColor(R.color.line_indicator_line));
        linePaint.setStrokeWidth(DisplayUtils.dpToPx(context, 2.0f));
        highlightPaint = new Paint();
        highlightPaint.setColor(getResources().getColor(R.color.line_indicator_highlight));
        highlightPaint.setStrokeWidth(DisplayUtils.dpToPx(context, 4.0f));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // With zero or one section there is nothing to indicate, and this check also keeps count
        // from being zero in the division below.
        if (count <= 1) {
            return;
        }
        // Integer division, e.g. width 1000 and count 3 give 333, leaving 1 px unused.
        final int sectionWidth = getMeasuredWidth() / count;

        // 画indicator的底线
        canvas.drawLine(0, 0, this.getMeasuredWidth(), 0, linePaint);

        // 画需要高亮的线
        canvas.save();
        int startX = useOffset ? offsetX : index * sectionWidth;
        int endX = startX + sectionWidth;
        // e.g. index 2 runs from 666 to 999, inside a width of 1000, so it is drawn as is.
        if (endX < getMeasuredWidth()) {
            canvas.drawLine(startX, 0, endX, 0, highlightPaint);
            Log.w(logTag, StringDecoder.decode("") + startX + StringDecoder.decode("") + (startX + sectionWidth) + StringDecoder.decode("") + sectionWidth + StringDecoder.decode("") + getMeasuredWidth());
        } else {
            // Shift left by the overrun: offsetX 800 with section 333 would end at 1133, so the
            // line runs from 667 to 1000 and keeps its full width.
            canvas.drawLine(startX - (endX - getMeasuredWidth()), 0, this.getMeasuredWidth(), 0, highlightPaint);
            Log.w(logTag, StringDecoder.decode("") + (startX - (endX - getMeasuredWidth())) + StringDecoder.decode("") + getMeasuredWidth() + StringDecoder.decode("") + sectionWidth);
        }

        canvas.restore();
    }


}
