package com.global.skillindia.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import androidx.appcompat.app.AppCompatActivity;

import com.global.skillindia.R;

/**
 * Shows its layout for 3 s, then an instance started without EXIT relaunches itself with CLEAR_TOP
 * and EXIT=true, and an instance started with EXIT finishes itself.
 */
public class Last extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_last);

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(Last.this, Last.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("EXIT", true);
                if (!getIntent().getBooleanExtra("EXIT", false)) startActivity(intent);
                if (getIntent().getBooleanExtra("EXIT", false)) {
                    finish();
                }
            }
        }, 3000);

    }

    /**
     * Left empty so Back does nothing on this screen.
     */
    @Override
    public void onBackPressed() {
    }
}
