/*
 * Gson model of a course's details reply: its sections, plus flags for whether the user has
 * wishlisted or bought the course.
 */
package com.global.skillindia.JSONSchemas;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CourseDetailsSchema {

    @SerializedName("sections")
    @Expose
    private List<SectionSchema> sections;
    /**
     * Missing flags parse as false, the boolean default.
     */
    @SerializedName("is_wishlisted")
    @Expose
    private boolean isWishlisted;
    @SerializedName("is_purchased")
    @Expose
    private boolean isPurchased;

    public List<SectionSchema> getSections() {
        return sections;
    }

    public boolean getIsWishlisted() {
        return isWishlisted;
    }

    public boolean getIsPurchased() {
        return isPurchased;
    }
}
