/*
 * Holds one section set through its constructor and is Serializable. Only the title and the lesson
 * list have getters; the counters and duration are stored without them.
 */
package com.global.skillindia.Models;

import com.global.skillindia.JSONSchemas.LessonSchema;

import java.io.Serializable;
import java.util.List;

public class Section implements Serializable {
    private int id;
    private String title;
    /**
     * Keeps the list reference it was given, so a change made through getmLesson, such as a
     * lesson's completion flag, is seen by every holder of that list.
     */
    private List<LessonSchema> mLesson;
    private int completedLessonNumber;
    private String totalDuration;
    private int lessonCounterStarts;
    private int lessonCounterEnds;

    public Section(int id, String title, List<LessonSchema> mLesson, int completedLessonNumber,
                   String totalDuration, int lessonCounterStarts, int lessonCounterEnds) {
        this.id = id;
        this.title = title;
        this.mLesson = mLesson;
        this.completedLessonNumber = completedLessonNumber;
        this.totalDuration = totalDuration;
        this.lessonCounterStarts = lessonCounterStarts;
        this.lessonCounterEnds = lessonCounterEnds;
    }

    public String getTitle() {
        return title;
    }

    public List<LessonSchema> getmLesson() {
        return mLesson;
    }
}
