/*
 * Sizes the frame to a fixed width and a height of width divided by the aspect ratio, then clips
 * everything its children draw to a rounded rectangle of the laid-out size. Each setter requests a
 * new layout, and until both values are positive, measuring keeps the parent's specs.
 */
package com.kwai.common.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.kwai.common.utils.KwaiUtil;

/**
 * Frame with a set width whose height follows an aspect ratio (width / height), drawn with
 * rounded corners.
 */
public class AspectCornerLayout extends FrameLayout {
    private int mWidth;
    private float mAspectRatio;
    /**
     * The corner radius is converted from 8 dp once, when the view is constructed.
     */
    private final float mRadius = KwaiUtil.dp2px(8);
    private final Path mClipPath = new Path();
    private final RectF mRect = new RectF();

    public AspectCornerLayout(Context context) {
        super(context);
    }

    public AspectCornerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AspectCornerLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setWidth(int width) {
        mWidth = width;
        requestLayout();
    }

    public void setAspectRatio(float aspectRatio) {
        mAspectRatio = aspectRatio;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // For example, width 300 and ratio 1.5 give exactly 300 by 200. The int cast truncates, so
        // 300 / 1.6 = 187.5 becomes 187.
        if (mWidth > 0 && mAspectRatio > 0) {
            widthMeasureSpec = MeasureSpec.makeMeasureSpec(mWidth, MeasureSpec.EXACTLY);
            heightMeasureSpec = MeasureSpec.makeMeasureSpec((int) (mWidth / mAspectRatio), MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // The path is rebuilt on every draw so it follows size changes, and the reused fields
        // avoid allocating each frame.
        mRect.set(0, 0, getWidth(), getHeight());
        mClipPath.reset();
        mClipPath.addRoundRect(mRect, mRadius, mRadius, Path.Direction.CW);
        // save and restore keep the clip from applying to anything drawn on this canvas after the
        // children.
        canvas.save();
        canvas.clipPath(mClipPath);
        super.dispatchDraw(canvas);
        canvas.restore();
    }
}
