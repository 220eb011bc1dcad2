package com.gallara.sdk.ui;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

import com.gallara.sdk.client.R;

/**
 * An ImageView that correctly handles tinting of the Image Foreground with a stateful ColorStateList, changing
 * based upon the Drawable State of the View.
 * <p>
 * TintableImageView will automatically detect when the Drawable State of the View has changed and correctly modify
 * the Tint Color to respect the new State.
 * </p>
 * <p>
 * It also does the same for a Background Drawable.
 * </p>
 */

public class TintableImageView extends AppCompatImageView {

    /**
     * Kept so drawableStateChanged can re-tint. It is null when neither the XML attribute nor
     * setColorFilter(ColorStateList) supplied one.
     */
    private ColorStateList gallaraTintColor;

    /**
     * This constructor skips init, so no XML tint is read.
     */
    public TintableImageView(Context context) {
        super(context);
    }

    public TintableImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0);
    }

    public TintableImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr);
    }

    /**
     * Apply a tint to the View's Drawable, according to the current Drawable state.
     * <p>Subsequent Drawable State changes will lead to updates to the current color filter of the Drawable.</p>
     *
     * @param tintColorStateList The tint for the Drawable's current Drawable state.
     */

    public void setColorFilter(ColorStateList tintColorStateList) {
        gallaraTintColor = tintColorStateList;

        // States missing from the list fall back to color 0.
        super.setColorFilter(tintColorStateList.getColorForState(getDrawableState(), 0));

        if (getBackground() != null) {
            // SRC_ATOP colors only the background's opaque pixels, so its shape is kept.
            getBackground().setColorFilter(tintColorStateList.getColorForState(getDrawableState(), 0), PorterDuff
                    .Mode.SRC_ATOP);
        }
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();

        // A non-stateful list has one color, which is already applied, so there is nothing to
        // update.
        if ((gallaraTintColor != null) && (gallaraTintColor.isStateful())) {
            updateTintColor();
        }
    }

    private void init(Context context, AttributeSet attrs, int defStyle) {
        // The view's attributes are resolved against defStyle, with no default style resource (0).
        TypedArray arr = context.obtainStyledAttributes(attrs, R.styleable.TintableImageView, defStyle, 0);
        gallaraTintColor = arr.getColorStateList(R.styleable.TintableImageView_gallaraTintColor);
        arr.recycle();
        if (gallaraTintColor != null) {
            setColorFilter(gallaraTintColor);
        }
    }

    /**
     * Recomputes both tints for the new state. It uses the int overload so the stored list is not
     * replaced.
     */
    private void updateTintColor() {
        // Update the Foreground drawable, first
        setColorFilter(gallaraTintColor.getColorForState(getDrawableState(), 0));

        // Update the Background drawable
        if (getBackground() != null) {
            getBackground().setColorFilter(gallaraTintColor.getColorForState(getDrawableState(), 0), PorterDuff
                    .Mode.SRC_ATOP);
        }
    }
}
