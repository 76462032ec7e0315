/*
 * Shows a full-screen police-light animation. The layout's image must hold an AnimationDrawable,
 * which is cast and started once in onCreate, so its frames run as soon as the screen opens.
 */
package com.alsavel.flashlight.module.home.presenter;

import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.ImageView;

import com.alsavel.flashlight.R;

public class PoliceLightActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setTheme(R.style.CameraFullScreenTheme);
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_police_light);
        ImageView imageView = findViewById(R.id.iv_layout_police);
        AnimationDrawable drawable = (AnimationDrawable) imageView.getDrawable();
        drawable.start();
    }
}
