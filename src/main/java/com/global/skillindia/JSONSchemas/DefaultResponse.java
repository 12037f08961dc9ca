/*
 * Reads the single "msg" key of a JSON reply into a string with no setter; it is null when the key
 * is absent.
 */
package com.global.skillindia.JSONSchemas;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class DefaultResponse {

    @SerializedName("msg")
    @Expose
    private String msg;

    public String getMsg() {
        return msg;
    }
}
