/*
 * Reads one language name from the "name" key of a JSON object; a missing key leaves it null.
 */
package com.global.skillindia.JSONSchemas;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class LanguageSchema {

    @SerializedName("name")
    @Expose
    private String name;

    public String getName() {
        return name;
    }
}
