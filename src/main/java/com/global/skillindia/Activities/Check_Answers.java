/*
 * Builds one text row per question of the last quiz and shows the rows in a plain list. For
 * question i it reads the user's chosen option numbers from Native_Quiz.answers at the same index,
 * so the two static lists must stay in step. Both the chosen and the correct numbers are turned
 * into "number) option text" pairs.
 */
package com.global.skillindia.Activities;

import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.global.skillindia.JSONSchemas.QuizSchema;
import com.global.skillindia.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the questions of the quiz just taken, read from Native_Quiz's statics, each with the
 * options the user chose and the correct ones. Options are numbered from 1, as in correct_answers.
 */
public class Check_Answers extends AppCompatActivity {
    ListView checkAnswersList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_check_answers);
        checkAnswersList = findViewById(R.id.checkAnswersList);

        ArrayList<String> rows = new ArrayList<>();
        List<QuizSchema> questions = Native_Quiz.quizModal;
        for (int i = 0; i < questions.size(); i++) {
            QuizSchema question = questions.get(i);
            ArrayList<String> chosen = new ArrayList<>();
            // Chosen options are stored as integers and turned into strings, so they can share
            // optionTexts with correct_answers.
            for (Integer option : Native_Quiz.answers.get(i)) {
                chosen.add(String.valueOf(option));
            }
            String yourAnswer = chosen.isEmpty() ? "Not answered" : optionTexts(question, chosen);
            rows.add((i + 1) + ". " + question.getTitle()
                    + "\nYour answer: " + yourAnswer
                    + "\nCorrect answer: " + optionTexts(question, question.getCorrect_answers()));
        }
        checkAnswersList.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, rows));
    }

    /**
     * Maps 1-based option numbers to their text. For example, ["2", "4"] gives "2) " plus option
     * index 1, then ", 4) " plus option index 3. An empty list gives an empty string.
     */
    private String optionTexts(QuizSchema question, List<String> numbers) {
        StringBuilder text = new StringBuilder();
        for (String number : numbers) {
            if (text.length() > 0) {
                text.append(", ");
            }
            text.append(number).append(") ").append(question.getOptions().get(Integer.parseInt(number) - 1));
        }
        return text.toString();
    }

    public void handleBackButton(View view) {
        super.onBackPressed();
    }
}
