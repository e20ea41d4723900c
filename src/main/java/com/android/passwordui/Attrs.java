package com.android.passwordui;

import applocker.password.safe.fingerprint.locker.R;

/**
 * Styleable attributes of PatternLockView and SecretGuardView.
 */
final class Attrs {
    static final int[] PATTERN_LOCK_VIEW = R.styleable.PatternLockView;
    static final int gridSize = R.styleable.PatternLockView_pu_gridSize;
    static final int defaultColor = R.styleable.PatternLockView_pu_defaultColor;
    static final int correctColor = R.styleable.PatternLockView_pu_correctColor;
    static final int selectedFillColor = R.styleable.PatternLockView_pu_selectedFillColor;
    static final int pathColor = R.styleable.PatternLockView_pu_pathColor;
    static final int pathLineColor = R.styleable.PatternLockView_pu_pathLineColor;
    static final int wrongColor = R.styleable.PatternLockView_pu_wrongColor;
    static final int wrongFillColor = R.styleable.PatternLockView_pu_wrongFillColor;
    static final int wrongPathColor = R.styleable.PatternLockView_pu_wrongPathColor;
    static final int wrongLineColor = R.styleable.PatternLockView_pu_wrongLineColor;
    static final int showArc = R.styleable.PatternLockView_pu_showArc;
    static final int minCells = R.styleable.PatternLockView_pu_minCells;

    static final int[] SECRET_GUARD_VIEW = R.styleable.SecretGuardView;
    static final int layoutId = R.styleable.SecretGuardView_pu_layoutId;
    static final int themeColor = R.styleable.SecretGuardView_pu_themeColor;

    private Attrs() {
    }
}
