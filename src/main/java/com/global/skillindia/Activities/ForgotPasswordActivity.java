/*
 * Resets a forgotten password in two steps on one screen. sendMail checks that an email was typed
 * and asks the main server (Api.BASE_URL) to send the reset mail. On HTTP 200 it stores the
 * trimmed email in userEmail, locks the email field, and swaps the send button for the
 * new-password field and update button. updatePassword then sends userEmail with the typed
 * password and closes the screen on HTTP 200. Both requests use their own Retrofit client and
 * share one progress bar.
 */
package com.global.skillindia.Activities;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.github.ybq.android.spinkit.style.Circle;
import com.global.skillindia.Network.Api;
import com.global.skillindia.R;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Sends the reset mail for the typed email, then sets the new password for that email. No one is
 * signed in here, so the requests go to the main server.
 */
public class ForgotPasswordActivity extends AppCompatActivity {
    EditText emailForForgotPassword, newPasswordForForgotPassword;
    Button sendMailButton, updatePasswordButton;
    private ProgressBar progressBar;
    /**
     * Set only by a 200 reply to sendMail and read by updatePassword; it stays null until then.
     */
    private String userEmail;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgot_password);
        emailForForgotPassword = (EditText) findViewById(R.id.emailForForgotPassword);
        newPasswordForForgotPassword = (EditText) findViewById(R.id.newPasswordForForgotPassword);
        sendMailButton = (Button) findViewById(R.id.sendMailButton);
        updatePasswordButton = (Button) findViewById(R.id.updatePasswordButton);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        progressBar.setIndeterminateDrawable(new Circle());

        sendMailButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendMail();
            }
        });
        updatePasswordButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updatePassword();
            }
        });
    }

    private void sendMail() {
        // Trimmed first, so an email of only spaces is refused, with an error shown on the field.
        if (emailForForgotPassword.getText().toString().trim().isEmpty()) {
            emailForForgotPassword.setError("email is required");
            emailForForgotPassword.requestFocus();
            return;
        }
        progressBar.setVisibility(View.VISIBLE);
        // Uses the fixed server address instead of a stored "baseUrl", since no school server is
        // known before sign-in.
        Api api = new Retrofit.Builder()
                .baseUrl(Api.BASE_URL)
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(Api.class);

        Call<ResponseBody> call = api.sendMail(emailForForgotPassword.getText());
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                progressBar.setVisibility(View.INVISIBLE);
                // Only exactly 200 counts as sent; any other status, including other 2xx codes,
                // takes the failure toast.
                if (response.code() == 200) {
                    // The new password is asked for the email the mail went to.
                    userEmail = emailForForgotPassword.getText().toString().trim();
                    // Disabling the field keeps the email from changing between the mail and the
                    // password update.
                    emailForForgotPassword.setEnabled(false);
                    sendMailButton.setVisibility(View.GONE);
                    newPasswordForForgotPassword.setVisibility(View.VISIBLE);
                    updatePasswordButton.setVisibility(View.VISIBLE);
                    Toast.makeText(ForgotPasswordActivity.this, "Mail sent, enter your new password", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(ForgotPasswordActivity.this, "Mail could not be sent", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                progressBar.setVisibility(View.INVISIBLE);
                Toast.makeText(ForgotPasswordActivity.this, "Please check your internet connection and try again", Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void updatePassword() {
        // Trimmed, so leading and trailing spaces are not part of the new password.
        String newPassword = newPasswordForForgotPassword.getText().toString().trim();
        if (newPassword.isEmpty()) {
            newPasswordForForgotPassword.setError("password is required");
            newPasswordForForgotPassword.requestFocus();
            return;
        }
        progressBar.setVisibility(View.VISIBLE);
        Api api = new Retrofit.Builder()
                .baseUrl(Api.BASE_URL)
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(Api.class);

        Call<ResponseBody> call = api.forgotPasswordUpdate(userEmail, newPassword);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                progressBar.setVisibility(View.INVISIBLE);
                // As with the mail step, only a 200 status counts as success.
                if (response.code() == 200) {
                    Toast.makeText(ForgotPasswordActivity.this, "Password updated, sign in with the new password", Toast.LENGTH_SHORT).show();
                    // Returns to the previous screen so the user can sign in with the new
                    // password.
                    finish();
                } else {
                    Toast.makeText(ForgotPasswordActivity.this, "Password update failed", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                progressBar.setVisibility(View.INVISIBLE);
                Toast.makeText(ForgotPasswordActivity.this, "Please check your internet connection and try again", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
