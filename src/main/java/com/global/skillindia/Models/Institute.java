/*
 * Holds one institute set through its constructor. Only the id, base URL, otp, logo and api key
 * have getters; the name is read through toString.
 */
package com.global.skillindia.Models;

public class Institute {
    private int id;
    private String name;
    private String address;
    private String contactNo;
    private String email;
    private String thumbnail;
    private String baseUrl;
    private String otp;
    private String logo;
    private String apiKey;

    public Institute(int id, String name, String address, String contactNo, String email,
                     String thumbnail, String baseUrl, String otp, String logo, String apiKey) {
        this.id = id;
        this.name = name;
        this.address = address;
        this.contactNo = contactNo;
        this.email = email;
        this.thumbnail = thumbnail;
        this.baseUrl = baseUrl;
        this.otp = otp;
        this.logo = logo;
        this.apiKey = apiKey;
    }

    public int getId() {
        return id;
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

    /**
     * Returns the name alone, so any code that turns an institute into text shows just its name,
     * or null if the name was null.
     */
    @Override
    public String toString() {
        return name;
    }
}
