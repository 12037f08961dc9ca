/*
 * One lesson as read from JSON, made Serializable so it can travel through Java serialization. The
 * completion flag is its only field with a setter, so that flag can be updated after loading.
 */
package com.global.skillindia.JSONSchemas;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Every field is an Integer, String or int, and each of these is serializable; a new field must
 * keep that, or serializing a lesson will fail.
 */
public class LessonSchema implements Serializable {

    /**
     * Boxed, so a lesson sent without an id reads as null rather than 0.
     */
    @SerializedName("id")
    @Expose
    private Integer id;
    @SerializedName("title")
    @Expose
    private String title;
    @SerializedName("lesson_type")
    @Expose
    private String lessonType;
    @SerializedName("video_type")
    @Expose
    private String videoType;
    @SerializedName("video_url")
    @Expose
    private String videoUrl;
    @SerializedName("attachment")
    @Expose
    private String attachment;
    @SerializedName("attachment_url")
    @Expose
    private String attachmentUrl;
    @SerializedName("is_completed")
    @Expose
    private int isCompleted;

    public Integer getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getLessonType() {
        return lessonType;
    }

    public String getVideoType() {
        return videoType;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public String getAttachment() {
        return attachment;
    }

    public String getAttachmentUrl() {
        return attachmentUrl;
    }

    public int getIsCompleted() {
        return isCompleted;
    }

    /**
     * Changes this object only; nothing here sends the new value anywhere.
     */
    public void setIsCompleted(int isCompleted) {
        this.isCompleted = isCompleted;
    }
}
