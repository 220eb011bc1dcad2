/*
 * Frame layout that sizes itself to a fixed width-to-height ratio read from XML attributes, with
 * optional pixel caps on width and height. The constructor reads the ratio and caps once.
 * onMeasure then rewrites the incoming measure specs to match that ratio before delegating to
 * FrameLayout, so children are measured against the adjusted box.
 */
package com.gallara.sdk.ui.internal;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.gallara.sdk.client.R;

public class FixedAspectRatioFrameLayout extends FrameLayout {

    /**
     * Width divided by height; 1.777 is used when the attribute is absent.
     */
    private float aspectRatio;
    /**
     * Pixel caps, where 0 means no cap; they are applied only when both measure specs are EXACTLY.
     */
    private float maxWidth;
    private float maxHeight;

    public FixedAspectRatioFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attributeSet) {
        TypedArray ta = context.obtainStyledAttributes(attributeSet, R.styleable.FixedAspectRatioFrameLayout);

        aspectRatio = ta.getFloat(R.styleable.FixedAspectRatioFrameLayout_aspectRatio, 1.777F);
        maxWidth = ta.getDimensionPixelSize(R.styleable.FixedAspectRatioFrameLayout_maxWidth, 0);
        maxHeight = ta.getDimensionPixelSize(R.styleable.FixedAspectRatioFrameLayout_maxHeight, 0);
        // The values are copied into fields before the TypedArray is recycled, since it must not
        // be read afterwards.
        ta.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = View.MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = View.MeasureSpec.getMode(heightMeasureSpec);
        int measuredWidth = View.MeasureSpec.getSize(widthMeasureSpec);
        int measuredHeight = View.MeasureSpec.getSize(heightMeasureSpec);

        // Both sizes are fixed, so they are clamped to the caps and the largest box of the ratio
        // is fitted inside. With ratio 1.777 and 2000x900, the width-derived height 1125 exceeds
        // 900, so the box becomes 1599x900; with 1000x1000 it becomes 1000x562.
        if (widthMode == View.MeasureSpec.EXACTLY && heightMode == View.MeasureSpec.EXACTLY) {

            if (maxWidth != 0 && maxWidth < measuredWidth)
                measuredWidth = (int) maxWidth;

            if (maxHeight != 0 && maxHeight < measuredHeight)
                measuredHeight = (int) maxHeight;

            float newHeight = measuredWidth / aspectRatio;

            if (newHeight > measuredHeight) {
                widthMeasureSpec = View.MeasureSpec.makeMeasureSpec((int) (measuredHeight * aspectRatio), View.MeasureSpec.EXACTLY);
                heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(measuredHeight, View.MeasureSpec.EXACTLY);

                super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            } else {
                widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(measuredWidth, View.MeasureSpec.EXACTLY);
                heightMeasureSpec = View.MeasureSpec.makeMeasureSpec((int) newHeight, View.MeasureSpec.EXACTLY);

                super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            }

        } else if (heightMode == View.MeasureSpec.EXACTLY || widthMode == View.MeasureSpec.EXACTLY) {
            // Only one side is fixed, so the other side is derived from it: a fixed height of 900
            // gives a width of 1599, and a fixed width of 1000 gives a height of 562. The caps are
            // not applied in this branch.
            boolean setByWidth = false;

            if (heightMode == View.MeasureSpec.EXACTLY) {
                setByWidth = true;
                if (widthMode == View.MeasureSpec.EXACTLY && measuredWidth != 0)
                    setByWidth = false;

            } else if (widthMode == View.MeasureSpec.EXACTLY) {
                setByWidth = false;

            } else {
                super.onMeasure(widthMeasureSpec, heightMeasureSpec);
                return;
            }

            if (setByWidth)
                widthMeasureSpec = View.MeasureSpec.makeMeasureSpec((int) (measuredHeight * aspectRatio), View.MeasureSpec.EXACTLY);
            else
                heightMeasureSpec = View.MeasureSpec.makeMeasureSpec((int) (measuredWidth / aspectRatio), View.MeasureSpec.EXACTLY);

            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        } else {
            // Neither side is fixed, so the specs pass through unchanged and the ratio is not
            // enforced.
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
