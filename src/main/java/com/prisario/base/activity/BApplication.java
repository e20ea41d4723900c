package com.prisario.base.activity;

import android.app.Application;

/**
 * Base application class. Activity tracking (top activity, open activities) lives in
 * AppContextHolder, which registers its lifecycle callbacks when it gets the application.
 */
public class BApplication extends Application {
}
