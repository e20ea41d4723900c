package com.prisario.lock.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * Security-score progress of the risk reminder screen, drawn as a ring or as a bar.
 */
public abstract class RiskReminderProgressBase extends View {

    public RiskReminderProgressBase(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** Shows current out of max. */
    public abstract void setProgress(long current, long max);

    public abstract void setLineSize(int size);

    /** Sets the visibility, keeping the view hidden while the progress is zero. */
    public abstract void setVisibilityEx(int visibility);
}
