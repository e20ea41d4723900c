/*
 * Makes a toolbar layout that can hold a fixed color theme, ignore background changes and switch
 * title coloring on or off. Once setColorTheme stores a theme, applyTheme applies that theme in
 * place of its argument and tints the navigation and overflow icons of the Toolbar at child index
 * 1. titleView is assigned only in onFinishInflate, so setTitleColorEnabled must be called after
 * inflation.
 */
package com.prisario.lock.view;

import theme.ColorTheme;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.Toolbar;

import applocker.password.safe.fingerprint.locker.R;

import com.prisario.gallery.module.theme.view.ColorTextView;
import com.prisario.gallery.view.CustomToolbarLayout;

/**
 * 应用锁自定义工具栏布局
 */
public class ALCustomToolbarLayout extends CustomToolbarLayout {

	/**
	 * While false, every setBackground call is dropped and the current background stays.
	 */
	private boolean backgroundEnabled=true;
	private ColorTheme colorTheme;
	private ColorTextView titleView;
	public ALCustomToolbarLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public ALCustomToolbarLayout(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		
	}
	
	@Override
	public void applyTheme(ColorTheme theme) {
		// With no fixed theme stored, the parent applies the theme passed in.
		if(colorTheme==null) {
			super.applyTheme(theme);
		}else {
			// a fixed theme overrides the one passed in and also tints the toolbar icons
			super.applyTheme(colorTheme);
			// getChildAt returns null when there is no second child; a second child of another
			// type fails the cast.
			Toolbar toolbar = (Toolbar) getChildAt(1);
			int color = colorTheme.getColor();
			if (toolbar != null) {
				Drawable drawable = toolbar.getNavigationIcon();
				if (drawable != null) {
					// SRC_IN keeps the icon's alpha shape and fills it with the theme color; the
					// icon is set again so the toolbar shows the tinted drawable.
					drawable.setColorFilter(color, PorterDuff.Mode.SRC_IN);
					toolbar.setNavigationIcon(drawable);
				}
				drawable = toolbar.getOverflowIcon();
				if (drawable != null) {
					drawable.setColorFilter(color, PorterDuff.Mode.SRC_IN);
					toolbar.setOverflowIcon(drawable);
				}
				
			}
			
		}
		
	}
	
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		titleView=findViewById(R.id.title_name);
	}
	
	@Override
	public void setBackground(Drawable background) {
		if(backgroundEnabled)
		  super.setBackground(background);
	}
	
	public void setBackgroundEnable(boolean enable) {
		this.backgroundEnabled=enable;
	}
	/**
	 * Only stored here and takes effect on the next applyTheme call; passing null restores the
	 * parent behavior.
	 */
	public void setColorTheme(ColorTheme colorTheme) {
		this.colorTheme=colorTheme;
	}
	public void setTitleColorEnabled(boolean enable) {
		titleView.setColorEnabled(enable);
	}

}
