/*
 * Reads the "time" value from JSON as a string, with no setter.
 */
package com.global.skillindia.JSONSchemas;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class QuizSchemaV2 {

    @SerializedName("time")
    @Expose
    private String time;

    public String getTime() {
        return time;
    }
}
