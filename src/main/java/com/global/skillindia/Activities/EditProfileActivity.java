/*
 * Lets the signed-in user edit their profile and change its photo. onCreate binds the fields,
 * reads the server root and auth token from shared preferences, wires the buttons, and loads the
 * current profile. Each request builds its client through api(). Save sends every field and closes
 * the screen on a "success" status. Change photo opens a picker. Its result, in onActivityResult,
 * is read into memory and uploaded as a multipart request; a successful upload reloads the profile
 * so the new picture shows.
 */
package com.global.skillindia.Activities;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.github.ybq.android.spinkit.style.Circle;
import com.global.skillindia.JSONSchemas.StatusSchema;
import com.global.skillindia.JSONSchemas.UserSchema;
import com.global.skillindia.Network.Api;
import com.global.skillindia.R;
import com.global.skillindia.Utils.Helpers;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Edits the signed-in user's profile: the fields come from the server, save sends them back, and
 * a picked photo is uploaded as the profile image.
 */
public class EditProfileActivity extends AppCompatActivity {
    /**
     * Request code that onActivityResult matches to recognise the picker's result.
     */
    private static final int PICK_IMAGE = 1;
    EditText firstName, lastName, email, biography, twitterLink, facebookLink, linkedInLink;
    ImageView displayImageView;
    Button saveButton, changePhotoButton;
    private ProgressBar progressBar;
    private String BaseUrl;
    /**
     * Sent with every request; it is the literal "loggedOut" when no token was saved.
     */
    private String authToken;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_profile);
        firstName = (EditText) findViewById(R.id.firstName);
        lastName = (EditText) findViewById(R.id.lastName);
        email = (EditText) findViewById(R.id.email);
        biography = (EditText) findViewById(R.id.biography);
        twitterLink = (EditText) findViewById(R.id.twitterLink);
        facebookLink = (EditText) findViewById(R.id.facebookLink);
        linkedInLink = (EditText) findViewById(R.id.linkedInLink);
        displayImageView = (ImageView) findViewById(R.id.displayImageView);
        saveButton = (Button) findViewById(R.id.saveButton);
        changePhotoButton = (Button) findViewById(R.id.changePhotoButton);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        progressBar.setIndeterminateDrawable(new Circle());

        SharedPreferences preferences = getSharedPreferences(Helpers.SHARED_PREF, MODE_PRIVATE);
        BaseUrl = preferences.getString("baseUrl", "");
        // Both values are read once here; a change to the preferences after onCreate is not seen
        // by this screen.
        authToken = preferences.getString("userToken", "loggedOut");

        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateUserData();
            }
        });
        changePhotoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("image/*");
                startActivityForResult(intent, PICK_IMAGE);
            }
        });
        // Initial load. It fills the fields after the listeners are set, so Save may be pressed
        // before the data arrives.
        getUserProfileInfo();
    }

    /**
     * Builds a new Retrofit client on every call, from the BaseUrl that was read in onCreate.
     */
    private Api api() {
        return new Retrofit.Builder()
                .baseUrl(BaseUrl + "api/")
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(Api.class);
    }

    /**
     * Also called again after a successful photo upload, which refreshes both the fields and the
     * image.
     */
    private void getUserProfileInfo() {
        progressBar.setVisibility(View.VISIBLE);
        Call<UserSchema> call = api().getUserProfileInfo(authToken);
        call.enqueue(new Callback<UserSchema>() {
            @Override
            public void onResponse(Call<UserSchema> call, Response<UserSchema> response) {
                progressBar.setVisibility(View.INVISIBLE);
                UserSchema userSchema = response.body();
                // Covers non-2xx responses, since body() is then null.
                if (userSchema == null) {
                    Toast.makeText(EditProfileActivity.this, "An Error Occurred", Toast.LENGTH_SHORT).show();
                    return;
                }
                firstName.setText(userSchema.getFirstName());
                lastName.setText(userSchema.getLastName());
                email.setText(userSchema.getEmail());
                biography.setText(userSchema.getBiography());
                twitterLink.setText(userSchema.getTwitterLink());
                facebookLink.setText(userSchema.getFacebookLink());
                linkedInLink.setText(userSchema.getLinkedinLink());
                showImage(userSchema.getImage());
            }

            @Override
            public void onFailure(Call<UserSchema> call, Throwable t) {
                progressBar.setVisibility(View.INVISIBLE);
                Toast.makeText(EditProfileActivity.this, "Please check your internet connection and try again", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Disk and memory caching are both off, so the reload after an upload fetches the image again
     * instead of reusing a cached copy of the same URL.
     */
    private void showImage(String imageUrl) {
        Glide.with(this)
                .asBitmap()
                .load(imageUrl)
                .placeholder(R.drawable.coursethumbnail)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .skipMemoryCache(true)
                .into(displayImageView);
    }

    private void updateUserData() {
        progressBar.setVisibility(View.VISIBLE);
        // Sends the current text of all seven fields as they are, with no checks; an empty field
        // is sent empty.
        Call<UserSchema> call = api().updateUserData(authToken, firstName.getText(), lastName.getText(), email.getText(),
                biography.getText(), twitterLink.getText(), facebookLink.getText(), linkedInLink.getText());
        call.enqueue(new Callback<UserSchema>() {
            @Override
            public void onResponse(Call<UserSchema> call, Response<UserSchema> response) {
                progressBar.setVisibility(View.INVISIBLE);
                UserSchema userSchema = response.body();
                // "success".equals also handles a null status, so a missing status counts as a
                // failure.
                if (userSchema == null || !"success".equals(userSchema.getStatus())) {
                    Toast.makeText(EditProfileActivity.this, "Profile update failed", Toast.LENGTH_SHORT).show();
                    return;
                }
                Toast.makeText(EditProfileActivity.this, "Profile updated", Toast.LENGTH_SHORT).show();
                // Closes only on success; on failure the user stays on the screen and keeps the
                // edits.
                finish();
            }

            @Override
            public void onFailure(Call<UserSchema> call, Throwable t) {
                progressBar.setVisibility(View.INVISIBLE);
                Toast.makeText(EditProfileActivity.this, "Please check your internet connection and try again", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick (resultCode not RESULT_OK) or a result with no Uri does nothing.
        if (requestCode == PICK_IMAGE && resultCode == RESULT_OK && data != null && data.getData() != null) {
            uploadUserImage(data.getData());
        }
    }

    /**
     * Reads the whole picked file into a byte array before building the request, so the file's
     * full size is held in memory.
     */
    private void uploadUserImage(Uri imageUri) {
        byte[] image;
        try {
            InputStream inputStream = getContentResolver().openInputStream(imageUri);
            ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int read;
            // read returns -1 at the end of the stream. Only `read` bytes are written each time
            // because the last chunk is usually partial: a 20000-byte file is read as 8192, 8192
            // and 3616 bytes.
            while ((read = inputStream.read(buffer)) != -1) {
                outputStream.write(buffer, 0, read);
            }
            inputStream.close();
            image = outputStream.toByteArray();
        } catch (IOException e) {
            Toast.makeText(this, "Could not read the picked image", Toast.LENGTH_SHORT).show();
            return;
        }
        String type = getContentResolver().getType(imageUri);
        // The token goes as its own text/plain form part next to the file.
        RequestBody token = RequestBody.create(MediaType.parse("text/plain"), authToken);
        RequestBody file = RequestBody.create(MediaType.parse(type != null ? type : "image/*"), image);
        // The form field is "file" and the file name is always "profile.jpg", whatever the picked
        // file's type.
        MultipartBody.Part part = MultipartBody.Part.createFormData("file", "profile.jpg", file);

        progressBar.setVisibility(View.VISIBLE);
        Call<StatusSchema> call = api().uploadUserImage(token, part);
        call.enqueue(new Callback<StatusSchema>() {
            @Override
            public void onResponse(Call<StatusSchema> call, Response<StatusSchema> response) {
                progressBar.setVisibility(View.INVISIBLE);
                StatusSchema statusSchema = response.body();
                if (statusSchema != null && "success".equals(statusSchema.getStatus())) {
                    Toast.makeText(EditProfileActivity.this, "Photo updated", Toast.LENGTH_SHORT).show();
                    // Reloads the profile so that the uncached showImage displays the new picture.
                    getUserProfileInfo();
                } else {
                    Toast.makeText(EditProfileActivity.this, "Photo upload failed", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<StatusSchema> call, Throwable t) {
                progressBar.setVisibility(View.INVISIBLE);
                Toast.makeText(EditProfileActivity.this, "Please check your internet connection and try again", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
