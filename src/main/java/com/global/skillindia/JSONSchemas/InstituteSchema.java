/*
 * Holds one institute as read from JSON: contact details, images, and the base URL, otp and api
 * key strings that the Institute model also carries. It has getters only, so its values come only
 * from deserialization.
 */
package com.global.skillindia.JSONSchemas;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class InstituteSchema {

    /**
     * Primitive int, so a JSON object without an id key reads as 0; every other field is a String
     * and reads as null instead.
     */
    @SerializedName("id")
    @Expose
    private int id;
    @SerializedName("name")
    @Expose
    private String name;
    @SerializedName("address")
    @Expose
    private String address;
    @SerializedName("contact_no")
    @Expose
    private String contactNo;
    @SerializedName("email")
    @Expose
    private String email;
    @SerializedName("thumbnail")
    @Expose
    private String thumbnail;
    @SerializedName("base_url")
    @Expose
    private String baseUrl;
    @SerializedName("otp")
    @Expose
    private String otp;
    @SerializedName("logo")
    @Expose
    private String logo;
    @SerializedName("api_key")
    @Expose
    private String apiKey;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getAddress() {
        return address;
    }

    public String getContactNo() {
        return contactNo;
    }

    public String getEmail() {
        return email;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    public String getOtp() {
        return otp;
    }

    public String getLogo() {
        return logo;
    }

    public String getApiKey() {
        return apiKey;
    }
}
