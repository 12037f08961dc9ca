/*
 * Gson model of a category; MyCourseFragment treats one as a class, keying class names by its id
 * and showing its name as the label.
 */
package com.global.skillindia.JSONSchemas;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CategorySchema {

    @SerializedName("id")
    @Expose
    private int id;
    @SerializedName("name")
    @Expose
    private String name;
    @SerializedName("slug")
    @Expose
    private String slug;
    /**
     * Kept as text; Gson also accepts a JSON number here and stores it as a string.
     */
    @SerializedName("parent")
    @Expose
    private String parent;
    @SerializedName("thumbnail")
    @Expose
    private String thumbnail;
    /**
     * A missing number_of_courses is left at 0.
     */
    @SerializedName("number_of_courses")
    @Expose
    private int numberOfCourses;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getSlug() {
        return slug;
    }

    public String getParent() {
        return parent;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public int getNumberOfCourses() {
        return numberOfCourses;
    }
}
