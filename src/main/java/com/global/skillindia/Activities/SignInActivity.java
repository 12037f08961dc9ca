/*
 * Runs the sign-in screen against a per-institute server chosen at runtime. Picking a state asks
 * the central API for that state's institutes. Picking an institute fills BaseUrl, apiKey,
 * school_id and the logo URL, which later requests build on. logIn and apicallfordetail check the
 * credentials against that server; a valid user clears the old session, is stored in shared
 * preferences and, if new, in the saved-accounts list, then MainActivity opens and getMyCourses
 * fetches the course list before this screen finishes. When Access.fromswitch is 2, credentials
 * and server details come from intent extras instead and login starts at once.
 */
package com.global.skillindia.Activities;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.github.ybq.android.spinkit.style.Circle;
import com.global.skillindia.Fragments.CourseFragment;
import com.global.skillindia.JSONSchemas.CourseSchema;
import com.global.skillindia.JSONSchemas.InstituteSchema;
import com.global.skillindia.JSONSchemas.SystemSettings;
import com.global.skillindia.JSONSchemas.UserSchema;
import com.global.skillindia.Models.Institute;
import com.global.skillindia.Network.Api;
import com.global.skillindia.R;
import com.global.skillindia.RoomforSwitchAccounts.User;
import com.global.skillindia.RoomforSwitchAccounts.UserViewModel;
import com.global.skillindia.Utils.Helpers;
import com.google.gson.Gson;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class SignInActivity extends AppCompatActivity {
    private static final String TAG = "SignInActivity";
    RelativeLayout signIn;
    ConstraintLayout rotator;
    Button signInButton;
    ImageView applicationLogo;
    File myExternalFile;
    /**
     * Institute id written to preferences as "schoolId"; set from the selected institute or the
     * intent extras, and reset to 0 whenever the "Others" entry is picked.
     */
    private int school_id;
    TextView forgotPassword;
    String filename;
    /**
     * Holds only institutes that have a non-empty base URL, in the same order as the first entries
     * of the institute spinner, so spinner position i maps to index i here.
     */
    final ArrayList<Institute> instituteList = new ArrayList<>();
    EditText emailAddressForLogin, passwordForLogin;
    Spinner instituteForLoginSpinner;
    Spinner stateForLoginSpinner;
    /**
     * Root of the selected institute's server; each call appends "api/" to it, and institute
     * selection replaces it, setting it to "" when nothing matches.
     */
    private String BaseUrl = Api.BASE_URL_PREFIX;
    private ProgressBar progressBar;
    UserSchema userSchema;
    private String applicationLogoUrl, apiKey, passwordIntent;
    String userTokenMainServer;
    User newUser;
    List<String> msUserIdlist = new ArrayList<>();
    String FinalEmail;
    String passwordFinal;
    String filepath = "MyFileStorage";
    Bundle bundle = new Bundle();
    /**
     * Counts course-fetch attempts: getMyCourses increments it before each request and the failure
     * path resets it to 0 after the third failure.
     */
    int api_calls = 0;
    /**
     * Set to 0 when logIn starts and back to 1 on each failure path of the login and course
     * requests.
     */
    int flag = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.signin);
        initids();
        setupStateSpinnerView();
        // Account-switch path: the form is never wired up and the stored credentials are submitted
        // directly.
        if (Access.fromswitch == 2) {
            bundle = getIntent().getExtras();
            if (bundle != null) {
                school_id = bundle.getInt("school_id");
                applicationLogoUrl = bundle.getString("applicationLogoUrl");
                // Replaces the default prefix with the stored account's server, so
                // apicallfordetail talks to that institute.
                BaseUrl = bundle.getString("BaseUrl");
                FinalEmail = bundle.getString("email");
                apiKey = bundle.getString("apiKey");
                passwordFinal = bundle.getString("userPassword");

            }
            // The progress bar must be looked up before the request, because the empty-body branch
            // in apicallfordetail hides it whatever the path.
            initProgressBar();
            // Clears the previous account's session keys before logging in as the stored account.
            logout();
            apicallfordetail();

        } else {
            // Only the normal path gets the forgot-password and keyboard-hiding listeners.
            init();
            initProgressBar();
        }


    }

    private void initids() {
        signIn = findViewById(R.id.signIn);
        rotator = findViewById(R.id.rot);
        signInButton = findViewById(R.id.signInButton);
        emailAddressForLogin = findViewById(R.id.emailAddressForLogin);
        passwordForLogin = findViewById(R.id.passwordForLogin);
        applicationLogo = findViewById(R.id.applicationLogo);
        forgotPassword = findViewById(R.id.forgotPassword);
        instituteForLoginSpinner = findViewById(R.id.instituteForSignIn);
        stateForLoginSpinner = findViewById(R.id.stateForSignIn);
    }

    private void init() {

        List<Integer> imageViewList = new ArrayList<>();

        forgotPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SignInActivity.this, ForgotPasswordActivity.class);
                startActivity(intent);
            }
        });
        // Returning false leaves the touch unconsumed, so the spinner still opens its dropdown
        // while the keyboard is dismissed on finger lift.
        stateForLoginSpinner.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    hidekeyboard();
                }
                return false;
            }
        });
        instituteForLoginSpinner.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    hidekeyboard();
                }
                return false;
            }
        });
    }

    /**
     * If no view has focus, getCurrentFocus returns null and the resulting exception is swallowed,
     * so the call does nothing.
     */
    private void hidekeyboard() {
        try {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            //Find the currently focused view, so we can grab the correct window token from it.
            View view = getCurrentFocus();
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        } catch (Exception e) {

        }
    }

    private void initProgressBar() {
        progressBar = findViewById(R.id.progressBar);
        // Swaps the default indeterminate drawable for the SpinKit Circle animation.
        Circle circle = new Circle();
        progressBar.setIndeterminateDrawable(circle);
    }

    /**
     * Queries the central server rather than the institute server; the response only hides the
     * progress bar, and a failure also shows a toast.
     */
    private void getSystemSettings() {
        progressBar.setVisibility(View.VISIBLE);

        Api api = new Retrofit
                .Builder()
                .baseUrl(Api.BASE_URL)
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(Api.class);

        Call<SystemSettings> call = api.getSystemSettings();
        call.enqueue(new Callback<SystemSettings>() {
            @Override
            public void onResponse(Call<SystemSettings> call, Response<SystemSettings> response) {
                SystemSettings systemSettings = response.body();
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(Call<SystemSettings> call, Throwable t) {
                progressBar.setVisibility(View.GONE);
                Toast.makeText(SignInActivity.this, "Failed to fetch system data", Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void setupStateSpinnerView() {
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this,
                R.array.state_options, R.layout.support_simple_spinner_dropdown_item);
// Specify the layout to use when the list of choices appears
        adapter.setDropDownViewResource(R.layout.support_simple_spinner_dropdown_item);

// Apply the adapter to the spinner
        stateForLoginSpinner.setAdapter(adapter);
        // Spinner also reports its initial selection once laid out, so the first state in
        // state_options loads its institutes as soon as the screen opens.
        stateForLoginSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                getInstitutes(parent.getItemAtPosition(position).toString());
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    /**
     * Validates in order email, password, then server, stopping at the first problem. The
     * emptiness checks read the untrimmed text, while the trimmed values are what get sent.
     */
    public void logIn(View view) {
        flag = 0;
        if (emailAddressForLogin.getText().toString().isEmpty()) {
            emailAddressForLogin.setError("email is required");
            emailAddressForLogin.requestFocus();
            return;
        }
        if (passwordForLogin.getText().toString().isEmpty()) {
            passwordForLogin.setError("password is required");
            passwordForLogin.requestFocus();
            return;
        }
        // BaseUrl is empty after the "Others" entry or any unmatched institute is selected, so no
        // request is made then.
        if (BaseUrl == null || BaseUrl.isEmpty() || BaseUrl.equals("")) {
            Toast.makeText(this, "Selected institute doesn't have working server, contact your IT team.", Toast.LENGTH_LONG).show();
        } else {
            progressBar.setVisibility(View.VISIBLE);
            passwordFinal = passwordForLogin.getText().toString().trim();
            FinalEmail = emailAddressForLogin.getText().toString().trim();
            apicallfordetail();
        }

    }

    /**
     * Stores the returned body under "applicationLogoUrl" in the app preferences whenever a
     * response arrives, even if that body is null.
     */
    private void getLogo() {
        Api api = new Retrofit
                .Builder()
                .baseUrl(BaseUrl + "api/")
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(Api.class);

        Call<String> call = api.getLogo();
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                if (response != null) {
                    applicationLogoUrl = response.body();
                    SharedPreferences pref = getApplicationContext().getSharedPreferences(Helpers.SHARED_PREF, Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = pref.edit();
                    editor.putString("applicationLogoUrl", applicationLogoUrl);
                    editor.apply();
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                Toast.makeText(SignInActivity.this, "Fetch logo failed, server issue", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Sends FinalEmail and passwordFinal to the institute server. There are three outcomes: an
     * empty body is treated as a server error, validity 0 as rejected credentials, and anything
     * else as a successful login that is saved.
     */
    private void apicallfordetail() {

        Log.d(TAG, "apicallfordetail: FinalEmail" + FinalEmail);
        Api api = new Retrofit
                .Builder()
                .baseUrl(BaseUrl + "api/")
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(Api.class);

        Call<UserSchema> call = api.getUserDetails(FinalEmail, passwordFinal);
        call.enqueue(new Callback<UserSchema>() {
            @Override
            public void onResponse(Call<UserSchema> call, Response<UserSchema> response) {
                // Retrofit gives a null body for non-2xx responses, so HTTP errors reach the
                // server-error branch here when Helpers.isEmpty treats null as empty.
                userSchema = response.body();
                if (!Helpers.isEmpty(userSchema)) {
                    if (userSchema.getValidity().intValue() == 0) {
                        Toast.makeText(SignInActivity.this, "Unverified/Invalid Login Credentials", Toast.LENGTH_SHORT).show();
                        if (Access.fromswitch != 2) {
                            progressBar.setVisibility(View.INVISIBLE);
                        }
                        flag = 1;

                    } else {
                        // Old session keys are removed first so that
                        // saveUserDataOnSharedPreference writes the new user's values onto a
                        // cleared store.
                        logout();
                        if (Access.fromswitch != 2) {
                            // In the switch path the password field is empty, so skipping this
                            // keeps the password taken from the extras.
                            passwordFinal = passwordForLogin.getText().toString().trim();
                            progressBar.setVisibility(View.INVISIBLE);
                        }
                        saveUserDataOnSharedPreference(userSchema);
                    }
                } else {
                    Toast.makeText(SignInActivity.this, "Server Down, Technical Error", Toast.LENGTH_SHORT).show();
                    progressBar.setVisibility(View.INVISIBLE);
                    flag = 1;
                }
            }

            @Override
            public void onFailure(Call<UserSchema> call, Throwable t) {

                Toast.makeText(SignInActivity.this, "Please check your internet connection and try again", Toast.LENGTH_SHORT).show();
                System.out.println(t.toString());
                if (Access.fromswitch != 2) {
                    progressBar.setVisibility(View.INVISIBLE);
                }
                flag = 1;
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Uses commit rather than apply so the token is written before getMyCourses reads "userToken"
     * back from the same preferences at the end of this method.
     */
    private void saveUserDataOnSharedPreference(UserSchema userSchema) {
        SharedPreferences pref = getApplicationContext().getSharedPreferences(Helpers.SHARED_PREF, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putInt("userId", userSchema.getUserId());
        editor.putInt("userValidity", userSchema.getValidity());
        editor.putString("userFirstName", userSchema.getFirstName());
        editor.putString("userLastName", userSchema.getLastName());
        editor.putString("userEmail", userSchema.getEmail());
        editor.putString("userRole", userSchema.getRole());
        editor.putString("userToken", userSchema.getToken());
        editor.putInt("class", userSchema.getCategory());

        editor.putInt("schoolId", school_id);
        editor.putString("baseUrl", BaseUrl);
        editor.putString("apiKey", apiKey);

        System.out.println("Sign In activity :Preferences baseurl= " + BaseUrl);
        editor.commit();
        // The ViewModel is scoped to this activity, and its LiveData observer lives only as long
        // as the activity does.
        UserViewModel userViewModel = ViewModelProviders.of(this)
                .get(UserViewModel.class);
        // Only fresh logins are recorded; a switched-to account already comes from the stored
        // list.
        if (Access.fromswitch != 2) {
            // The display name joins first and last name with no separator, e.g. "Ana" and "Lee"
            // give "AnaLee".
            newUser = new User(userSchema.getToken(), applicationLogoUrl,
                    BaseUrl, apiKey, school_id, userSchema.getFirstName() + userSchema.getLastName(),
                    userSchema, "https://upload.wikimedia.org/wikipedia/commons/thumb/b/b6/Image_created_with_a_mobile_phone.png/1200px-Image_created_with_a_mobile_phone.png", passwordFinal);

            saveAccountIfNew(userViewModel, userSchema.getToken());
        }

        // MainActivity starts first; this activity stays on screen with the spinner until the
        // course callback calls finish.
        Intent i = new Intent(this, MainActivity.class);
        startActivity(i);
        getMyCourses();

    }


    /**
     * The observer runs with the current list and again after every change. Trace: the list lacks
     * the token, so newUser is inserted; the list then changes, the observer runs again, now finds
     * the token, and no second copy is added. Matching compares each stored User id with the login
     * token.
     */
    private void saveAccountIfNew(UserViewModel userViewModel, final String id) {

        userViewModel.getAllUsers().observe(this, new Observer<List<User>>() {
            @Override
            public void onChanged(List<User> users) {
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
     * True only when external storage is mounted read-only.
     */
    private static boolean isExternalStorageReadOnly() {
        String extStorageState = Environment.getExternalStorageState();
        return Environment.MEDIA_MOUNTED_READ_ONLY.equals(extStorageState);
    }

    /**
     * True only when external storage is mounted for reading and writing.
     */
    private static boolean isExternalStorageAvailable() {
        String extStorageState = Environment.getExternalStorageState();
        return Environment.MEDIA_MOUNTED.equals(extStorageState);
    }

    /**
     * Loads courses cached as "<attempt>.txt" in the app's external "MyFileStorage" folder, e.g.
     * api_calls 1 reads "1.txt". The parameter hides the field of the same name, and when the file
     * is absent it falls back to the network fetch.
     */
    private void getMyCourseFile(final int api_calls) {
        signIn.setVisibility(View.INVISIBLE);
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(signInButton.getWindowToken(), 0);
        rotator.setVisibility(View.VISIBLE);

        RotateAnimation rotate = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotate.setDuration(10000);
        rotate.setInterpolator(new LinearInterpolator());
        ImageView rotate_image = findViewById(R.id.rotL);
        rotate_image.startAnimation(rotate);
        StringBuilder text = new StringBuilder();


        filename = api_calls + ".txt";
        myExternalFile = new File(getExternalFilesDir(filepath), filename);
        if (myExternalFile.exists()) {

            FileInputStream fis;
            try {
                fis = new FileInputStream(myExternalFile);
                DataInputStream in = new DataInputStream(fis);
                BufferedReader br =
                        new BufferedReader(new InputStreamReader(in));
                String strLine;
                while ((strLine = br.readLine()) != null) {
                    // readLine strips line breaks, so the stored text is every line joined end to
                    // end.
                    text.append(strLine);
                }
                in.close();
                Toast.makeText(this, "My courses Loaded", Toast.LENGTH_LONG).show();
            } catch (IOException e) {
                e.printStackTrace();

            }

            SharedPreferences pref = getApplicationContext().getSharedPreferences(Helpers.SHARED_PREF, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = pref.edit();
            editor.putString("Courses", text.toString());
            // DataLoaded is true only when external storage is mounted writable, even though the
            // file was read.
            editor.putBoolean("DataLoaded", isExternalStorageAvailable() && !isExternalStorageReadOnly());
            editor.commit();
            rotate_image.clearAnimation();
            finish();
        } else {
            getMyCourses();
        }
    }

    /**
     * Hides the form, shows the rotating image, and requests the course list using the token just
     * saved. If no token is stored, the literal "loggedOut" is sent.
     */
    private void getMyCourses() {
        signIn.setVisibility(View.INVISIBLE);
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(signInButton.getWindowToken(), 0);
        rotator.setVisibility(View.VISIBLE);

        RotateAnimation rotate = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotate.setDuration(10000);
        rotate.setInterpolator(new LinearInterpolator());
        ImageView rotate_image = findViewById(R.id.rotL);
        rotate_image.startAnimation(rotate);

        SharedPreferences pref = getApplicationContext().getSharedPreferences(Helpers.SHARED_PREF, Context.MODE_PRIVATE);
        final String userToken = pref.getString("userToken", "loggedOut");

        // Long 200-second timeouts on connect, read and write because the course list can be slow
        // to arrive.
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(200, TimeUnit.SECONDS)
                .readTimeout(200, TimeUnit.SECONDS)
                .writeTimeout(200, TimeUnit.SECONDS)
                .build();

        Api api = new Retrofit
                .Builder()
                .baseUrl(BaseUrl + "api/")
                .client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(Api.class);


        Call<List<CourseSchema>> call = api.getMyCourses(userToken);
        // Incremented before the request, so the first attempt sees 1 and onFailure compares
        // against the attempt number.
        api_calls++;
        call.enqueue(new Callback<List<CourseSchema>>() {
            @Override
            public void onResponse(Call<List<CourseSchema>> call, Response<List<CourseSchema>> response) {

                Log.d("Size of response", response.toString());
                List<CourseSchema> courseList = response.body();
                // A null body (e.g. an HTTP error code) is sent through onFailure with the status
                // message, so it gets the same retry handling as a network error.
                if (courseList == null) {
                    onFailure(call, new IOException(response.message()));
                    return;
                }
                // The list is stored as one JSON string under "Courses" for other screens to
                // parse.
                Gson courseGson = new Gson();
                String courseString = courseGson.toJson(courseList);

                SharedPreferences pref = getApplicationContext().getSharedPreferences(Helpers.SHARED_PREF, Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = pref.edit();
                editor.putString("Courses", courseString);

                editor.putBoolean("DataLoaded", true);
                editor.commit();
                rotate_image.clearAnimation();
                finish();
            }


            @Override
            public void onFailure(Call<List<CourseSchema>> call, Throwable t) {

                System.out.println(t.getMessage());
                Log.d(TAG, "My Courses Fetch Failed , api call number------------>" + api_calls);
                Log.d(TAG, t.toString());
                // Retry the course fetch up to three times before giving up
                if (api_calls < 3) {
                    Toast.makeText(SignInActivity.this, "Please Wait, Loading .....", Toast.LENGTH_LONG).show();
                    getMyCourses();
                } else {
                    api_calls = 0;
                    Toast.makeText(SignInActivity.this, "Slow Internet Connection Detected, Please Try Again", Toast.LENGTH_LONG).show();
                    signIn.setVisibility(View.VISIBLE);
                    rotator.setVisibility(View.INVISIBLE);
                    flag = 1;
                }

            }
        });
    }

    /**
     * Uses the central server, not the institute server. A response clears the list and keeps only
     * entries with a base URL. The spinner is rebuilt even when nothing is left, showing just
     * "Others".
     */
    void getInstitutes(String state) {
        Api api = new Retrofit
                .Builder()
                .baseUrl(Api.BASE_URL)
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(Api.class);


        Call<List<InstituteSchema>> call = api.getInstitutes(state);
        call.enqueue(new Callback<List<InstituteSchema>>() {
            @Override
            public void onResponse(Call<List<InstituteSchema>> call, Response<List<InstituteSchema>> response) {
                List<InstituteSchema> instituteSchemaList = response.body();
                instituteList.clear();
                if (instituteSchemaList != null && !instituteSchemaList.isEmpty()) {
                    for (InstituteSchema i : instituteSchemaList) {
                        if (i.getBaseUrl() != null && !i.getBaseUrl().isEmpty()) {
                            instituteList.add(new Institute(i.getId(), i.getName(), i.getAddress(),
                                    i.getContactNo(), i.getEmail(), i.getThumbnail(), i.getBaseUrl(), i.getOtp(), i.getLogo(), i.getApiKey()));
                        }
                    }
                }
                setupinstituteSpinnerView();

            }

            @Override
            public void onFailure(Call<List<InstituteSchema>> call, Throwable t) {
                // On failure the list and institute spinner keep their previous contents.
                Toast.makeText(SignInActivity.this, "Server Down, Technical Error", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Shows each Institute's toString, plus a final "Others" entry that has no matching institute.
     */
    void setupinstituteSpinnerView() {
        ArrayList<String> instituteNames = new ArrayList<>();
        for (int i = 0; i < instituteList.size(); i++) {
            instituteNames.add(instituteList.get(i).toString());
        }
        instituteNames.add("Others");
        ArrayAdapter adapter = new ArrayAdapter(SignInActivity.this,
                R.layout.support_simple_spinner_dropdown_item, instituteNames);
        adapter.setDropDownViewResource(R.layout.support_simple_spinner_dropdown_item);

        instituteForLoginSpinner.setAdapter(adapter);

        // Defaults to "Others", so BaseUrl stays empty and logIn refuses until a real institute is
        // picked.
        instituteForLoginSpinner.setSelection(instituteNames.size() - 1);
        instituteForLoginSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Clears the previous institute's values before matching, so picking "Others"
                // leaves them empty and school_id at 0.
                signInButton.setEnabled(true);
                BaseUrl = "";
                applicationLogoUrl = "";
                apiKey = "";
                school_id = 0;
                // Matches on display name over instituteList only, so the trailing "Others" never
                // matches. With duplicate names the first one wins.
                for (int i = 0; i < instituteList.size(); i++) {
                    if (parent.getItemAtPosition(position).equals(instituteNames.get(i))) {
                        BaseUrl = instituteList.get(i).getBaseUrl();
                        apiKey = instituteList.get(i).getApiKey();

                        applicationLogoUrl = instituteList.get(i).getLogo();
                        school_id = instituteList.get(i).getId();
                        break;
                    }
                }
                System.out.println("School Sign Up Activity :" + BaseUrl);
                System.out.println("School Sign Up Activity App logo:" + applicationLogoUrl);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }


    /**
     * Besides clearing preferences, this resets the static live flag on MainActivity and the class
     * name kept by CourseFragment.
     */
    public void logout() {
        clearAllTheSharedPreferencesValues();
        MainActivity.islivee = false;
        CourseFragment.classname = "";
    }

    private void clearAllTheSharedPreferencesValues() {
        // The default preferences are wiped completely, while the app preference file only loses
        // the keys listed below.
        SharedPreferences defaultPrefs = PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor defaultEditor = defaultPrefs.edit();
        defaultEditor.clear();
        defaultEditor.apply();

        SharedPreferences pref = getSharedPreferences(Helpers.SHARED_PREF, Context.MODE_PRIVATE);

        // Each key is removed with its own synchronous commit. Keys not listed, such as "schoolId"
        // and "apiKey", survive and are overwritten on the next save.
        pref.edit().remove("userId").commit();
        pref.edit().remove("userValidity").commit();
        pref.edit().remove("userFirstName").commit();
        pref.edit().remove("userLastName").commit();
        pref.edit().remove("userEmail").commit();
        pref.edit().remove("userPassword").commit();
        pref.edit().remove("userRole").commit();
        pref.edit().remove("userToken").commit();
        pref.edit().remove("userTokenMainServer").commit();
        pref.edit().remove("Courses").commit();
        pref.edit().remove("DataLoaded").commit();
        pref.edit().remove("baseUrl").commit();
        pref.edit().remove("applicationLogoUrl").commit();
        pref.edit().remove("mNotices").commit();
        pref.edit().remove("class").commit();
    }
}
