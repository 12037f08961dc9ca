package com.global.skillindia.Activities;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;

import com.global.skillindia.R;
import com.global.skillindia.Utils.Helpers;

/**
 * Entry screen after the splash or onboarding. A signed-in session goes straight to MainActivity,
 * unless the screen was opened with the "Switch" extra to add another account.
 */
public class Access extends AppCompatActivity {
    /**
     * 2 while a saved account is being switched to (set by UserAdapter), so SignInActivity signs in
     * with the saved details; this screen resets it for a sign-in or sign-up typed by the user.
     */
    public static int fromswitch = 0;
    /**
     * True after a logout; SwitchActivity then offers only the saved accounts.
     */
    public static boolean notlogin = false;
    Button signInButton, signUpButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SharedPreferences preferences = getSharedPreferences(Helpers.SHARED_PREF, MODE_PRIVATE);
        if (getIntent().getIntExtra("Switch", 0) != 1 && preferences.getInt("userValidity", 0) == 1) {
            startActivity(new Intent(Access.this, MainActivity.class));
            finish();
            return;
        }
        setContentView(R.layout.activity_access);
        signInButton = (Button) findViewById(R.id.signInButton);
        signUpButton = (Button) findViewById(R.id.signUpButton);

        signInButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fromswitch = 0;
                startActivity(new Intent(Access.this, SignInActivity.class));
            }
        });
        signUpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fromswitch = 0;
                startActivity(new Intent(Access.this, SignUp.class));
            }
        });
    }
}
