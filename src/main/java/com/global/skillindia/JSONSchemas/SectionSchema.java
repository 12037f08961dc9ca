/*
 * One course section as read from JSON. Its lessons are parsed as nested LessonSchema objects,
 * next to integer counters read from completed_lesson_number, lesson_counter_starts and
 * lesson_counter_ends.
 */
package com.global.skillindia.JSONSchemas;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SectionSchema {

    @SerializedName("id")
    @Expose
    private int id;
    @SerializedName("title")
    @Expose
    private String title;
    /**
     * Gson builds each element as a LessonSchema; the list is null if the key is absent.
     */
    @SerializedName("lessons")
    @Expose
    private List<LessonSchema> lessons;
    @SerializedName("completed_lesson_number")
    @Expose
    private int completedLessonNumber;
    /**
     * Duration is kept as a string, so its unit and format are whatever the JSON sends.
     */
    @SerializedName("total_duration")
    @Expose
    private String totalDuration;
    @SerializedName("lesson_counter_starts")
    @Expose
    private int lessonCounterStarts;
    @SerializedName("lesson_counter_ends")
    @Expose
    private int lessonCounterEnds;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public List<LessonSchema> getLessons() {
        return lessons;
    }

    public int getCompletedLessonNumber() {
        return completedLessonNumber;
    }

    public String getTotalDuration() {
        return totalDuration;
    }

    public int getLessonCounterStarts() {
        return lessonCounterStarts;
    }

    public int getLessonCounterEnds() {
        return lessonCounterEnds;
    }
}
