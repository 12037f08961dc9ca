/*
 * Registers a new account with a school's own server and then signs that account in. The previous
 * screen passes the name, email and passwords as extras. Choosing a state loads institutes from
 * the central API into a second spinner, and choosing an institute fills shared fields: base URL,
 * OTP, API key, school id and logo. The sign-up button checks those fields, calls createUser on
 * the institute's server, then signInLogic fetches the user and saveUserDataOnSharedPreference
 * stores it, records the account in Room and opens MainActivity.
 */
package com.global.skillindia.Activities;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;
import android.text.Editable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.github.ybq.android.spinkit.style.Circle;
import com.global.skillindia.JSONSchemas.CategorySchema;
import com.global.skillindia.JSONSchemas.CourseSchema;
import com.global.skillindia.JSONSchemas.InstituteSchema;
import com.global.skillindia.JSONSchemas.UserSchema;
import com.global.skillindia.Models.Institute;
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
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class SchoolSignUpActivity extends AppCompatActivity {
    /**
     * Log tag for the sign-up and sign-in callbacks below.
     */
    private static final String TAG="SignInActivity";
    /**
     * Starts as Api.BASE_URL_PREFIX and is replaced by the chosen institute's URL, or cleared to
     * empty by the institute listener; signUpServer, signInLogic, getClasses and the saved
     * preferences all read it, each appending "api/" where a Retrofit client is built.
     */
    private String baseUrl=Api.BASE_URL_PREFIX;
    String fname,lname,email,password,confpass;
    ImageView applicationLogo;
    private ProgressBar progressBar;
    EditText otpForSignUp;
    /**
     * Filled together from the selected Institute in the institute spinner listener; the OTP is
     * what the typed code must equal before sign-up is sent.
     */
    private String selectedInstituteOtp,applicationLogoUrl,apiKey;
    private int school_id;
    TextView otpForSingupTitle;
    Button signUpButton;
    Spinner stateForSignUp,instituteForSignUp;
    int selectedInstituteId;
    private String selectedClass;
    Editable pass_hp,email_hp;
    public static final String MY_PREFS_NAME = "MyPrefsFile";
    User newUser;
    List<String> msUserIdlist = new ArrayList<>();

    /**
     * Holds only institutes that have a non-empty base URL, in the same order as the institute
     * spinner's entries apart from the trailing "Others".
     */
    final ArrayList<Institute> instituteList = new ArrayList<>();
    /**
     * Client for the central API, used only by getInstitutes; calls to a school's own server build
     * a separate client from baseUrl.
     */
    Retrofit retrofit = new Retrofit.Builder()
            .baseUrl(Api.BASE_URL)
            .addConverterFactory(GsonConverterFactory.create())
            .build();

    Spinner sp_classes;
    /**
     * Set to 0 when a sign-up starts and back to 1 on each path that ends without leaving the
     * screen.
     */
    int flag=1;
    boolean dataLoaded=false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_school_signup);
        init();
        initProgressBar();
    }
    private void init(){
        applicationLogo = findViewById(R.id.applicationLogo);
        signUpButton = findViewById(R.id.signUpButton);
        stateForSignUp = findViewById(R.id.stateForSignup);
        instituteForSignUp = findViewById(R.id.instituteForSignup);
        otpForSingupTitle = findViewById(R.id.otpForSignUpTitle);
        otpForSignUp = findViewById(R.id.otpForSingUp);
        sp_classes = findViewById(R.id.sp_class);
        // Stays disabled until the institute listener runs, so a sign-up can't start before
        // institute fields are set.
        signUpButton.setEnabled(false);

        // The extras must be present, since getString is called on the bundle directly.
        Bundle bundle = getIntent().getExtras();
        fname=bundle.getString("fname");
        lname=bundle.getString("lname");
        email=bundle.getString("email");
        password=bundle.getString("password");
        confpass=bundle.getString("confpass");

        // -1 marks "no institute chosen" until the institute listener finds a match.
        selectedInstituteId=-1;
        setupStateSpinnerView();
        // Runs once here, while baseUrl still holds Api.BASE_URL_PREFIX, because no institute has
        // been picked yet.
        getClasses();
        signUpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                signUpServer();
            }
        });
    }

    private void initProgressBar(){
        progressBar = findViewById(R.id.progressBar);
        Circle circle = new Circle();
        progressBar.setIndeterminateDrawable(circle);
    }
    /**
     * True only when external storage is mounted read-only.
     */
    private static boolean isExternalStorageReadOnly() {
        String extStorageState = Environment.getExternalStorageState();
        return Environment.MEDIA_MOUNTED_READ_ONLY.equals(extStorageState);
    }

    /**
     * True only when external storage is mounted and writable.
     */
    private static boolean isExternalStorageAvailable() {
        String extStorageState = Environment.getExternalStorageState();
        return Environment.MEDIA_MOUNTED.equals(extStorageState);
    }

    private void setupStateSpinnerView(){
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this,
                R.array.state_options, R.layout.support_simple_spinner_dropdown_item);
        adapter.setDropDownViewResource(R.layout.support_simple_spinner_dropdown_item);
        stateForSignUp.setAdapter(adapter);
        stateForSignUp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Each state selection, including the first one the spinner delivers, refetches
                // the institute list for that state's text.
                getInstitutes(parent.getItemAtPosition(position).toString());
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    /**
     * Exact, case-sensitive match between the typed code and the selected institute's OTP.
     */
    private boolean otpVerified(){
        if(selectedInstituteOtp.equals(otpForSignUp.getText().toString())){
            return true;
        }
        return false;
    }
    public void signUpServer(){
        flag=0;
        // An empty baseUrl is what the institute listener leaves when "Others" or no matching
        // institute is chosen.
        if(baseUrl.isEmpty() || baseUrl.equals("")){
            Toast.makeText(this, "Selected institute doesn't have working server, contact your IT team.", Toast.LENGTH_LONG).show();
            return;
        }
        if(!otpVerified()){
            otpForSignUp.setError("Invalid OTP");
            return;
        }
        // Disabling the button and showing progress before the call keeps a second tap from
        // sending another createUser request.
        signUpButton.setEnabled(false);
        progressBar.setVisibility(View.VISIBLE);

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(baseUrl + "api/")
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        Api retrofitAPI = retrofit.create(Api.class);
        Call<ResponseBody> call = retrofitAPI.createUser(fname,lname,email,password,confpass,selectedInstituteId,selectedClass);

        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                //code 200 means success
                String responseString ;
                // A 200 reply is read from body(), any other code from errorBody(); both are
                // parsed the same way, because the server reports its outcome in a JSON "status"
                // field.
                if(response.code() == 200){
                    responseString = null;
                    try {
                        responseString = response.body().string();
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }else {
                    responseString = null;
                    try {
                        responseString = response.errorBody().string();
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
                if(responseString != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(responseString);
                        // Only a status of "success" continues to sign-in; for example
                        // {"status":"success"} calls signInLogic, while any other status is shown
                        // as an email already in use and re-enables the button.
                        if (jsonObject.getString("status").equals("success")) {
                            signInLogic();
                            Log.d(TAG, "onResponse: " + response.body() + "\n" + response.message());
                        } else {
                            Toast.makeText(SchoolSignUpActivity.this, "This e-mail already exists, try using another email",Toast.LENGTH_LONG).show();
                            signUpButton.setEnabled(true);
                            flag=1;
                        }
                        // Hidden here even after signInLogic starts; that call shows no progress
                        // of its own.
                        progressBar.setVisibility(View.INVISIBLE);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // Setting the string to null sends an unparseable reply down the same
                        // "Server Down" path as an unreadable body.
                        responseString = null;
                    }
                }
                // Reached when the body couldn't be read or the JSON was invalid or lacked
                // "status".
                if (responseString == null) {
                    Toast.makeText(SchoolSignUpActivity.this, "Server Down, Technical Error", Toast.LENGTH_LONG).show();
                    signUpButton.setEnabled(true);
                    flag=1;
                    progressBar.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                flag=1;
                signUpButton.setEnabled(true);
                Toast.makeText(SchoolSignUpActivity.this, "Please check your internet connection and try again",Toast.LENGTH_LONG).show();
                progressBar.setVisibility(View.INVISIBLE);
            }
        });
    }

    @Override
    public void onBackPressed() {
     super.onBackPressed();
    }

    /**
     * Writes the signed-in user and the chosen institute's baseUrl, apiKey and school_id to the
     * app's shared preferences, then closes this screen for MainActivity.
     */
    private void saveUserDataOnSharedPreference(UserSchema userData){
        SharedPreferences sharedPref = getApplicationContext().getSharedPreferences(Helpers.SHARED_PREF, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putInt("userId", userData.getUserId());
        editor.putInt("userValidity", userData.getValidity());
        editor.putString("userFirstName", userData.getFirstName());
        editor.putString("userLastName", userData.getLastName());
        editor.putString("userEmail", userData.getEmail());

        // The server's category value is stored under "class", not the spinner choice saved
        // separately under "selectedclass".
        editor.putInt("class",userData.getCategory());
        editor.putString("userRole", userData.getRole());
        editor.putString("userToken", userData.getToken());
        // saving institute data on SharedPreferences in context of application
        editor.putInt("schoolId",school_id);
        editor.putString("baseUrl",baseUrl);
        editor.putString("apiKey",apiKey);
        boolean isAvailable = isExternalStorageAvailable();
        boolean isReadOnly = isExternalStorageReadOnly();
        // DataLoaded is saved true only when external storage is mounted and writable.
        if(isAvailable && !isReadOnly)
            dataLoaded=true;
        else
            dataLoaded=false;
        Gson gson = new Gson();
        // myCourseSchema is not assigned in this class, so while it is still null Gson writes the
        // text null under "Courses".
        String courses = gson.toJson(myCourseSchema);
        editor.putString("Courses", courses);
        editor.putBoolean("DataLoaded",dataLoaded);
        // commit() writes synchronously, so the values are on disk before MainActivity starts.
        editor.commit();
        UserViewModel userViewModel = ViewModelProviders.of(SchoolSignUpActivity.this).get(UserViewModel.class);
        // newUser is built and saved for account switching only when Access.fromswitch is not 2.
        if (Access.fromswitch != 2) {
            Log.d(TAG, "saveUserDataOnSharedPreference");
            // The display name is first and last name joined without a space.
            newUser = new User(userData.getToken(), applicationLogoUrl, baseUrl, apiKey, school_id, userData.getFirstName() + userData.getLastName(), userData, "https://upload.wikimedia.org/wikipedia/commons/thumb/b/b6/Image_created_with_a_mobile_phone.png/1200px-Image_created_with_a_mobile_phone.png"
                    , password);
            saveAccountIfNew(userViewModel, userData.getToken());


        }
        Intent intent = new Intent(SchoolSignUpActivity.this, MainActivity.class);
        startActivity(intent);
        finish();
    }
    // Stores the account for switching unless one with the same token is already saved
    private void saveAccountIfNew(UserViewModel userViewModel, String token) {
        // observeForever is not tied to this activity's lifecycle, so the check still runs after
        // finish() below; the observer removes itself on its first delivery, making this a
        // one-time read.
        userViewModel.getAllUsers().observeForever(new Observer<List<User>>() {
            @Override
            public void onChanged(List<User> users) {
                userViewModel.getAllUsers().removeObserver(this);
                // Rebuilt from the current rows on each call, so ids from an earlier check never
                // linger.
                msUserIdlist.clear();
                for (User user : users) {
                    msUserIdlist.add(user.getId());
                }
                // Stored users' ids are compared with the new token; if any already equals it,
                // nothing is inserted, which avoids a duplicate account entry.
                if (!msUserIdlist.contains(token)) {
                    userViewModel.insert(newUser);
                }
            }
        });
    }
    /**
     * Logs in with the same email and password just used for sign-up against the institute's
     * server.
     */
    void signInLogic(){
//                                            retrofit api
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(baseUrl+"api/")
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        Api retrofitAPI = retrofit.create(Api.class);
        Call<UserSchema> call = retrofitAPI.getUserDetails(email,password);
        call.enqueue(new Callback<UserSchema>() {
            @Override
            public void onResponse(Call<UserSchema> call, Response<UserSchema> response) {
                UserSchema mUser = response.body();
                // When the body is null only the progress bar is hidden below.
                if(mUser != null) {
                    // Validity 0 means the server rejected the credentials; any other value is
                    // treated as a valid login and saved.
                    if (mUser.getValidity() == 0) {
                        Toast.makeText(SchoolSignUpActivity.this, "Wrong Login Credentials", Toast.LENGTH_SHORT).show();
                        flag=1;
                    } else {
                        saveUserDataOnSharedPreference(mUser);
                    }
                }
                progressBar.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onFailure(Call<UserSchema> call, Throwable t) {
                Toast.makeText(SchoolSignUpActivity.this, "Please check your internet connection and try again"
                        , Toast.LENGTH_SHORT).show();
                flag=1;
                progressBar.setVisibility(View.INVISIBLE);
            }
        });
    }
    /**
     * Fetches institutes for one state from the central API and rebuilds the institute spinner
     * from the result.
     */
    void getInstitutes(String state){
        Api retrofitAPI = retrofit.create(Api.class);
        Call<List<InstituteSchema>> call = retrofitAPI.getInstitutes(state);
        call.enqueue(new Callback<List<InstituteSchema>>() {
            @Override
            public void onResponse(Call<List<InstituteSchema>> call, Response<List<InstituteSchema>> response) {
                List<InstituteSchema> institutes = response.body();
                // Cleared before checking the body, so a null or empty reply leaves only "Others"
                // in the spinner.
                instituteList.clear();
                if (institutes != null) {
                    if (!institutes.isEmpty()) {
                        for (InstituteSchema i : institutes) {
                            // Institutes with a null or empty base URL are dropped, since sign-up
                            // needs a server to call.
                            if(i.getBaseUrl() != null && !i.getBaseUrl().isEmpty())
                                instituteList.add(new Institute(i.getId(), i.getName(), i.getAddress(),
                                    i.getContactNo(), i.getEmail(), i.getThumbnail(), i.getBaseUrl(),
                                        i.getOtp(),i.getLogo(),i.getApiKey()));
                        }
                    }
                }
                setupinstituteSpinnerView();
            }

            @Override
            public void onFailure(Call<List<InstituteSchema>> call, Throwable t) {
                Toast.makeText(SchoolSignUpActivity.this, "Please check your internet connection and try again", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Serialized into preferences by saveUserDataOnSharedPreference.
     */
    List<CourseSchema> myCourseSchema = null;

    /**
     * Loads top-level categories from the server at baseUrl into the class spinner; the two lists
     * are filled in step so a spinner position indexes both.
     */
    void getClasses() {
        ArrayList<String> classes=new ArrayList<>();
        ArrayList<Integer> categoryIds=new ArrayList<>();

        if(baseUrl==null ||baseUrl.equals("")||baseUrl.isEmpty()){
            // With no server to ask, the spinner gets empty lists.
            initClassesSpinner(classes,categoryIds);
        }else{

        Retrofit retrofit=new Retrofit.Builder()
                .baseUrl(baseUrl+"api/")
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        Api retrofitAPI = retrofit.create(Api.class);
        Call<List<CategorySchema>> call = retrofitAPI.getCategories();
        Log.d("CategorySpinner","Just before api call");
        call.enqueue(new Callback<List<CategorySchema>>() {
            @Override
            public void onResponse(Call<List<CategorySchema>> call, Response<List<CategorySchema>> response) {

                Log.d("CategorySpinner","Just after api call");
                List<CategorySchema> categoryList = response.body();
                Log.d("CategorySpinner",response.message());
                Log.d("CategorySpinner", String.valueOf(response.body()));

                // A null or empty reply leaves the class spinner without an adapter and
                // selectedClass unset.
                if(categoryList != null && !categoryList.isEmpty())
                {
                    for(CategorySchema category: categoryList) {
                        // Only categories whose parent is "0" become classes; for example ids 5
                        // (parent "0") and 7 (parent "5") yield just id 5, shown by its slug.
                        if(TextUtils.equals(category.getParent(),"0")) {
                            classes.add(category.getSlug());
                            Log.d("CategorySpinner",category.getSlug());
                            categoryIds.add(category.getId());
                        }
                    }
                    initClassesSpinner(classes,categoryIds);
                }

            }
            @Override
            public void onFailure(Call<List<CategorySchema>> call, Throwable t) {
                Toast.makeText(SchoolSignUpActivity.this, "Please check your internet connection and try again", Toast.LENGTH_SHORT).show();

            }
        });
        }
    }

    void setupinstituteSpinnerView(){

        // Entry i matches instituteList entry i; "Others" is appended last and selected by
        // default.
        ArrayList<String> institueNames = new ArrayList<>();
        for(int i=0;i<instituteList.size();i++){
            institueNames.add(instituteList.get(i).toString());
        }
        institueNames.add("Others");
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, R.layout.support_simple_spinner_dropdown_item, institueNames);
        adapter.setDropDownViewResource(R.layout.support_simple_spinner_dropdown_item);
        instituteForSignUp.setAdapter(adapter);
        instituteForSignUp.setSelection(institueNames.size()-1);
        instituteForSignUp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Every selection first resets all institute fields, so "Others" or a non-matching
                // entry leaves baseUrl empty and blocks sign-up with the server message.
                selectedInstituteId = -1;
                // A fixed placeholder replaces any earlier institute's OTP, so a previous school's
                // code no longer passes otpVerified.
                selectedInstituteOtp = "WTF Dude :p";
                baseUrl = "";
                applicationLogoUrl="";
                apiKey="";
                school_id=-1;
                signUpButton.setEnabled(true);

                for(int i=0;i<instituteList.size();i++){
                    // Matching is by displayed name, so with two institutes of the same name the
                    // first one in the list wins.
                    if(parent.getItemAtPosition(position).equals(institueNames.get(i))){
                        selectedInstituteId = instituteList.get(i).getId();
                        baseUrl = instituteList.get(i).getBaseUrl();
                        applicationLogoUrl=instituteList.get(i).getLogo();
                        selectedInstituteOtp = instituteList.get(i).getOtp();
                        apiKey=instituteList.get(i).getApiKey();
                        school_id=instituteList.get(i).getId();
                        break;
                    }
                }
                System.out.println("School Sign Up Activity :"+baseUrl);
                System.out.println("School Sign Up Activity App logo:"+applicationLogoUrl);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }
    /**
     * Binds class names to the spinner; categoryIds must be index-aligned with classes, because
     * the listener looks up the id by position.
     */
    void initClassesSpinner(ArrayList<String> classes,ArrayList<Integer> categoryIds) {
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, R.layout.support_simple_spinner_dropdown_item, classes);
        if (!classes.isEmpty()) Log.d("CategorySpinner",classes.get(0));
        adapter.setDropDownViewResource(R.layout.support_simple_spinner_dropdown_item);
        sp_classes.setAdapter(adapter);
        // Preselects the last class, which also fires the listener and sets selectedClass.
        sp_classes.setSelection(classes.size()-1);
        sp_classes.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // selectedClass carries the category id as text to createUser, not the displayed
                // name.
                selectedClass = categoryIds.get(position).toString();
                String text=parent.getItemAtPosition(position).toString();
                // The shown class name is kept separately in MY_PREFS_NAME with apply(), which
                // writes asynchronously.
                SharedPreferences.Editor editor = getSharedPreferences(MY_PREFS_NAME, MODE_PRIVATE).edit();
                editor.putString("selectedclass", text);
                editor.apply();
            }


            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }
}
