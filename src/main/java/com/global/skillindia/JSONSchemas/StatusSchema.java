/*
 * Reads the "status" key of a JSON reply into a string; it is null when the key is absent.
 */
package com.global.skillindia.JSONSchemas;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class StatusSchema {

    @SerializedName("status")
    @Expose
    private String status;

    public String getStatus() {
        return status;
    }
}
