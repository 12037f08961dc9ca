/*
 * One signed-in user as read from JSON: identity and role, a token, a validity value, a category,
 * a status, and profile fields such as image, biography and social links. It has getters only, so
 * its values come only from deserialization.
 */
package com.global.skillindia.JSONSchemas;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class UserSchema {

    /**
     * Primitive int, so a missing user_id key reads as 0.
     */
    @SerializedName("user_id")
    @Expose
    private int userId;
    @SerializedName("first_name")
    @Expose
    private String firstName;
    @SerializedName("last_name")
    @Expose
    private String lastName;
    @SerializedName("email")
    @Expose
    private String email;
    @SerializedName("role")
    @Expose
    private String role;
    /**
     * Kept exactly as sent; the switch-account User entity stores a whole UserSchema alongside a
     * token used as its primary key.
     */
    @SerializedName("token")
    @Expose
    private String token;
    /**
     * Boxed, so it is null when the key is absent, while category below is a primitive and reads
     * as 0.
     */
    @SerializedName("validity")
    @Expose
    private Integer validity;
    @SerializedName("category")
    @Expose
    private int category;
    @SerializedName("status")
    @Expose
    private String status;
    @SerializedName("image")
    @Expose
    private String image;
    @SerializedName("biography")
    @Expose
    private String biography;
    @SerializedName("twitter_link")
    @Expose
    private String twitterLink;
    @SerializedName("facebook_link")
    @Expose
    private String facebookLink;
    @SerializedName("linkedin_link")
    @Expose
    private String linkedinLink;

    public int getUserId() {
        return userId;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public String getEmail() {
        return email;
    }

    public String getRole() {
        return role;
    }

    public String getToken() {
        return token;
    }

    public Integer getValidity() {
        return validity;
    }

    public int getCategory() {
        return category;
    }

    public String getStatus() {
        return status;
    }

    public String getImage() {
        return image;
    }

    public String getBiography() {
        return biography;
    }

    public String getTwitterLink() {
        return twitterLink;
    }

    public String getFacebookLink() {
        return facebookLink;
    }

    public String getLinkedinLink() {
        return linkedinLink;
    }
}
