/*
 * Holds one category set through its constructor. The id, title, thumbnail and course count are
 * exposed by getters with no setters, so an instance does not change after creation.
 */
package com.global.skillindia.Models;

public class Category {
    private int id;
    private String title;
    private String thumbnail;
    private int numberOfCourses;

    public Category(int id, String title, String thumbnail, int numberOfCourses) {
        this.id = id;
        this.title = title;
        this.thumbnail = thumbnail;
        this.numberOfCourses = numberOfCourses;
    }

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public int getNumberOfCourses() {
        return numberOfCourses;
    }
}
