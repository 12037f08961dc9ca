/*
 * Holds one enrolled course set through its constructor and, like Course, is Serializable. It
 * stores seventeen values, but only id, title, completion and the two lesson counts have getters.
 */
package com.global.skillindia.Models;

import java.io.Serializable;

public class MyCourse implements Serializable {
    private int id;
    private String title;
    private String thumbnail;
    private String language;
    private String price;
    private String instructor;
    private Integer rating;
    /**
     * Here the rating count and enrollment are primitive ints, while Course keeps them as Integer.
     * Passing a null Integer into these constructor parameters throws a NullPointerException on
     * unboxing.
     */
    private int totalNumberRating;
    private int totalEnrollment;
    /**
     * Completion stays boxed, so getCourseCompletion may return null; check before unboxing.
     */
    private Integer courseCompletion;
    private int totalNumberOfLessons;
    private int totalNumberOfCompletedLessons;
    private String shareableLink;
    private String courseOverviewProvider;
    private String courseOverviewUrl;
    private String categoryId;
    private String subCategoryId;

    /**
     * Seventeen positional parameters, many of the same type. For example, totalNumberOfLessons
     * and totalNumberOfCompletedLessons are adjacent ints, so swapping them compiles and reverses
     * the progress figures.
     */
    public MyCourse(int id, String title, String thumbnail, String language, String price,
                    String instructor, Integer rating, int totalNumberRating, int totalEnrollment,
                    Integer courseCompletion, int totalNumberOfLessons,
                    int totalNumberOfCompletedLessons, String shareableLink,
                    String courseOverviewProvider, String courseOverviewUrl,
                    String categoryId, String subCategoryId) {
        this.id = id;
        this.title = title;
        this.thumbnail = thumbnail;
        this.language = language;
        this.price = price;
        this.instructor = instructor;
        this.rating = rating;
        this.totalNumberRating = totalNumberRating;
        this.totalEnrollment = totalEnrollment;
        this.courseCompletion = courseCompletion;
        this.totalNumberOfLessons = totalNumberOfLessons;
        this.totalNumberOfCompletedLessons = totalNumberOfCompletedLessons;
        this.shareableLink = shareableLink;
        this.courseOverviewProvider = courseOverviewProvider;
        this.courseOverviewUrl = courseOverviewUrl;
        this.categoryId = categoryId;
        this.subCategoryId = subCategoryId;
    }

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public Integer getCourseCompletion() {
        return courseCompletion;
    }

    public int getTotalNumberOfLessons() {
        return totalNumberOfLessons;
    }

    public int getTotalNumberOfCompletedLessons() {
        return totalNumberOfCompletedLessons;
    }
}
