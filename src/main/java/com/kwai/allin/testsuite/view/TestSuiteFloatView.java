/*
 * A circular floating badge: onDraw fills a circle with the background paint and centres one line
 * of white text inside it. The font is scaled so the text fills the width. setBgColor and setText
 * change the paint or the text and call invalidate to schedule a redraw.
 */
package com.kwai.allin.testsuite.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.kwai.allin.testsuite.TestSuiteConstant;

public class TestSuiteFloatView extends View {

    private Paint mPaint;
    private String mText;
    private Paint mTextPaint;
    //默认字体大小
    private int DEFAULT_TEXT_SIZE = 20;

    public TestSuiteFloatView(Context context) {
        super(context);
        init();
    }

    public TestSuiteFloatView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TestSuiteFloatView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void drawTextWithCenterPoint(Canvas canvas, int x, int y, String text, Paint paint) {
        if (TextUtils.isEmpty(text)) {
            return;
        }
        // Grows the font until the text spans at least the width minus 40 px, leaving about 20 px
        // per side. Each draw starts again from the default size. At a width of 40 px
        // or less the loop does not run.
        paint.setTextSize(DEFAULT_TEXT_SIZE);
        int exactWidth = getWidth() - 40;
        while (paint.measureText(text) < exactWidth) {
            paint.setTextSize(paint.getTextSize() + 1);
        }
        float textWidth = paint.measureText(text);
        Paint.FontMetrics fm = paint.getFontMetrics();
        float textHeight = fm.bottom - fm.top;
        // Centres the glyph box on y. With top -30 and bottom 8, the box is 38 px tall and the
        // baseline lands at y + 11, so the box spans y - 19 to y + 19. x is shifted left by half
        // the measured width.
        canvas.drawText(text, x - textWidth / 2, y + textHeight / 2 - fm.bottom, paint);
    }

    private void init() {
        mPaint = new Paint();
        mPaint.setColor(TestSuiteConstant.COLOR_BUTTON_BG);
        // Alpha 229 of 255 leaves the circle slightly translucent.
        mPaint.setAlpha(229);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setAntiAlias(true);

        mTextPaint = new Paint();
        mTextPaint.setColor(Color.WHITE);
        mTextPaint.setTextSize(DEFAULT_TEXT_SIZE);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The radius is half the smaller side, so the circle fits inside a non-square view.
        canvas.drawCircle(getWidth() / 2, getHeight() / 2, Math.min(getWidth() / 2, getHeight() / 2), mPaint);
        drawTextWithCenterPoint(canvas, getWidth() / 2, getHeight() / 2, mText, mTextPaint);
    }

    public void setBgColor(int color) {
        // setColor replaces the alpha as well, so the new colour's own alpha overrides the 229 set
        // in init.
        mPaint.setColor(color);
        invalidate();
    }

    public void setText(String text) {
        mText = text;
        invalidate();
    }

}
