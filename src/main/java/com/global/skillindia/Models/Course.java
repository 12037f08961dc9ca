/*
 * Holds one course set through its constructor, with twelve values stored once and read back
 * through getters only. It is Serializable, so a course can be passed through Java serialization
 * as a whole.
 */
package com.global.skillindia.Models;

import java.io.Serializable;

/**
 * All fields are int, Integer or String, and each of these is serializable; a new field of another
 * type would make serializing a course fail.
 */
public class Course implements Serializable {
    private int id;
    private String title;
    private String thumbnail;
    private String language;
    private String price;
    private String instructor;
    /**
     * Rating, rating count and enrollment are boxed and may be null; unbox them only after a null
     * check.
     */
    private Integer rating;
    private Integer totalNumberRating;
    private Integer totalEnrollment;
    private String shareableLink;
    private String courseOverviewProvider;
    private String courseOverviewUrl;

    /**
     * Parameters map to fields by position. Several neighbours share a type, so swapping rating
     * and totalNumberRating, or two of the trailing strings, compiles without complaint.
     */
    public Course(int id, String title, String thumbnail, String language, String price,
                  String instructor, Integer rating, Integer totalNumberRating,
                  Integer totalEnrollment, String shareableLink,
                  String courseOverviewProvider, String courseOverviewUrl) {
        this.id = id;
        this.title = title;
        this.thumbnail = thumbnail;
        this.language = language;
        this.price = price;
        this.instructor = instructor;
        this.rating = rating;
        this.totalNumberRating = totalNumberRating;
        this.totalEnrollment = totalEnrollment;
        this.shareableLink = shareableLink;
        this.courseOverviewProvider = courseOverviewProvider;
        this.courseOverviewUrl = courseOverviewUrl;
    }

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public String getLanguage() {
        return language;
    }

    public String getPrice() {
        return price;
    }

    public String getInstructor() {
        return instructor;
    }

    public Integer getRating() {
        return rating;
    }

    public Integer getTotalNumberRating() {
        return totalNumberRating;
    }

    public String getShareableLink() {
        return shareableLink;
    }

    public Integer getTotalEnrollment() {
        return totalEnrollment;
    }

    public String getCourseOverviewProvider() {
        return courseOverviewProvider;
    }

    public String getCourseOverviewUrl() {
        return courseOverviewUrl;
    }
}
