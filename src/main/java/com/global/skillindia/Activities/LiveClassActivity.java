/*
 * Lists the live classes for one grade and subject and opens a chosen class link. onCreate reads
 * the "classID" and "subject" extras, then the base URL, user token and stored "class" value from
 * the app preferences. A stored class of -1 fetches every live class without filtering; any other
 * value goes through getCategories. getCategories serves a Gson-cached list from the default
 * preferences when one exists. Otherwise it requests the list through Retrofit, keeps the entries
 * whose category and subcategory match, then caches and shows them. A null response body is
 * retried through the shared count field, for up to three requests in total.
 */
package com.global.skillindia.Activities;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.global.skillindia.Adapters.LiveclassAdapter;
import com.global.skillindia.JSONSchemas.LiveClassesDTO;
import com.global.skillindia.Listner.CourseOnClickListner;
import com.global.skillindia.Network.Api;
import com.global.skillindia.R;
import com.global.skillindia.Utils.Helpers;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class LiveClassActivity extends AppCompatActivity implements CourseOnClickListner {
    private static final String TAG = "LiveClassActivity";
    public RecyclerView Liveclasses;
    /**
     * Backing list for the adapter. It is either replaced by the deserialized cache or cleared and
     * refilled in place from a response.
     */
    public ArrayList<LiveClassesDTO> liveClassesDTOArrayList = new ArrayList<>();
    ProgressBar progressBar;
    String BaseUrl;
    String applicationLogoUrl;
    String subject;
    ImageView applicationLogo;
    /**
     * Comes from the "classID" extra and stays 0 when no extras were passed.
     */
    int grade;
    Bundle extras = new Bundle();
    private String authToken;
    /**
     * Counts null-body responses. Retrying stops once it reaches 3.
     */
    int count = 0;
    /**
     * Value of the "class" preference. -1 selects the unfiltered fetch, 0 the endpoint called
     * without a token, and any other value the token endpoint.
     */
    int category_id = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live_class);
        Liveclasses = findViewById(R.id.Liveclasses);
        applicationLogo = findViewById(R.id.applicationLogo);
        progressBar = findViewById(R.id.progressBar);
        progressBar.setVisibility(View.VISIBLE);
        // Without extras, grade stays 0 and subject stays null, so the cache key becomes
        // "mLiveclassess0null". With grade 5 and subject "Maths" the key is "mLiveclassess5Maths".
        extras = getIntent().getExtras();
        if (extras != null) {
            grade = extras.getInt("classID");
            subject = extras.getString("subject");
        }
        SharedPreferences preferences = getApplicationContext().getSharedPreferences(Helpers.SHARED_PREF, MODE_PRIVATE);
        BaseUrl = preferences.getString("baseUrl", "");
        // "loggedOut" is used when no token is stored, and it is sent as is to the token endpoint.
        authToken = preferences.getString("userToken", "loggedOut");
        category_id = preferences.getInt("class", 0);
        if (category_id == -1) {
            fetchLiveClassesForCategoryIdMinusOne();
        } else {
            getCategories();
        }
        applicationLogoUrl = preferences.getString("applicationLogoUrl", "");
        // The logo load is skipped when no logo URL was stored. Load exceptions are only printed,
        // so a bad logo doesn't stop the screen.
        if (!applicationLogoUrl.equals("")) {
            try {
                Glide.with(getApplicationContext())
                        .asBitmap()
                        .load(applicationLogoUrl)
                        .into(applicationLogo);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Takes a View so it can serve as a click handler, and behaves like the system back press.
     */
    public void handleBackButton(View view) {
        super.onBackPressed();
    }

    public void getCategories() {
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        // Any stored JSON for this grade and subject is shown without a network call. An empty
        // result is still saved as "[]", which is non-empty, so a combination with no classes is
        // also served from the cache afterwards.
        if (!settings.getString("mLiveclassess" + grade + subject, "").equals("")) {
            String json = settings.getString("mLiveclassess" + grade + subject, "");
            // The anonymous TypeToken subclass keeps the generic element type, which erasure would
            // otherwise hide from Gson.
            Type type = new TypeToken<ArrayList<LiveClassesDTO>>() {
            }.getType();
            liveClassesDTOArrayList = new Gson().fromJson(json, type);
            initCategoryListRecyclerView();
        } else {
            Log.d(TAG, "getCategories: Live class activity gradde " + grade);
            // Category 0 uses the endpoint that takes no token; every other non-negative category
            // passes authToken.
            if (category_id == 0) {
                // Retrofit requires the base URL to end in "/", and the appended "api/" provides
                // it.
                Retrofit retrofit = new Retrofit.Builder()
                        .baseUrl(BaseUrl + "api/")
                        .addConverterFactory(GsonConverterFactory.create())
                        .build();
                Api api = retrofit.create(Api.class);
                Call<List<LiveClassesDTO>> call = api.getLiveClassesForClassIsZero();
                call.enqueue(new Callback<List<LiveClassesDTO>>() {
                    @Override
                    public void onResponse(Call<List<LiveClassesDTO>> call, Response<List<LiveClassesDTO>> response) {
                        // body() is null for non-2xx responses as well as for an empty body, and
                        // both cases go to the retry branch.
                        List<LiveClassesDTO> classesDTOList = response.body();
                        if (classesDTOList != null) {
                            // The list is cleared before refilling, so a repeated response can't
                            // duplicate entries.
                            liveClassesDTOArrayList.clear();
                            for (LiveClassesDTO liveClassesDTO : classesDTOList) {
                                // Entries with an empty category id or a null subcategory are
                                // skipped before equals is called on them, which would otherwise
                                // throw.
                                if (TextUtils.isEmpty(liveClassesDTO.getCategoryId()) || liveClassesDTO.getCategoryId() == null || liveClassesDTO.getSubCategoryId() == null) {
                                    continue;
                                }
                                // grade 7 matches only the category string "7", and the subject
                                // must match exactly, including case.
                                if (liveClassesDTO.getCategoryId().equals(String.valueOf(grade)) && liveClassesDTO.getSubCategoryId().equals(subject)) {
                                    liveClassesDTOArrayList.add(liveClassesDTO);
                                }
                            }
                            // The cache stores the filtered list, so later visits read it back
                            // directly.
                            String json = new Gson().toJson(liveClassesDTOArrayList);
                            settings.edit().putString("mLiveclassess" + grade + subject, json).apply();
                            initCategoryListRecyclerView();
                            Log.d("Done", " category done");
                        } else {
                            // Trace: the first null body sets count to 1 and retries, the second
                            // sets it to 2 and retries, and the third sets it to 3 and only hides
                            // the spinner. Each retry re-checks the cache, which is still empty.
                            count++;
                            if (count < 3) {
                                getCategories();
                            }
                            if (count == 3) {
                                progressBar.setVisibility(View.INVISIBLE);
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<List<LiveClassesDTO>> call, Throwable t) {
                        // A network failure is not retried; the spinner is hidden and the error
                        // message is shown.
                        progressBar.setVisibility(View.INVISIBLE);
                        Toast.makeText(LiveClassActivity.this, t.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                });
            } else {
                Retrofit retrofit = new Retrofit.Builder()
                        .baseUrl(BaseUrl + "api/")
                        .addConverterFactory(GsonConverterFactory.create())
                        .build();
                Api api = retrofit.create(Api.class);
                Call<List<LiveClassesDTO>> call = api.getLiveClasses(authToken);
                call.enqueue(new Callback<List<LiveClassesDTO>>() {
                    @Override
                    public void onResponse(Call<List<LiveClassesDTO>> call, Response<List<LiveClassesDTO>> response) {
                        // Same filtering, caching and retry steps as the tokenless branch, applied
                        // to the token endpoint's response.
                        List<LiveClassesDTO> classesDTOList = response.body();
                        if (classesDTOList != null) {
                            liveClassesDTOArrayList.clear();
                            for (LiveClassesDTO liveClassesDTO : classesDTOList) {
                                if (TextUtils.isEmpty(liveClassesDTO.getCategoryId()) || liveClassesDTO.getCategoryId() == null || liveClassesDTO.getSubCategoryId() == null) {
                                    continue;
                                }
                                if (liveClassesDTO.getCategoryId().equals(String.valueOf(grade)) && liveClassesDTO.getSubCategoryId().equals(subject)) {
                                    liveClassesDTOArrayList.add(liveClassesDTO);
                                }
                            }
                            String json = new Gson().toJson(liveClassesDTOArrayList);
                            settings.edit().putString("mLiveclassess" + grade + subject, json).apply();
                            initCategoryListRecyclerView();
                            Log.d("Done", " category done");
                        } else {
                            count++;
                            if (count < 3) {
                                getCategories();
                            }
                            if (count == 3) {
                                progressBar.setVisibility(View.INVISIBLE);
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<List<LiveClassesDTO>> call, Throwable t) {
                        progressBar.setVisibility(View.INVISIBLE);
                        Toast.makeText(LiveClassActivity.this, t.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                });
            }
        }
    }

    /**
     * Called from both the cache path and the response callbacks. Each call builds a new adapter
     * over the current list, with this activity as the click listener.
     */
    private void initCategoryListRecyclerView() {
        progressBar.setVisibility(View.INVISIBLE);
        LiveclassAdapter liveclassAdapter = new LiveclassAdapter(getApplicationContext(), liveClassesDTOArrayList, this);
        Liveclasses.setAdapter(liveclassAdapter);
        Liveclasses.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
    }

    @Override
    public void onClick(String URL) {
        try {
            // YouTube links open in the in-app player, anything else in an external viewer
            String pattern = "http(?:s?):\\/\\/(?:www\\.)?youtu(?:be\\.com\\/watch\\?v=|\\.be\\/)([\\w\\-\\_]*)(&(amp;)?[\\w\\?=]*)?";
            Pattern compiledPattern = Pattern.compile(pattern);
            Matcher matcher = compiledPattern.matcher(URL);
            if (matcher.find()) {
                Intent intent;
                intent = new Intent(LiveClassActivity.this, YouTubePlayerActivity.class);
                intent.putExtra("Url", URL);
                startActivity(intent);
            } else {
                Intent intent = new Intent(Intent.ACTION_VIEW,
                        Uri.parse(URL));
                startActivity(intent);
            }
        } catch (Exception e) {
            Toast.makeText(getApplicationContext(), "Invalid Url", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Fetches every live class with no category or subject filter. It never reads the cache,
     * though it still writes the result under the grade and subject key. Null bodies are retried
     * on the same count limit as getCategories.
     */
    private void fetchLiveClassesForCategoryIdMinusOne() {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(BaseUrl + "api/")
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        Api api = retrofit.create(Api.class);
        Call<List<LiveClassesDTO>> call = api.getLiveClasses(authToken);
        call.enqueue(new Callback<List<LiveClassesDTO>>() {
            @Override
            public void onResponse(Call<List<LiveClassesDTO>> call, Response<List<LiveClassesDTO>> response) {
                List<LiveClassesDTO> classesDTOList = response.body();
                if (classesDTOList != null) {
                    liveClassesDTOArrayList.clear();
                    for (LiveClassesDTO liveClassesDTO : classesDTOList) {
                        liveClassesDTOArrayList.add(liveClassesDTO);
                    }
                    String json = new Gson().toJson(liveClassesDTOArrayList);
                    preferences.edit().putString("mLiveclassess" + grade + subject, json).apply();
                    initCategoryListRecyclerView();
                    Log.d("Done", " category done");
                } else {
                    count++;
                    if (count < 3) {
                        fetchLiveClassesForCategoryIdMinusOne();
                    }
                    if (count == 3) {
                        progressBar.setVisibility(View.INVISIBLE);
                    }
                }
            }

            @Override
            public void onFailure(Call<List<LiveClassesDTO>> call, Throwable t) {
                progressBar.setVisibility(View.INVISIBLE);
                Toast.makeText(LiveClassActivity.this, t.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }
}
