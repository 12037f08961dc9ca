/*
 * Registers a new account from a five-field form, then signs straight in with the same email and
 * password and stores the session. signUp validates the fields and calls signUpServer, which posts
 * to the createUser endpoint; on a "success" status its callback calls signInLogic, which fetches
 * the user by email and password and hands a valid result to saveUserDataOnSharedPreference. That
 * method writes the session to shared preferences, queues a one-time check that adds the account
 * to the switch-account store, and opens MainActivity. The fields fname, lname, email and password
 * are shared along this chain, so signUp must fill them before either server call runs.
 */
package com.global.skillindia.Activities;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;
import android.text.Editable;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.github.ybq.android.spinkit.style.Circle;
import com.global.skillindia.JSONSchemas.CourseSchema;
import com.global.skillindia.JSONSchemas.UserSchema;
import com.global.skillindia.Network.Api;
import com.global.skillindia.R;
import com.global.skillindia.RoomforSwitchAccounts.User;
import com.global.skillindia.RoomforSwitchAccounts.UserViewModel;
import com.global.skillindia.Utils.Helpers;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class SignUp extends AppCompatActivity {
    private static final String TAG = "SignInActivity";

    EditText FirstNameForSignup, LastNameForSignup,
            emailAddressForSignup, passwordForSignup, confpasswordForSignup;

    Spinner instituteForSignUp ;

    /**
     * These hold the fields' own Editable objects rather than snapshots, so their contents follow
     * whatever the user types afterwards.
     */
    Editable email_hp, pass_hp;

    String fname, lname, email, password , confpass ;

    ImageView applicationLogo;
    private int school_id;
    private String applicationLogoUrl;
    Button signUpButton;

    /**
     * Drops to 0 when signUpServer starts a request and goes back to 1 on the error and failure
     * paths of both the sign-up and the sign-in requests.
     */
    int flag = 1;
    /**
     * Set only inside saveUserDataOnSharedPreference from the storage state and written under the
     * key "DataLoaded".
     */
    boolean dataLoaded = false;

    /**
     * Starts as Api.BASE_URL_PREFIX; signUpServer refuses to send anything while it is empty.
     */
    private String baseUrl =Api.BASE_URL_PREFIX;
    private ProgressBar progressBar;
    private String apiKey;
    User newUser;
    List<String> msUserIdlist = new ArrayList<>();
    int selectedInstituteId ;

    /**
     * Serialized into the "Courses" preference, which Subjects reads back to count courses per
     * subject.
     */
    List<CourseSchema> myCourseSchema=null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_up);
        init();
        initProgressBar();

    }

    private void init() {
        FirstNameForSignup = findViewById(R.id.FirstNameForSignup);
        LastNameForSignup = findViewById(R.id.LastNameForSignup);
        emailAddressForSignup = findViewById(R.id.emailAddressForSignup);
        passwordForSignup = findViewById(R.id.passwordForSignup);
        confpasswordForSignup = findViewById(R.id.confpasswordForSignup);
        applicationLogo = findViewById(R.id.applicationLogo);
        signUpButton = findViewById(R.id.signUpButton);
    }


    private void initProgressBar() {
        progressBar = findViewById(R.id.progressBar);
        Circle circle = new Circle();
        progressBar.setIndeterminateDrawable(circle);
    }


    /**
     * Checks run in order and stop at the first failure, which sets an error on that field and
     * focuses it. The match test comes before the length test, so "abc" typed in both password
     * fields passes the match and then fails because 3 < 6. Only input that passes all seven
     * checks reaches signUpServer.
     */
    public void signUp(View view) {

        email_hp = emailAddressForSignup.getText();
        pass_hp = passwordForSignup.getText();
        fname = FirstNameForSignup.getText().toString();
        lname = LastNameForSignup.getText().toString();
        email = emailAddressForSignup.getText().toString();
        password = passwordForSignup.getText().toString();
        confpass = confpasswordForSignup.getText().toString();

        if(fname.isEmpty())
        {
            FirstNameForSignup.setError("First name is required");
            FirstNameForSignup.requestFocus();
            return;
        }

        if(lname.isEmpty())
        {
            LastNameForSignup.setError("Last name is required");
            LastNameForSignup.requestFocus();
            return;
        }

        if(email.isEmpty())
        {
            emailAddressForSignup.setError("Email is required");
            emailAddressForSignup.requestFocus();
            return;
        }
        if(password.isEmpty())
        {
            passwordForSignup.setError("Password is required");
            passwordForSignup.requestFocus();
            return;
        }

        if(confpass.isEmpty()){
            confpasswordForSignup.setError("Please confirm your Password");
            confpasswordForSignup.requestFocus();
            return;
        }

        if(!confpass.equals(password)){
            confpasswordForSignup.setError("Please retype password correctly");
            confpasswordForSignup.requestFocus();
            return;

        }

        if(password.length() < 6)
        {
            passwordForSignup.setError("Password should be atleast 6 characters long");
            passwordForSignup.requestFocus();
            return;
        }

        signUpServer();
        }

    // The school route: the same form goes on to SchoolSignUpActivity, which picks the institute.
    public void next(View view) {
        Intent intent = new Intent(SignUp.this, SchoolSignUpActivity.class);
        intent.putExtra("fname", FirstNameForSignup.getText().toString());
        intent.putExtra("lname", LastNameForSignup.getText().toString());
        intent.putExtra("email", emailAddressForSignup.getText().toString());
        intent.putExtra("password", passwordForSignup.getText().toString());
        intent.putExtra("confpass", confpasswordForSignup.getText().toString());
        startActivity(intent);
    }




    /**
     * Guards against an empty base URL, then disables the button and shows the spinner so a second
     * tap cannot send a duplicate request while this one is pending. Each error path in the
     * callbacks below re-enables the button; the success path leaves it disabled because the
     * screen is about to close.
     */
    public void signUpServer() {
        flag = 0;
        if (baseUrl.equals("") || baseUrl.isEmpty()) {
            Toast.makeText(this, "Selected institute doesn't have working server, contact your IT team.", Toast.LENGTH_LONG).show();
            return;
        }

        signUpButton.setEnabled(false);
        progressBar.setVisibility(View.VISIBLE);

        // Retrofit requires a base URL ending in a slash, and appending "api/" gives the final URL
        // one.
        Retrofit retrofit = new Retrofit.Builder().baseUrl(baseUrl + "api/")
                .addConverterFactory(GsonConverterFactory.create()).build();

        Call<ResponseBody> signupCall = retrofit.create(Api.class)
                .createUser(fname,lname,email,password,confpass,selectedInstituteId,"-1");

        signupCall.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, retrofit2.Response<ResponseBody> response) {
                // A non-200 reply is read from the error body because it can still carry the JSON
                // status. An exception while reading is caught and leaves response_string null,
                // which routes to the "Server Down" toast below.
                String response_string=null;
                try
                {
                    if(response.code()==200){
                        response_string = response.body().string();
                    }
                    else {
                        response_string = response.errorBody().string();
                    }

                }
                catch (Exception e){
                    e.printStackTrace();

                }
                if(response_string!=null) {

                    try {

                        JSONObject create_user_response = new JSONObject(response_string);

                        // getString throws JSONException when "status" is absent, and the catch
                        // turns that into the null-string branch. Any status other than "success"
                        // is reported to the user as an email that already exists.
                        if (create_user_response.getString("status").equals("success")) {
                            signInLogic();
                            Log.d(TAG, "onResponse: " + response.body() +"\n"+ response.message());
                        }
                        else {
                            Toast.makeText(SignUp.this, "This e-mail already exists, try using another email", Toast.LENGTH_LONG).show();
                            signUpButton.setEnabled(true);
                            flag=1;


                        }
                        // Runs after both outcomes above. On success, signInLogic is still pending
                        // at this point, and its own callback hides the spinner again when it
                        // finishes.
                        progressBar.setVisibility(View.INVISIBLE);

                    } catch (JSONException e) {
                        e.printStackTrace();
                        // Clearing the string on a parse error lets the single check below handle
                        // both unreadable bodies and malformed JSON the same way.
                        response_string = null;
                    }
                }
                if (response_string == null) {
                    Toast.makeText(SignUp.this, "Server Down, Technical Error", Toast.LENGTH_LONG).show();
                    signUpButton.setEnabled(true);
                    flag = 1;
                    progressBar.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                flag = 1;
                signUpButton.setEnabled(true);
                Toast.makeText(SignUp.this, "Please check your internet connection and try again", Toast.LENGTH_LONG).show();
                progressBar.setVisibility(View.INVISIBLE);

            }
        });
    }

    /**
     * Writes the signed-in session, registers the account for switching, then opens MainActivity
     * and finishes this screen. commit() writes synchronously, so the values are on disk before
     * MainActivity starts and reads them.
     */
    private void saveUserDataOnSharedPreference(UserSchema data) {

        SharedPreferences sharedPreferences = getApplicationContext().getSharedPreferences(Helpers.SHARED_PREF, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();

        editor.putInt("userId", data.getUserId());
        editor.putInt("userValidity", data.getValidity());
        editor.putString("userFirstName", data.getFirstName());
        editor.putString("userLastName", data.getLastName());
        editor.putString("userEmail", data.getEmail());
        // The category goes under the key "class", which Subjects reads back as category_id to
        // choose its sub-category endpoint.
        editor.putInt("class", data.getCategory());
        editor.putString("userRole", data.getRole());
        editor.putString("userToken", data.getToken());
        System.out.println("applicationLogoUrl after signup= " + applicationLogoUrl);
        editor.putInt( "schoolId",school_id);
        editor.putString("baseUrl", baseUrl);
        editor.putString("apiKey",apiKey);
        // True only when the storage state is MEDIA_MOUNTED; the states are exclusive, so a
        // read-only mount already fails isExternalStorageAvailable.
        dataLoaded = isExternalStorageAvailable() && !isExternalStorageReadOnly();
        Gson gson = new Gson();
        // Gson writes a null list as the text null, which Subjects later parses back into a null
        // list.
        String json = gson.toJson(myCourseSchema);
        editor.putString("Courses",json);
        editor.putBoolean("DataLoaded",dataLoaded);
        editor.commit();


        UserViewModel UserviewModel = ViewModelProviders.of(this).get(UserViewModel.class);
        // The account is registered only when Access.fromswitch is not 2. The display name joins
        // the first and last names with no space, so Ana and Roy become AnaRoy, and the password
        // is kept in the record.
        if(Access.fromswitch!=2 ) {
            Log.d(TAG, "saveUserDataOnSharedPreference: password");
            newUser = new User(data.getToken(), applicationLogoUrl, baseUrl,apiKey, school_id,
                    data.getFirstName() + data.getLastName(), data,
                    "https://upload.wikimedia.org/wikipedia/commons/thumb/b/b6/Image_created_with_a_mobile_phone.png/1200px-Image_created_with_a_mobile_phone.png",password);

            // The token serves as the account id in the duplicate check.
            saveAccountIfNew(UserviewModel, data.getToken());


        }

        Intent intent = new Intent(SignUp.this, MainActivity.class);
        startActivity(intent);
        finish();
    }

    private static boolean isExternalStorageReadOnly() {
        String extStorageState = Environment.getExternalStorageState();
        return Environment.MEDIA_MOUNTED_READ_ONLY.equals(extStorageState);
    }

    private static boolean isExternalStorageAvailable() {
        String extStorageState = Environment.getExternalStorageState();
        return Environment.MEDIA_MOUNTED.equals(extStorageState);
    }

    // stores the account for switching unless one with this token is already saved
    private void saveAccountIfNew(UserViewModel userViewModel, String id) {
            // observeForever is not tied to this activity's lifecycle, so the check still runs
            // after the caller calls finish(). Removing the observer on its first delivery makes
            // it act once, on the user list the LiveData delivers first.
            userViewModel.getAllUsers().observeForever(new Observer<List<User>>() {
                @Override
                public void onChanged(List<User> users) {
                    userViewModel.getAllUsers().removeObserver(this);

                    // Clearing first drops ids left from an earlier call. The new user is inserted
                    // only when no stored user's id equals the token passed in.
                    msUserIdlist.clear();
                    for (User user : users) {
                        msUserIdlist.add(user.getId());
                    }
                    if (!msUserIdlist.contains(id)) {
                        userViewModel.insert(newUser);
                    }
                }
            });

    }


    /**
     * Reuses the email and password captured in signUp to fetch the user record. A validity of 0
     * is reported as wrong credentials and nothing is stored; any other value goes to
     * saveUserDataOnSharedPreference. A null body, as on a non-2xx reply, only hides the spinner.
     */
    void signInLogic(){

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(baseUrl + "api/")
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        Call<UserSchema> call = retrofit.create(Api.class).getUserDetails(email, password);

        call.enqueue(new Callback<UserSchema>() {
            @Override
            public void onResponse(Call<UserSchema> call, retrofit2.Response<UserSchema> response) {

                UserSchema data = response.body();

                if (data != null) {
                    if (data.getValidity() == 0) {
                        Toast.makeText(SignUp.this, "Wrong Login Credentials", Toast.LENGTH_SHORT).show();
                        flag=1;


                    } else {

                        Gson gson = new Gson();
                        String json = gson.toJson(data);
                        System.out.println(json);

                        saveUserDataOnSharedPreference(data);
                    }
                }
                progressBar.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onFailure(Call<UserSchema> call, Throwable t) {
                Toast.makeText(SignUp.this, "Please check your internet connection and try again", Toast.LENGTH_SHORT).show();
                flag=1;

                progressBar.setVisibility(View.INVISIBLE);
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }




}
