/*
 * Loads the signed-in user's school details from the server and shows them on screen. onCreate
 * binds the views and then calls getInstituteDetails. That method reads the server root and school
 * id from the app's shared preferences, builds a Retrofit client for root + "api/", and queues the
 * request. Its callback fills the four text views and the logo from the first institute returned,
 * or shows a toast. The progress bar is shown before the request and hidden in both callbacks.
 */
package com.global.skillindia.Activities;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.github.ybq.android.spinkit.style.Circle;
import com.global.skillindia.JSONSchemas.InstituteSchema;
import com.global.skillindia.Network.Api;
import com.global.skillindia.R;
import com.global.skillindia.Utils.Helpers;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The signed-in user's school: name, address, contact number, email and logo.
 */
public class DashboardActivity extends AppCompatActivity {
    TextView schoolName, schoolAddress, schoolContact, schoolEmail;
    ImageView schoolLogo;
    private ProgressBar progressBar;
    private String BaseUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dashboard);
        schoolName = (TextView) findViewById(R.id.schoolName);
        schoolAddress = (TextView) findViewById(R.id.schoolAddress);
        schoolContact = (TextView) findViewById(R.id.schoolContact);
        schoolEmail = (TextView) findViewById(R.id.schoolEmail);
        schoolLogo = (ImageView) findViewById(R.id.schoolLogo);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        // Replaces the default spinner with the SpinKit Circle animation.
        progressBar.setIndeterminateDrawable(new Circle());
        // Runs last, because the callback writes into the views bound above.
        getInstituteDetails();
    }

    private void getInstituteDetails() {
        SharedPreferences preferences = getSharedPreferences(Helpers.SHARED_PREF, MODE_PRIVATE);
        BaseUrl = preferences.getString("baseUrl", "");
        // Is -1 when no school id was saved; the value is sent to the server unchanged.
        int schoolId = preferences.getInt("schoolId", -1);
        progressBar.setVisibility(View.VISIBLE);

        Api api = new Retrofit.Builder()
                .baseUrl(BaseUrl + "api/")
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(Api.class);

        Call<List<InstituteSchema>> call = api.getInstituteDetails(schoolId);
        // Retrofit runs the call off the main thread and, on Android, delivers both callbacks on
        // the main thread, so they can touch the views directly.
        call.enqueue(new Callback<List<InstituteSchema>>() {
            @Override
            public void onResponse(Call<List<InstituteSchema>> call, Response<List<InstituteSchema>> response) {
                // Hidden before any branch, so the empty-result path also stops the spinner.
                progressBar.setVisibility(View.INVISIBLE);
                // body() is null for a non-2xx status, so a server error ends in the same toast as
                // an empty list.
                List<InstituteSchema> institutes = response.body();
                if (institutes == null || institutes.isEmpty()) {
                    Toast.makeText(DashboardActivity.this, "No school details found", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Only the first institute is shown; any further entries are ignored.
                InstituteSchema institute = institutes.get(0);
                schoolName.setText(institute.getName());
                schoolAddress.setText(institute.getAddress());
                schoolContact.setText(institute.getContactNo());
                schoolEmail.setText(institute.getEmail());
                // The placeholder is shown while Glide loads the logo URL in the background.
                Glide.with(DashboardActivity.this)
                        .asBitmap()
                        .load(institute.getLogo())
                        .placeholder(R.drawable.coursethumbnail)
                        .into(schoolLogo);
            }

            @Override
            public void onFailure(Call<List<InstituteSchema>> call, Throwable t) {
                // Reached when the request could not be made or its response could not be parsed.
                progressBar.setVisibility(View.INVISIBLE);
                Toast.makeText(DashboardActivity.this, "Please check your internet connection and try again", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
