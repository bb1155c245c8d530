package com.ixdelin.mobile.module.common.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * The sort direction beside a sort tab: none, ascending or descending.
 */
public class ArrowSortView extends AppCompatTextView {

    public ArrowSortView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Starts with the neutral arrow, so a new tab shows no direction until set.
        reset();
    }

    public void reset() {
        setText("↕");
    }

    public void setAscending() {
        setText("↑");
    }

    public void setDescending() {
        setText("↓");
    }
}
