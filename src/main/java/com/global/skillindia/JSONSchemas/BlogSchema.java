/*
 * Gson model of one blog post, read-only through getters; @SerializedName maps snake_case keys
 * such as short_description and author_id onto camelCase fields.
 */
package com.global.skillindia.JSONSchemas;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class BlogSchema {

    @SerializedName("id")
    @Expose
    private int id;
    @SerializedName("title")
    @Expose
    private String title;
    @SerializedName("short_description")
    @Expose
    private String shortDescription;
    @SerializedName("author_id")
    @Expose
    private int authorId;
    /**
     * A list of lists, so the JSON must hold an array of arrays of strings; a flat array of
     * strings would not parse into this type.
     */
    @SerializedName("tags")
    @Expose
    private List<List<String>> tags;
    /**
     * The JSON key is spelled paramlink, and the mapping depends on that exact spelling.
     */
    @SerializedName("paramlink")
    @Expose
    private String paramlink;
    @SerializedName("thumbnail")
    @Expose
    private String thumbnail;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getShortDescription() {
        return shortDescription;
    }

    public int getAuthorId() {
        return authorId;
    }

    public List<List<String>> getTags() {
        return tags;
    }

    public String getParamlink() {
        return paramlink;
    }

    public String getThumbnail() {
        return thumbnail;
    }
}
