/*
 * One notice as read from JSON, with every field, ids included, kept as a string. It can also be
 * built directly through its seven-argument constructor, and it has getters only.
 */
package com.global.skillindia.JSONSchemas;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class NoticeResultSchema {

    @SerializedName("id")
    @Expose
    private String id;
    @SerializedName("title")
    @Expose
    private String title;
    @SerializedName("content")
    @Expose
    private String content;
    @SerializedName("created_at")
    @Expose
    private String created_at;
    @SerializedName("updated_at")
    @Expose
    private String updated_at;
    /**
     * The JSON key user_id lands in the field userid, and the getter keeps that spelling.
     */
    @SerializedName("user_id")
    @Expose
    private String userid;
    @SerializedName("user")
    @Expose
    private String user;

    /**
     * Arguments go to the fields in declaration order. All seven are strings, so swapping two of
     * them, such as userid and user, still compiles.
     */
    public NoticeResultSchema(String id, String title, String content, String created_at,
                              String updated_at, String userid, String user) {
        this.id = id;
        this.title = title;
        this.content = content;
        this.created_at = created_at;
        this.updated_at = updated_at;
        this.userid = userid;
        this.user = user;
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getCreated_at() {
        return created_at;
    }

    public String getUpdated_at() {
        return updated_at;
    }

    public String getUserid() {
        return userid;
    }

    public String getUser() {
        return user;
    }
}
