/*
 * A blog entry whose values are set once through the constructor and read through getters. It has
 * no setters. toString returns only the title, so anything that prints the object, such as a
 * default list adapter, shows that title.
 */
package com.global.skillindia.Models;

import java.util.List;

public class Blog {
    private int id;
    private String title;
    private String shortDescription;
    private int authorId;
    /**
     * Stored and returned as the same list reference, so changes the caller makes to it later show
     * through getTags.
     */
    private List<List<String>> tags;
    private String paramlink;
    private String thumbnail;

    public Blog(int id, String title, String shortDescription, int authorId,
                List<List<String>> tags, String paramlink, String thumbnail) {
        this.id = id;
        this.title = title;
        this.shortDescription = shortDescription;
        this.authorId = authorId;
        this.tags = tags;
        this.paramlink = paramlink;
        this.thumbnail = thumbnail;
    }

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

    /**
     * Returns the title alone, and null when the title was null.
     */
    @Override
    public String toString() {
        return title;
    }
}
