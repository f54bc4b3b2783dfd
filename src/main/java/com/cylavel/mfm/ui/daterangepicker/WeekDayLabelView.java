/*
 * Draws one-letter weekday labels over the calendar columns, starting from the US first day of the
 * week. It uses the same margin resource as DateRangeMonthView's padding and splits the rest of
 * the width into seven columns, so the labels sit over the day cells. The width comes only from
 * onSizeChanged, so the labels line up only after the first layout.
 */
package com.cylavel.mfm.ui.daterangepicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import com.cylavel.ofxclmobile.R;

import java.util.Calendar;
import java.util.Locale;

public class WeekDayLabelView extends TextView{

    protected int width;
    protected int margin = 0;
    protected Paint paint;
    protected Calendar calendar = Calendar.getInstance(Locale.US);


    public WeekDayLabelView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WeekDayLabelView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        margin = context.getResources().getDimensionPixelSize(R.dimen.calendarMonthMargin);

        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setTextSize(getTextSize());
        paint.setColor(getCurrentTextColor());
        // Typeface family named by the calendarFontLight string, drawn with fake bold.
        paint.setTypeface(Typeface.create(context.getString(R.string.calendarFontLight), Typeface.NORMAL));
        paint.setStyle(Paint.Style.FILL);
        // Center alignment makes each x value the middle of its label.
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setFakeBoldText(true);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawDayLabels(canvas);
    }

    protected void drawDayLabels(Canvas canvas) {
        // The baseline sits half the text size below the view's vertical middle.
        int y = (int) (getHeight()/2 + paint.getTextSize()/2);

        // Integer division. Example: width 740, margin 20: 700 / 14 = 50, so the first label is
        // centered at 20 + 50 = 70.
        int dayWidthHalf = (width - margin * 2) / (7*2);

        for(int i = 0; i < 7; i++) {
            int dayOfWeek = (calendar.getFirstDayOfWeek() + i) % 7;
            int x = margin + (i*2+1) * dayWidthHalf;
            calendar.set(Calendar.DAY_OF_WEEK, dayOfWeek);
            // First letter of the short US name, uppercased, such as "M" from "Mon".
            String dayName = calendar.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.SHORT, Locale.US)
                    .substring(0, 1)
                    .toUpperCase(Locale.US);
            canvas.drawText(dayName, x, y, paint);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // The only source of width, which stays 0 until the first size change.
        this.width = w;
    }
}
