/*
 * A View that draws a grey track ring, a coloured arc for the progress, and centred text. The text
 * is the percent unless setText has given other text.
 */
package com.obrilor.persimmon.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.obrilor.persimmon.mobile.R;

/**
 * A ring filled to the progress (0 to 100) with the percent inside, or the text given instead.
 */
public class CircleProgress extends View {
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mOval = new RectF();
    private int mProgress;
    private String mText;

    public CircleProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setProgress(int progress) {
        // Clamped, so 130 becomes 100 and -5 becomes 0.
        mProgress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    /**
     * null shows the percent again.
     */
    public void setText(String text) {
        mText = text;
        invalidate();
    }

    public String getText() {
        return mText != null ? mText : mProgress + "%";
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The stroke is a tenth of the width, and the oval is inset by the same amount. For a
        // width of 200, the stroke is 20 and the oval runs from 20 to 180.
        float stroke = getWidth() / 10f;
        mOval.set(stroke, stroke, getWidth() - stroke, getHeight() - stroke);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(stroke);
        mPaint.setColor(getResources().getColor(R.color.progress_track));
        canvas.drawOval(mOval, mPaint);
        mPaint.setColor(getResources().getColor(R.color.progress_ring));
        // The arc starts at the top, at -90 degrees, and sweeps clockwise; 25 gives a 90-degree
        // arc.
        canvas.drawArc(mOval, -90, 360f * mProgress / 100, false, mPaint);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(getResources().getColor(R.color.text_on_dark));
        // The text size is a fifth of the view height.
        mPaint.setTextSize(getHeight() / 5f);
        mPaint.setTextAlign(Paint.Align.CENTER);
        // ascent is negative, so this baseline centres the text vertically.
        canvas.drawText(getText(), getWidth() / 2f, (getHeight() - mPaint.ascent() - mPaint.descent()) / 2f, mPaint);
    }
}
