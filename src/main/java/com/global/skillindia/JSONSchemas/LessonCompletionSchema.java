/*
 * Holds the completed and total lesson counts and an overall progress value, read from JSON and
 * exposed through getters only.
 */
package com.global.skillindia.JSONSchemas;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class LessonCompletionSchema {

    @SerializedName("number_of_completed_lessons")
    @Expose
    private int numberOfCompletedLessons;
    @SerializedName("number_of_lessons")
    @Expose
    private int numberOfLessons;
    /**
     * Boxed, so it is null when the key is left out, while the two counts above fall back to 0.
     */
    @SerializedName("course_progress")
    @Expose
    private Integer courseProgress;

    public int getNumberOfCompletedLessons() {
        return numberOfCompletedLessons;
    }

    public int getNumberOfLessons() {
        return numberOfLessons;
    }

    public Integer getCourseProgress() {
        return courseProgress;
    }
}
