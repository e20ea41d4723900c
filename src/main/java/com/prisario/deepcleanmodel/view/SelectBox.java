package com.prisario.deepcleanmodel.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * Check box drawn by a selector image: a tap toggles the selected state.
 */
public class SelectBox extends AppCompatImageView implements View.OnClickListener {

    public SelectBox(Context context) {
        this(context, null);
    }

    public SelectBox(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        setSelected(!isSelected());
    }

    /**
     * Told when a selection changes: the box (or null), the new state and whether the user made
     * the change.
     */
    public interface OnSelectListener {
        void onSelect(SelectBox selectBox, boolean selected, boolean fromUser);
    }
}
