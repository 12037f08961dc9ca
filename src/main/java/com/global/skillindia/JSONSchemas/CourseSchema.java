/*
 * Holds one course as Gson reads it from a JSON object, each field filled from the key named in
 * its @SerializedName annotation. It is the only schema here with a setter for every field, so a
 * parsed course can be changed in place after loading. Its fields mix catalogue facts such as
 * title, price and rating with per-user progress such as completion and lesson counts.
 */
package com.global.skillindia.JSONSchemas;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CourseSchema {

    /**
     * Primitive int: when the key is absent Gson leaves it at 0, so a missing id and an id of 0
     * look the same.
     */
    @SerializedName("id")
    @Expose
    private int id;
    @SerializedName("title")
    @Expose
    private String title;
    @SerializedName("thumbnail")
    @Expose
    private String thumbnail;
    @SerializedName("language")
    @Expose
    private String language;
    /**
     * Kept as text rather than a number, so whatever form the JSON sends arrives unchanged; parse
     * it before doing any arithmetic.
     */
    @SerializedName("price")
    @Expose
    private String price;
    @SerializedName("instructor_name")
    @Expose
    private String instructorName;
    /**
     * Boxed Integer: it stays null when the key is absent or null, so check for null before
     * unboxing into an int.
     */
    @SerializedName("rating")
    @Expose
    private Integer rating;
    @SerializedName("number_of_ratings")
    @Expose
    private Integer numberOfRatings;
    @SerializedName("total_enrollment")
    @Expose
    private Integer totalEnrollment;
    /**
     * Also boxed, so null means no value was sent. It is stored apart from the two lesson counts
     * below and is not computed from them.
     */
    @SerializedName("course_completion")
    @Expose
    private Integer courseCompletion;
    /**
     * Primitive, so a missing key gives 0. The total and the completed count below are independent
     * numbers: 12 and 3, for example, are stored as sent, and nothing here checks that completed
     * stays at or under the total.
     */
    @SerializedName("total_number_of_lessons")
    @Expose
    private int totalNumberOfLessons;
    @SerializedName("total_number_of_completed_lessons")
    @Expose
    private int totalNumberOfCompletedLessons;
    @SerializedName("shareable_link")
    @Expose
    private String shareableLink;
    @SerializedName("course_overview_provider")
    @Expose
    private String courseOverviewProvider;
    @SerializedName("course_overview_url")
    @Expose
    private String courseOverviewUrl;
    /**
     * The category and sub-category ids arrive as strings even though the course id is an int, so
     * compare them as text or parse them first.
     */
    @SerializedName("category_id")
    @Expose
    private String categoryId;
    @SerializedName("sub_category_id")
    @Expose
    private String subCategoryId;

    public int getId() {
        return id;
    }

    /**
     * No setter checks its input: any value, including null for the boxed and String fields, is
     * stored as given.
     */
    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getInstructorName() {
        return instructorName;
    }

    public void setInstructorName(String instructorName) {
        this.instructorName = instructorName;
    }

    public Integer getRating() {
        return rating;
    }

    public void setRating(Integer rating) {
        this.rating = rating;
    }

    public Integer getNumberOfRatings() {
        return numberOfRatings;
    }

    public void setNumberOfRatings(Integer numberOfRatings) {
        this.numberOfRatings = numberOfRatings;
    }

    public Integer getTotalEnrollment() {
        return totalEnrollment;
    }

    public void setTotalEnrollment(Integer totalEnrollment) {
        this.totalEnrollment = totalEnrollment;
    }

    public Integer getCourseCompletion() {
        return courseCompletion;
    }

    public void setCourseCompletion(Integer courseCompletion) {
        this.courseCompletion = courseCompletion;
    }

    public int getTotalNumberOfLessons() {
        return totalNumberOfLessons;
    }

    public void setTotalNumberOfLessons(int totalNumberOfLessons) {
        this.totalNumberOfLessons = totalNumberOfLessons;
    }

    public int getTotalNumberOfCompletedLessons() {
        return totalNumberOfCompletedLessons;
    }

    public void setTotalNumberOfCompletedLessons(int totalNumberOfCompletedLessons) {
        this.totalNumberOfCompletedLessons = totalNumberOfCompletedLessons;
    }

    public String getShareableLink() {
        return shareableLink;
    }

    public void setShareableLink(String shareableLink) {
        this.shareableLink = shareableLink;
    }

    public String getCourseOverviewProvider() {
        return courseOverviewProvider;
    }

    public void setCourseOverviewProvider(String courseOverviewProvider) {
        this.courseOverviewProvider = courseOverviewProvider;
    }

    public String getCourseOverviewUrl() {
        return courseOverviewUrl;
    }

    public void setCourseOverviewUrl(String courseOverviewUrl) {
        this.courseOverviewUrl = courseOverviewUrl;
    }

    public String getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public String getSubCategoryId() {
        return subCategoryId;
    }

    public void setSubCategoryId(String subCategoryId) {
        this.subCategoryId = subCategoryId;
    }
}
