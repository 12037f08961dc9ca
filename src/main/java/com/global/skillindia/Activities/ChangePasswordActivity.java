/*
 * Checks the three password fields locally, then sends the stored session token with the current,
 * new and confirmation passwords to the server's password endpoint. The server's status text is
 * shown as a toast whatever it says. Only "success" also stores the new password against the saved
 * account in the account-switch database and closes the screen. Validation stops at the first
 * failing field, marks it with an error and focuses it.
 */
package com.global.skillindia.Activities;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProviders;

import com.github.ybq.android.spinkit.style.Circle;
import com.global.skillindia.JSONSchemas.StatusSchema;
import com.global.skillindia.Network.Api;
import com.global.skillindia.R;
import com.global.skillindia.RoomforSwitchAccounts.UserViewModel;
import com.global.skillindia.Utils.Helpers;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Changes the signed-in user's password; the server's status is shown as a toast.
 */
public class ChangePasswordActivity extends AppCompatActivity {
    EditText currentPassword, newPassword, confirmPassword;
    Button updatePasswordButton;
    private ProgressBar progressBar;
    private String BaseUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_password);
        currentPassword = (EditText) findViewById(R.id.currentPassword);
        newPassword = (EditText) findViewById(R.id.newPassword);
        confirmPassword = (EditText) findViewById(R.id.confirmPassword);
        updatePasswordButton = (Button) findViewById(R.id.updatePasswordButton);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        progressBar.setIndeterminateDrawable(new Circle());
        BaseUrl = getSharedPreferences(Helpers.SHARED_PREF, MODE_PRIVATE).getString("baseUrl", "");

        updatePasswordButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updatePassword();
            }
        });
    }

    /**
     * Checks run in the order current, new, confirm, so only one error shows at a time. New and
     * confirm must match exactly, so "abc" and "abc " differ, but the password's content is not
     * otherwise checked here.
     */
    private void updatePassword() {
        if (currentPassword.getText().toString().isEmpty()) {
            currentPassword.setError("Current password is required");
            currentPassword.requestFocus();
            return;
        }
        if (newPassword.getText().toString().isEmpty()) {
            newPassword.setError("New password is required");
            newPassword.requestFocus();
            return;
        }
        if (!newPassword.getText().toString().equals(confirmPassword.getText().toString())) {
            confirmPassword.setError("Please retype password correctly");
            confirmPassword.requestFocus();
            return;
        }
        // The bar stays visible until one of the two callbacks hides it.
        progressBar.setVisibility(View.VISIBLE);
        final SharedPreferences preferences = getSharedPreferences(Helpers.SHARED_PREF, MODE_PRIVATE);
        // Without a stored token the literal "loggedOut" is sent, so the server decides how to
        // answer a signed-out request.
        final String authToken = preferences.getString("userToken", "loggedOut");

        Api api = new Retrofit.Builder()
                .baseUrl(BaseUrl + "api/")
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(Api.class);

        // The fields' text is read again at send time, after validation, so the values checked
        // above are the ones sent.
        Call<StatusSchema> call = api.updatePassword(authToken, currentPassword.getText(), newPassword.getText(), confirmPassword.getText());
        call.enqueue(new Callback<StatusSchema>() {
            @Override
            public void onResponse(Call<StatusSchema> call, Response<StatusSchema> response) {
                progressBar.setVisibility(View.INVISIBLE);
                StatusSchema statusSchema = response.body();
                // Retrofit gives a null body for a non-2xx reply or an empty body, and that case
                // gets the generic error toast.
                if (statusSchema == null) {
                    Toast.makeText(ChangePasswordActivity.this, "An Error Occurred", Toast.LENGTH_SHORT).show();
                    return;
                }
                Toast.makeText(ChangePasswordActivity.this, statusSchema.getStatus(), Toast.LENGTH_SHORT).show();
                // The comparison is case-sensitive and null-safe. Only the exact status "success"
                // updates the saved account and closes the screen, and any other status keeps the
                // form open for another try.
                if ("success".equals(statusSchema.getStatus())) {
                    // The saved account's password is what the account switcher signs in with.
                    ViewModelProviders.of(ChangePasswordActivity.this).get(UserViewModel.class)
                            .updatePassword(authToken, newPassword.getText().toString());
                    finish();
                }
            }

            @Override
            public void onFailure(Call<StatusSchema> call, Throwable t) {
                progressBar.setVisibility(View.INVISIBLE);
                Toast.makeText(ChangePasswordActivity.this, "Please check your internet connection and try again", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
