// Stand-in for MagicIndicator (net.lucode.hackware.magicindicator): a line under the selected title that slides to the next one.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;

import net.lucode.hackware.magicindicator.buildins.UIUtil;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;

public class LinePagerIndicator extends View implements IPagerIndicator {

    /** The line spans the title. */
    public static final int MODE_MATCH_EDGE = 0;
    /** The line has lineWidth, centred under the title. */
    public static final int MODE_EXACTLY = 2;

    private int mMode = MODE_MATCH_EDGE;
    private float mLineHeight;
    private float mLineWidth;
    private int[] mColors = {0xFF000000};
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private View mFrom;
    private View mTo;
    private float mFraction = 1f;
    private ValueAnimator mAnimator;

    public LinePagerIndicator(Context context) {
        super(context);
        mLineHeight = UIUtil.dip2px(context, 3.0);
        mLineWidth = UIUtil.dip2px(context, 10.0);
    }

    public int getMode() {
        return mMode;
    }

    /**
     * Any mode is kept, and every mode but MODE_EXACTLY draws as MODE_MATCH_EDGE, unlike
     * MagicIndicator, which also has MODE_WRAP_CONTENT and throws IllegalArgumentException for
     * other modes.
     */
    public void setMode(int mode) {
        mMode = mode;
    }

    public float getLineHeight() {
        return mLineHeight;
    }

    public void setLineHeight(float lineHeight) {
        mLineHeight = lineHeight;
    }

    public float getLineWidth() {
        return mLineWidth;
    }

    public void setLineWidth(float lineWidth) {
        mLineWidth = lineWidth;
    }

    /** One colour per page, repeated when there are more pages. */
    public void setColors(int... colors) {
        mColors = colors;
    }

    @Override
    public void onPageSelected(View title, long duration, Interpolator interpolator) {
        mFrom = mTo == null ? title : mTo;
        mTo = title;
        // The colour changes to the new page's at once, unlike MagicIndicator, which blends the
        // two colours while the line slides.
        mPaint.setColor(mColors[((ViewGroup) title.getParent()).indexOfChild(title) % mColors.length]);
        if (mAnimator != null) {
            mAnimator.cancel();
        }
        mFraction = 1f;
        if (duration > 0) {
            mAnimator = ValueAnimator.ofFloat(0f, 1f).setDuration(duration);
            mAnimator.setInterpolator(interpolator);
            mAnimator.addUpdateListener(animation -> {
                mFraction = (float) animation.getAnimatedValue();
                invalidate();
            });
            mAnimator.start();
        }
        invalidate();
    }

    private static float left(View title) {
        return ((View) title.getParent()).getLeft() + title.getLeft();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mTo == null) {
            return;
        }
        float left = left(mFrom) + (left(mTo) - left(mFrom)) * mFraction;
        float width = mFrom.getWidth() + (mTo.getWidth() - mFrom.getWidth()) * mFraction;
        if (mMode == MODE_EXACTLY) {
            left += (width - mLineWidth) / 2;
            width = mLineWidth;
        }
        canvas.drawRect(left, getHeight() - mLineHeight, left + width, getHeight(), mPaint);
    }
}
