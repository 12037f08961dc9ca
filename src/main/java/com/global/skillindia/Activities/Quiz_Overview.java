/*
 * Shows a lesson's quiz before it starts: the number of questions, the time limit and any previous
 * score. onCreate reads the base URL and logo from the Helpers.SHARED_PREF store, then starts
 * three asynchronous Retrofit loads, all keyed by QuizActivity.lessonId: the previous result, the
 * question list and the time limit. The question list lives in the static quizModal, and
 * Native_Quiz is opened only once it holds at least one question. The questions are cached as JSON
 * in the default shared preferences, so a later visit skips the network until Refresh deletes that
 * entry.
 */
package com.global.skillindia.Activities;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.global.skillindia.JSONSchemas.LessonSchema;
import com.global.skillindia.JSONSchemas.QuizSchema;
import com.global.skillindia.JSONSchemas.QuizSchemaV2;
import com.global.skillindia.Models.GetPreviousQuizResultModel;
import com.global.skillindia.Network.Api;
import com.global.skillindia.R;
import com.global.skillindia.Utils.Helpers;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class Quiz_Overview extends AppCompatActivity{

    TextView time,noOfQuestion;
    Button start;
    /**
     * Static, so the quiz screens that follow can read the same list; it is null until a cache
     * read or a network reply fills it.
     */
    public static List<QuizSchema> quizModal;
    private static final String TAG = "Quiz_Overview";
    Button refresh;
    SharedPreferences preference;
    Button finish;
    private LessonSchema lessonSchema;
    private TextView previousScoreTxt;
    private TextView previousScore, previousScoreDate, previousScoreDatetxt;
    /**
     * Static, and read by Quiz_Result to decide LessonActivity.isQuizCompleted. It is cleared on
     * each create and set again only when a previous-result body arrives.
     */
    public static boolean isAttempted;
    /**
     * Quiz length in milliseconds, set by fetch_time; it stays 0 if no reply has arrived or the
     * reply could not be parsed.
     */
    private long totalQuizDuration;
    ImageView applicationLogo;
    private String applicationLogoUrl;
    private String BaseUrl;

    private int lessonId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quiz__overview);
        Log.d(TAG, "onResponse: quiz overview ");

        previousScore = findViewById(R.id.previousScore);
        previousScoreTxt = findViewById(R.id.previousScoretxt);
        previousScoreDate = findViewById(R.id.previousScoredate);
        previousScoreDatetxt = findViewById(R.id.previousScoreDatetxt);

        time = findViewById(R.id.time);
        start = findViewById(R.id.startButton);
        finish = findViewById(R.id.finishButton);
        noOfQuestion = findViewById(R.id.questionnumber);
        applicationLogo = findViewById(R.id.applicationLogo);
        refresh = findViewById(R.id.refreshView);

        // This has to run before the three loaders, because each of them builds its Retrofit base
        // URL from BaseUrl.
        fetchUrls();

        // Cleared before the request so a flag left from an earlier lesson can't remain if this
        // lesson has no previous result.
        isAttempted = false;
        getPreviousQuizResult();

        // Both loaders take the lesson from QuizActivity.lessonId, not from the intent extra read
        // below. The previous quiz's questions are dropped first.
        quizModal = null;
        fetch_data();
        fetch_time();
        lessonSchema = (LessonSchema) getIntent().getSerializableExtra("LessonSchema");
        // The cast unboxes the extra, so a missing "lessonId" extra fails here with a
        // NullPointerException.
        lessonId = (Integer) getIntent().getSerializableExtra("lessonId");

        Log.d("QuizOverview", String.valueOf(lessonId));

        finish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Calls the superclass back behaviour directly, so it leaves this screen as the
                // system back action would.
                Quiz_Overview.super.onBackPressed();
            }
        });

        start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Start can be tapped before fetch_data has returned, so an empty or
                // not-yet-loaded list only shows a toast.
                if(quizModal == null || quizModal.isEmpty())
                    Toast.makeText(Quiz_Overview.this, "Quiz empty", Toast.LENGTH_SHORT).show();
                else {
                    Intent intent = new Intent(Quiz_Overview.this, Native_Quiz.class);
                    // Passes milliseconds; if fetch_time has not answered yet, the value sent is
                    // 0.
                    intent.putExtra("quiz_time", totalQuizDuration);
                    startActivity(intent);
                    // Closing the overview means that going back from Native_Quiz does not return
                    // to this screen.
                    finish();
                }
            }
        });

        refresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                preference = PreferenceManager.getDefaultSharedPreferences(Quiz_Overview.this);
                // commit() writes synchronously, so the cache entry is gone before fetch_data
                // checks it and fetch_data goes to the network.
                preference.edit().remove(lessonId + "").commit();
                fetch_data();
                Toast.makeText(Quiz_Overview.this, "Quiz refreshed", Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void fetchUrls() {
        SharedPreferences sharedPreferences = getApplicationContext().getSharedPreferences(Helpers.SHARED_PREF, MODE_PRIVATE);
        BaseUrl = sharedPreferences.getString("baseUrl", "");

        applicationLogoUrl = sharedPreferences.getString("applicationLogoUrl", "");
        if (!applicationLogoUrl.equals("")) {

            try {
                //If null exception encountered then check for invalid image url
                Glide.with(getApplicationContext()).asBitmap().load(applicationLogoUrl).into(applicationLogo);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Asks the v2 quiz endpoint, which needs the stored user token, for the time limit in minutes
     * and converts it to milliseconds.
     */
    private void fetch_time(){

        SharedPreferences sharedPreferences = getSharedPreferences(Helpers.SHARED_PREF, MODE_PRIVATE);
        String authToken = sharedPreferences.getString("userToken", "loggedOut");

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(BaseUrl +"api/")
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        Api api = retrofit.create(Api.class);
        Call<QuizSchemaV2> quizV2Call = api.getQuizV2(QuizActivity.lessonId+"",authToken);
        quizV2Call.enqueue(new Callback<QuizSchemaV2>() {
            @Override
            public void onResponse(Call<QuizSchemaV2> call, Response<QuizSchemaV2> response) {
                QuizSchemaV2 body = response.body();

                try {
                    if (!Helpers.isEmpty(body)) {
                        String minutes = body.getTime();
                        // For example, "15" gives 15 × 60 × 1000 = 900000 ms. Text that isn't a
                        // number throws NumberFormatException, which is caught below, so the
                        // duration and label keep their earlier values.
                        totalQuizDuration = Long.parseLong(minutes) * 60 * 1000;
                        time.setText(minutes+" minutes");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<QuizSchemaV2> call, Throwable t) {
                Toast.makeText(Quiz_Overview.this, "Please check your internet", Toast.LENGTH_SHORT).show();
                Log.d("QuizOverview",t.getMessage());
            }
        });
    }

    /**
     * Loads the questions from the cache when possible, and otherwise from the network. The cache
     * key is the lesson id as a string, and an empty string counts as no cache.
     */
    public void fetch_data(){

        preference = PreferenceManager.getDefaultSharedPreferences(this);

        if (!preference.getString(QuizActivity.lessonId + "", "").equals("")) {

            String cachedJson = preference.getString(QuizActivity.lessonId + "", "");
            // The anonymous TypeToken subclass keeps the generic ArrayList<QuizSchema> type so
            // Gson can build QuizSchema elements instead of plain maps.
            Type collectionType = new TypeToken<ArrayList<QuizSchema>>() {
            }.getType();
            quizModal = new Gson().fromJson(cachedJson, collectionType);
            if (quizModal != null)
                noOfQuestion.setText(quizModal.size() + "");
        } else {
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(BaseUrl +"api/")
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();

            Api api = retrofit.create(Api.class);
            Call<List<QuizSchema>> call = api.getQuiz(QuizActivity.lessonId+"");
            call.enqueue(new Callback<List<QuizSchema>>() {

                @Override
                public void onResponse(Call<List<QuizSchema>> call, Response<List<QuizSchema>> response) {
                    // A reply that is not successful gives a null body, which leaves quizModal
                    // null and the question count unchanged.
                    quizModal = response.body();
                    if (quizModal != null)
                        noOfQuestion.setText(quizModal.size() + "");
                    Log.d("QuizDetails", new Gson().toJson(quizModal));
                    String quizJson = new Gson().toJson(quizModal);

                    // The response is written back as the cache for the next visit. apply() saves
                    // asynchronously. A reply without questions is not kept.
                    if (quizModal != null)
                        preference.edit().putString(QuizActivity.lessonId + "", quizJson).apply();
                }

                @Override
                public void onFailure(Call<List<QuizSchema>> call, Throwable t) {
                    Toast.makeText(Quiz_Overview.this, "Please check your internet", Toast.LENGTH_SHORT).show();
                }
            });
        }

    }

    /**
     * Fetches the user's last score for this lesson. A body with non-null correct answers counts
     * as a previous attempt.
     */
    private void getPreviousQuizResult() {
        SharedPreferences sharedPreferences = getSharedPreferences(Helpers.SHARED_PREF, MODE_PRIVATE);
        String authToken = sharedPreferences.getString("userToken", "loggedOut");
        Log.d(TAG, "onResponse: authToken");
        Log.d(TAG, "onResponse: QuizActivity.lessonId," + QuizActivity.lessonId + "\nLessonActivity.userid " + LessonActivity.userid);

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(BaseUrl + "api/")
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        Api api = retrofit.create(Api.class);

        Call<GetPreviousQuizResultModel> call = api.getPreviousQuizResult(String.valueOf(QuizActivity.lessonId), authToken);

        call.enqueue(new Callback<GetPreviousQuizResultModel>() {
            @Override
            public void onResponse(Call<GetPreviousQuizResultModel> call, Response<GetPreviousQuizResultModel> response) {
                GetPreviousQuizResultModel prevMdl = new GetPreviousQuizResultModel();
                prevMdl = response.body();
                Log.d(TAG, "onResponse: " + response.message());

                if (response != null) {
                    if (prevMdl != null) {
                        if (prevMdl.getCorrect_answers() != null) {

                            // A previous attempt means this screen marks the lesson's quiz as not
                            // completed; Quiz_Result reads isAttempted later to make the same
                            // choice.
                            LessonActivity.isQuizCompleted = false;

                            isAttempted = true;

                            previousScoreTxt.setVisibility(View.VISIBLE);
                            previousScore.setVisibility(View.VISIBLE);
                            previousScoreDate.setVisibility(View.VISIBLE);
                            previousScoreDatetxt.setVisibility(View.VISIBLE);

                            // Shown as correct over total, for example "7/10".
                            previousScore.setText(prevMdl.getCorrect_answers() + "/" + prevMdl.getTotal_questions());
                            previousScoreDate.setText(prevMdl.getCreated_at());

                            Log.d(TAG, "onResponse: " + prevMdl.getCorrect_answers());
                            Log.d(TAG, "onResponse: " + prevMdl.getTotal_questions());
                        } else
                            isAttempted = false;
                    }
                }
            }

            @Override
            public void onFailure(Call<GetPreviousQuizResultModel> call, Throwable t) {
                Log.d(TAG, "onFailure: " + t.getMessage());
            }
        });
    }
}
