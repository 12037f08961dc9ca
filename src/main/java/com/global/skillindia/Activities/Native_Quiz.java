/*
 * Runs a timed quiz over the question list taken from Quiz_Overview, showing one question at a
 * time with its options in a RecyclerView, and moving between questions with Next and Back
 * buttons. Selections are read from the static QuizAdapter.list and graded in calculate when Next
 * is pressed. They are stored per question in answers, while isScore records which questions
 * currently count toward the static score, so that Back can undo them. A CountDownTimer ticks once
 * a second: on each tick it opens Quiz_Result once questionIndex has run past the last question,
 * and on expiry it shows a time-up dialog before doing the same. Stopping the activity cancels the
 * timer, posts the score to the server and finishes the activity.
 */
package com.global.skillindia.Activities;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.global.skillindia.Adapters.QuizAdapter;
import com.global.skillindia.JSONSchemas.DefaultResponse;
import com.global.skillindia.JSONSchemas.LessonSchema;
import com.global.skillindia.JSONSchemas.QuizSchema;
import com.global.skillindia.Network.Api;
import com.global.skillindia.R;
import com.global.skillindia.Utils.Helpers;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;

import io.github.sidvenu.mathjaxview.MathJaxView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class Native_Quiz extends AppCompatActivity {
    TextView timer;
    RecyclerView OptionRecyclerView;
    CountDownTimer mCountDownTimer;
    MathJaxView question;
    ImageView applicationLogo;
    ImageView questionImage;
    ScrollView scroll;

    private String BaseUrl;
    /**
     * One flag per question, true while that question's correct answer is counted in score; Back
     * reads it to subtract the point again.
     */
    private ArrayList<Boolean> isScore;
    /**
     * Saved option selections per question, indexed like quizModal; each entry is handed to the
     * adapter when its question is shown again, so earlier choices come back.
     */
    public static ArrayList<ArrayList<Integer>> answers;
    private String applicationLogoUrl;

    private LessonSchema lessonSchema;

    /**
     * Refers to the same list object as Quiz_Overview.quizModal, assigned in onCreate.
     */
    public static List<QuizSchema> quizModal;
    /**
     * Index of the question on screen; Next on the last question moves it to quizModal.size(),
     * which the timer treats as the end of the quiz.
     */
    public static int questionIndex;
    /**
     * Total quiz duration in milliseconds, shared by the whole quiz rather than set per question.
     */
    public static long QUIZ_TIME;
    /**
     * Counts questions left with no selection when Next was pressed; Back lowers it again when
     * returning to such a question.
     */
    public static int unAttemptedQuestions;

    public static int score;
    public static final int TIMER_INTERVAL = 1000;

    /**
     * Milliseconds left as of the most recent timer tick.
     */
    public long RemainingTime;
    public boolean isPaused;
    public boolean isCancelled;
    private ProgressBar progressBar;
    private Long totalQuizDuration;
    public CountDownTimer countDownTimer;
    QuizAdapter quizAdapter;
    Button next;
    Button back;
    /**
     * Set to 1 by calculate when the current question had a selection; the Next handler resets it
     * to 0.
     */
    int flag = 0;
    MaterialCardView question_card;
    private static final String TAG = "Native_Quiz";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_quiz);

        timer = findViewById(R.id.header_timer);
        OptionRecyclerView = findViewById(R.id.OptionRecyclerView);
        question = findViewById(R.id.question);
        scroll = findViewById(R.id.scroll);
        applicationLogo = findViewById(R.id.applicationLogo);
        questionImage = findViewById(R.id.question_image);
        progressBar = findViewById(R.id.progress_bar_timer);
        next = findViewById(R.id.next);
        back = findViewById(R.id.previous);
        question_card = findViewById(R.id.question_card);
        // Questions come from the static list on Quiz_Overview, so that screen must have filled it
        // before this activity starts.
        quizModal = Quiz_Overview.quizModal;
        lessonSchema = (LessonSchema) getIntent().getSerializableExtra("LessonSchemaFromOverview");
        LessonActivity.isStoppedInMiddle = true;

        // Both lists get one slot per question, so set(questionIndex, ...) works for every valid
        // index.
        isScore=new ArrayList<>(Collections.nCopies(quizModal.size(),false));
        answers=new ArrayList<>(Collections.nCopies(quizModal.size(),new ArrayList<>()));

        // A missing extra and an explicit 0 both give 60000 ms; an extra of 120000, for example,
        // runs the timer for two minutes.
        long quizTimeExtra = getIntent().getLongExtra("quiz_time", 60000);
        if (quizTimeExtra != 0) {
            QUIZ_TIME = quizTimeExtra;
        } else {
            QUIZ_TIME = 60000;
        }
        SharedPreferences sharedPreferences = getApplicationContext().getSharedPreferences(Helpers.SHARED_PREF, Context.MODE_PRIVATE);
        BaseUrl = sharedPreferences.getString("baseUrl", "");
        applicationLogoUrl = sharedPreferences.getString("applicationLogoUrl", "");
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

        progressBar.setProgressTintList(ColorStateList.valueOf(Color.BLUE));
        // Max equals the question count and progress is later set to size minus questionIndex, so
        // the bar shows questions remaining: with 5 questions it reads 4 after the first Next.
        progressBar.setMax(quizModal.size());

        isPaused = false;
        isCancelled = false;

        // questionIndex and score are static, so they are reset here for each new quiz.
        questionIndex = 0;
        score = 0;

        // loadVisibility hides the question views first, so that load then reveals only the parts
        // the current question has content for.
        loadVisibility();
        load(quizModal);

        // The timer starts after the first question is drawn and runs once for the whole quiz, not
        // per question.
        countDownTimer = new CountDownTimer(QUIZ_TIME, TIMER_INTERVAL) {
            @Override
            public void onTick(long millisuntilFinished) {
                // Integer division drops the fraction, so 59400 ms left is shown as 59.
                timer.setText("" + millisuntilFinished / 1000);
                RemainingTime = millisuntilFinished;
                // Next on the last question advances questionIndex to size without loading
                // anything; this check, at most one tick later, is what opens the result screen.
                if ((quizModal.size() == questionIndex)) {
                    cancel();
                    Intent intent = new Intent(Native_Quiz.this, Quiz_Result.class);
                    startActivity(intent);
                    finish();
                }
            }

            @Override
            public void onFinish() {
                // The dialog is shown just before this activity starts Quiz_Result and finishes.
                timesUpPopUp();
                Intent intent = new Intent(Native_Quiz.this, Quiz_Result.class);
                startActivity(intent);
                finish();
            }
        };
        countDownTimer.start();

        next.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // calculate must run before questionIndex changes, because it grades and stores
                // the selection under the current index.
                calculate();
                // Both branches reset flag and advance one question; when the new index equals the
                // size nothing is loaded, and the next timer tick takes over.
                if (flag != 0) {
                    flag = 0;
                    questionIndex = ++questionIndex;

                    progressBar.setProgress(quizModal.size() - questionIndex);
                    if (quizModal.size() > questionIndex) {
                        loadVisibility();
                        load(quizModal);
                        scroll.smoothScrollTo(0, 0);
                    }
                } else {
                    flag = 0;
                    questionIndex = ++questionIndex;
                    progressBar.setProgress(quizModal.size() - questionIndex);
                    if (quizModal.size() > questionIndex) {
                        loadVisibility();
                        load(quizModal);
                        scroll.smoothScrollTo(0, 0);
                    }
                }
            }
        });
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Saves a copy of the current selection without grading it, so it is restored if
                // Next brings the user back to this question.
                ArrayList<Integer> list = new ArrayList<>();
                for (int i = 0; i < QuizAdapter.list.size(); i++) {
                    list.add(QuizAdapter.list.get(i));
                }
                answers.set(questionIndex,list);
                questionIndex = --questionIndex;
                // An empty saved answer means calculate counted this question as unattempted when
                // Next was pressed, so that count is undone here; pressing Next again will grade
                // it afresh.
                if(answers.get(questionIndex).size()==0){
                    --unAttemptedQuestions;
                }
                Log.d("QuizNative",String.valueOf(unAttemptedQuestions));
                Log.d("Native_Quiz", "onClick:quizModal.size() " + quizModal.size());
                Log.d("Native_Quiz", "onClick: questionIndex" + questionIndex);
                progressBar.setProgress(quizModal.size() - questionIndex);
                if (quizModal.size() > questionIndex) {
                    loadVisibility();
                    load(quizModal);
                    scroll.smoothScrollTo(0, 0);
                }
                Log.d("Native_Quiz", "calculate: " + isScore.get(questionIndex));
                // A question scored earlier is taken back when it is revisited
                if(isScore.get(questionIndex)){
                    --score;
                    isScore.set(questionIndex,false);
                }
                Log.d("Native_Quiz", "calculate: " + isScore);
                Log.d("Native_Quiz", "calculate: score" + score);



            }

        });
    }

    /**
     * Builds a fresh adapter for the current question from its option count, texts and images,
     * passing the saved selection from answers.
     */
    private void initOptionListRecyclerView() {
        Log.d("Native_Quiz", "onBindViewHolder: answers.get(questionIndex)" + answers.get(questionIndex));
        QuizAdapter adapter = new QuizAdapter(this,
                quizModal.get(questionIndex).getNumber_of_options(),
                quizModal.get(questionIndex).getOptions(),
                quizModal.get(questionIndex).getOption_images(),answers.get(questionIndex));
        OptionRecyclerView.setAdapter(adapter);
        OptionRecyclerView.setLayoutManager(new LinearLayoutManager(this));
    }

    /**
     * Fills the screen for quizModal.get(questionIndex): the title and image appear only when they
     * are non-null and non-empty, and the card shows if either is present. Next is hidden while
     * loading, then relabelled Results on the last index, for example index 4 of 5 questions.
     */
    private void load(List<QuizSchema> q) {
        next.setVisibility(View.GONE);
        if (q.size() >= (questionIndex + 1)) {
            if (q.get(questionIndex).getTitle() != null) {
                if (!q.get(questionIndex).getTitle().equals("")) {
                    question.setVisibility(View.VISIBLE);
                    question_card.setVisibility(View.VISIBLE);
                    question.setText(q.get(questionIndex).getTitle());
                }
            }
            if (q.get(questionIndex).getImage() != null) {
                if (!q.get(questionIndex).getImage().equals("")) {
                    try {
                        question_card.setVisibility(View.VISIBLE);
                        questionImage.setVisibility(View.VISIBLE);
                        Glide.with(this)
                                .asBitmap()
                                .load(q.get(questionIndex).getImage())
                                .into(questionImage);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        initOptionListRecyclerView();
        next.setVisibility(View.VISIBLE);
        if ((questionIndex) == q.size() - 1) {
            next.setText("Results");
        } else {
            next.setText("Next");
        }
    }

    /**
     * Grades the selection in QuizAdapter.list for the current question against
     * getCorrect_answers, comparing option numbers as strings, and stores a copy of the selection
     * in answers. An empty selection stores an empty list and raises unAttemptedQuestions instead.
     */
    public void calculate() {
        ArrayList<Integer> list = QuizAdapter.list;
        Log.d("Native_Quiz", "calculate: list" + list);

        if (list.size() != 0) {
            flag = 1;
            int i = 0;
            // The loop stops at the first selected option that is not correct, so i counts the
            // leading correct selections.
            for (i = 0; i < list.size(); i++) {
                if (!quizModal.get(questionIndex).getCorrect_answers().contains(Integer.toString(list.get(i)))) {
                    Log.d("Native_Quiz", "calculate: first if ");
                    break;
                }
            }
            // Correct only if every selected option is correct and all correct options were selected
            if (i == (quizModal.get(questionIndex).getCorrect_answers().size()) && i==(list.size())) {
                Log.d("Native_Quiz", "calculate: second if " + quizModal.get(questionIndex).getCorrect_answers().size() + "\n i" + i);
                score = ++score;
                Log.d("Native_Quiz", "calculate: questionIndex" + questionIndex);
                isScore.set(questionIndex,true);
                Log.d("Native_Quiz", "calculate: answers  if ");

                // A separate ArrayList, so later changes to QuizAdapter.list do not alter the
                // stored answer.
                ArrayList<Integer> selectionCopy = new ArrayList<>();

                for (int k = 0; k < QuizAdapter.list.size(); k++) {
                    selectionCopy.add(QuizAdapter.list.get(k));
                }
                answers.set(questionIndex,selectionCopy);
            }else{
                Log.d("Native_Quiz", "calculate: answers  else ");
                Log.d("Native_Quiz", "calculate: questionIndex" + questionIndex);
                ArrayList<Integer> selectionCopy = new ArrayList<>();
                for (int k = 0; k < QuizAdapter.list.size(); k++) {
                    selectionCopy.add(QuizAdapter.list.get(k));
                }
                answers.set(questionIndex,selectionCopy);
            }
        } else {
            answers.set(questionIndex,new ArrayList<>());
            unAttemptedQuestions=++unAttemptedQuestions;
            Log.d("QuizNative",String.valueOf(unAttemptedQuestions));

        }

        Log.d("Native_Quiz", "calculate: " + isScore);
        Log.d("Native_Quiz", "calculate: answers " + answers);
    }


    /**
     * Shows the time_up layout as an untitled dialog on a transparent background; its
     * collect_quiz_points button only dismisses it.
     */
    private void timesUpPopUp() {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.time_up);
        dialog.setCancelable(true);
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        MaterialButton collect_quiz_points = dialog.findViewById(R.id.collect_quiz_points);
        collect_quiz_points.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
        dialog.setCanceledOnTouchOutside(false);
    }

    /**
     * Resets the screen before a question is drawn: Back is disabled on the first question, and
     * the question text, image and card are hidden.
     */
    public void loadVisibility() {
        if (questionIndex < 1) {
            back.setEnabled(false);
        } else {
            back.setEnabled(true);
        }
        question.setVisibility(View.GONE);
        questionImage.setVisibility(View.GONE);

        question_card.setVisibility(View.GONE);
    }

    /**
     * Posts the result to the api/ path under BaseUrl, sending the lesson id from QuizActivity,
     * the question count, the score as a string and the saved user token, which defaults to
     * loggedOut. Any response shows the body's msg in a toast, or a generic error when the body is
     * null; a call failure shows its own toast.
     */
    private void updateScore() {
        SharedPreferences pref = getSharedPreferences(Helpers.SHARED_PREF, Context.MODE_PRIVATE);
        String authToken = pref.getString("userToken", "loggedOut");

        Log.d(TAG, "updateScore: QuizActivity.lessonId" +QuizActivity.lessonId + "\n"+"quizModal.size()" +quizModal.size()+"\nscore + \"\"" +score);
        Retrofit.Builder builder = new Retrofit.Builder()
                .baseUrl(BaseUrl + "api/")
                .addConverterFactory(GsonConverterFactory.create());

        Retrofit retrofit = builder.build();

        Api api = retrofit.create(Api.class);
        Call<DefaultResponse> call = api.updateScore(QuizActivity.lessonId, quizModal.size(), (score + ""), authToken);
        call.enqueue(new Callback<DefaultResponse>() {
            @Override
            public void onResponse(retrofit2.Call<DefaultResponse> call, Response<DefaultResponse> response) {
                if (response != null) {
                    Log.d("Size of response", response.toString());
                    Log.d(TAG, "onResponse: response.message()"+response.message());
                    Log.d(TAG, "onResponse: response.body() "+response.body());
                    System.out.println("lessonId" + QuizActivity.lessonId + " " + quizModal.size() + " " + score + " " + LessonActivity.userid);
                    Toast.makeText(Native_Quiz.this, response.body() != null ? response.body().getMsg() : "Some error occurred", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(retrofit2.Call<DefaultResponse> call, Throwable t) {

                Toast.makeText(Native_Quiz.this, "Quiz Already Attempted ", Toast.LENGTH_SHORT).show();
            }
        });

    }

    @Override
    protected void onPause() {
        isPaused = true;
        super.onPause();
    }

    @Override
    protected void onStop() {
        // The timer is cancelled first so that no tick or finish callback runs after the activity
        // leaves. The score is then sent and the activity finished, so leaving the screen,
        // including by opening Quiz_Result, submits the result.
        countDownTimer.cancel();
        updateScore();
        finish();
        super.onStop();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back and Home presses are consumed here and routed to a confirmation dialog instead of
        // closing the quiz at once.
        if ((keyCode == KeyEvent.KEYCODE_BACK) || (keyCode == KeyEvent.KEYCODE_HOME)) {
            exitByBackKey();

            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Yes finishes the activity, which leads to onStop sending the score; No leaves the quiz and
     * its timer running.
     */
    protected void exitByBackKey() {

        AlertDialog alertbox = new AlertDialog.Builder(this)
                .setMessage("Do you want to exit the quiz? Results will be sent.")
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }

                })
                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                })
                .show();
    }
}
