/*
 * Shows the result of the quiz that just ended, using Native_Quiz's static score, question list
 * and unattempted count. Native_Quiz.quizModal must be non-null when this screen opens. Return
 * resets the unattempted count and marks the lesson's quiz completed only if Quiz_Overview found
 * no previous attempt.
 */
package com.global.skillindia.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.global.skillindia.JSONSchemas.LessonSchema;
import com.global.skillindia.R;
import com.global.skillindia.Utils.Helpers;

public class Quiz_Result extends AppCompatActivity{

    TextView score;
    Button check,returnButton;
    TextView unattemptedQuestions;
    TextView correctanswers;
    TextView incorrectanswers;

    ImageView applicationLogo;
    private String applicationLogoUrl;

    private ProgressBar progressBar;
    private LessonSchema lessonSchema;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quiz__result);

        progressBar = findViewById(R.id.progressBar1);
        correctanswers = findViewById(R.id.correct_answers);
        incorrectanswers =findViewById(R.id.incorrect_answers);
        applicationLogo = findViewById(R.id.applicationLogo);

        check = findViewById(R.id.check);
        returnButton = findViewById(R.id.return1);
        score = findViewById(R.id.score);
        unattemptedQuestions =findViewById(R.id.unattempted_questions);


        // The maximum and the secondary progress are both the question count, and progress is the
        // score. With 10 questions and a score of 6, the bar shows 6 of 10 against a full
        // secondary track.
        progressBar.setSecondaryProgress(Native_Quiz.quizModal.size());
        progressBar.setMax(Native_Quiz.quizModal.size());
        progressBar.setProgress(Native_Quiz.score);
        score.setText(Native_Quiz.score + "/" + Native_Quiz.quizModal.size());

        correctanswers.setText(Native_Quiz.score+"");
        // Incorrect answers are worked out, not counted: 10 questions, 6 correct and 1 unattempted
        // gives 3.
        incorrectanswers.setText(Native_Quiz.quizModal.size()-Native_Quiz.score-Native_Quiz.unAttemptedQuestions+"");
        unattemptedQuestions.setText(String.valueOf(Native_Quiz.unAttemptedQuestions));
        applicationLogoUrl = getApplicationContext().getSharedPreferences(Helpers.SHARED_PREF, MODE_PRIVATE).getString("applicationLogoUrl", "");
        if (!applicationLogoUrl.equals("")) {

            try {
                //If null exception encountered then check for invalid image url
                Glide.with(getApplicationContext()).asBitmap().load(applicationLogoUrl).into(applicationLogo);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        check.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Quiz_Result.this, Check_Answers.class);
                startActivity(intent);
            }
        });

        lessonSchema = (LessonSchema) getIntent().getSerializableExtra("FinalSchema");

        // Reaching this screen means the quiz ran to its end, so the stopped-in-the-middle flag is
        // cleared.
        LessonActivity.isStoppedInMiddle = false;

        returnButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reset here, because it is a static counter that would otherwise carry over into
                // the next quiz.
                Native_Quiz.unAttemptedQuestions = 0;
                // A first attempt marks the lesson's quiz completed, while a repeat attempt leaves
                // it marked as not completed.
                if(Quiz_Overview.isAttempted)
                {
                    LessonActivity.isQuizCompleted = false;
                }
                else {
                    LessonActivity.isQuizCompleted = true;
                }
                Quiz_Result.super.onBackPressed();
            }
        });
    }
}
