/*
 * Holds a stored quiz attempt as Api.getPreviousQuizResult returns it: question count, correct
 * count and creation time, all kept as strings. Callers must parse the counts before doing
 * arithmetic on them.
 */
package com.global.skillindia.Models;

public class GetPreviousQuizResultModel {

    /**
     * Kept as text. For example, "10" here with "7" in correct_answers means 7 right out of 10
     * only after both are parsed, and parsing throws if either is null or not numeric.
     */
    private String total_questions;
    private String correct_answers;
    private String created_at;

    public GetPreviousQuizResultModel() {}

    public GetPreviousQuizResultModel(String total_questions,
                                      String correct_answers, String created_at) {
        this.total_questions = total_questions;
        this.correct_answers = correct_answers;
        this.created_at = created_at;
    }

    public String getTotal_questions() {
        return total_questions;
    }

    public void setTotal_questions(String total_questions) {
        this.total_questions = total_questions;
    }

    public String getCorrect_answers() {
        return correct_answers;
    }

    public void setCorrect_answers(String correct_answers) {
        this.correct_answers = correct_answers;
    }

    public String getCreated_at() {
        return created_at;
    }

    public void setCreated_at(String created_at) {
        this.created_at = created_at;
    }
}
