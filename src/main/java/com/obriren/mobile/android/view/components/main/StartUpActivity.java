/*
 * Launch step: on each start it runs the application's start-up routine, opens the home screen and
 * finishes itself, so it does not stay on the back stack.
 */
package com.obriren.mobile.android.view.components.main;

import android.app.Activity;
import android.content.Intent;

import com.obriren.mobile.android.ServaApplication;
import com.obriren.mobile.android.view.components.home.HomeViewActivity;

public class StartUpActivity extends Activity {

    @Override
    protected void onStart() {

        super.onStart();

        ServaApplication.getInstance().startUp();

        startActivity(new Intent(this, HomeViewActivity.class));

        finish();
    }
}
