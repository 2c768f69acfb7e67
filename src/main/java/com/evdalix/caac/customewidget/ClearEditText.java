/*
 * Keeps the end compound drawable in step with the text: the icon is set when the field has
 * characters and removed when it is empty. A tap released over that end area clears the text.
 */
package com.evdalix.caac.customewidget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

/**
 * EditText with a clear icon at its end while it holds text; tapping the icon empties it.
 */
public class ClearEditText extends EditText {

    private Drawable clearIcon;

    public ClearEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        clearIcon = getResources().getDrawable(android.R.drawable.ic_menu_close_clear_cancel);
        // The icon is a square as wide as the text size. For example, 42px text gives a 42×42
        // icon.
        int size = (int) getTextSize();
        clearIcon.setBounds(0, 0, size, size);
        updateClearIcon();
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        // The superclass constructor sets the text before the icon exists.
        if (clearIcon != null) {
            updateClearIcon();
        }
    }

    private void updateClearIcon() {
        Drawable[] drawables = getCompoundDrawables();
        // Only the end slot is replaced, so start, top and bottom drawables set elsewhere are
        // kept.
        setCompoundDrawables(drawables[0], drawables[1], length() > 0 ? clearIcon : null, drawables[3]);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The hit area runs from the start of the right padding, where the icon sits, to the edge.
        // Only the release counts, and it is consumed.
        if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null
                && event.getX() >= getWidth() - getTotalPaddingRight()) {
            setText("");
            return true;
        }
        return super.onTouchEvent(event);
    }
}
