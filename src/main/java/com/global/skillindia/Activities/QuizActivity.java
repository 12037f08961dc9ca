package com.global.skillindia.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;

import com.github.ybq.android.spinkit.style.Circle;
import com.global.skillindia.R;

/**
 * Started by LessonActivity for a result with the quiz lesson's "lessonId". It keeps that id in the
 * static lessonId, which Quiz_Overview and Native_Quiz read, and opens Quiz_Overview. When the
 * quiz screens have closed and this one comes back to the front, it finishes. LessonActivity
 * marks the lesson from LessonActivity.isQuizCompleted, which Quiz_Result sets.
 */
public class QuizActivity extends AppCompatActivity {
    public static int lessonId;
    private ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quiz_start);
        progressBar = findViewById(R.id.progressBar);
        Circle sprite = new Circle();
        progressBar.setIndeterminateDrawable(sprite);

        lessonId = getIntent().getIntExtra("lessonId", 0);

        Intent intent = new Intent(QuizActivity.this, Quiz_Overview.class);
        intent.putExtra("lessonId", lessonId);
        startActivity(intent);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        finish();
    }
}
