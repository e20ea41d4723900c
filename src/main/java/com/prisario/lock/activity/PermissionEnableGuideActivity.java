/*
 * Guide screen asking the user to find and open the app by name. It sizes its content view from
 * ScreenUtil and closes through the OK button. launch starts it for result with request code
 * 20240831. Through a BackgroundTaskResult posted 200 ms later, it starts it again from the
 * activity passed in.
 */
package com.prisario.lock.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import applocker.password.safe.fingerprint.locker.R;

import util.MainHandler;
import util.ScreenUtil;

import app.callback.BackgroundTaskResult;

public class PermissionEnableGuideActivity extends AppCompatActivity {


    /**
     * Two starts happen: one at once and one 200 ms later, with the same flags and request code.
     */
    public static void launch(Activity context){
        Intent intent = new Intent(context, PermissionEnableGuideActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivityForResult(intent,20240831);
        MainHandler.getInstance().postDelayed(new BackgroundTaskResult<Activity, String>(context,"") {
            @Override
            public void onResult(Activity result, String param) {
                super.onResult(result, param);
                Intent intent = new Intent(result, PermissionEnableGuideActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                result.startActivityForResult(intent,20240831);
            }
        },200);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_permission_enable_guide);
        View  parent  = findViewById(android.R.id.content);
        ViewGroup.LayoutParams layoutParams = parent.getLayoutParams();
        // Width and height both take ScreenUtil.getScreenSize.
        layoutParams.width  = ScreenUtil.getScreenSize(this);
        layoutParams.height= ScreenUtil.getScreenSize(this);
        parent.setLayoutParams(layoutParams);
        TextView textTitle = findViewById(R.id.title);
        textTitle.setText(getResources().getString(R.string.find_and_open_it,getResources().getString(R.string.app_locker_name)));
        findViewById(R.id.ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // OK closes the screen the same way the back key does.
                onBackPressed();
            }
        });
    }
}
