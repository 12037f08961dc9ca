/*
 * One quiz question as read from JSON: a title and an image, a stated option count, and lists of
 * option texts, option images and correct answers, all exposed through getters only.
 */
package com.global.skillindia.JSONSchemas;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class QuizSchema {

    @SerializedName("title")
    @Expose
    private String title;
    @SerializedName("image")
    @Expose
    private String image;
    /**
     * Read as its own number; the code does not derive it from the size of the options list.
     */
    @SerializedName("number_of_options")
    @Expose
    private int number_of_options;
    @SerializedName("options")
    @Expose
    private List<String> options;
    /**
     * Each of the three lists is null when its key is absent from the JSON.
     */
    @SerializedName("option_images")
    @Expose
    private List<String> option_images;
    @SerializedName("correct_answers")
    @Expose
    private List<String> correct_answers;

    public String getTitle() {
        return title;
    }

    public String getImage() {
        return image;
    }

    public int getNumber_of_options() {
        return number_of_options;
    }

    public List<String> getOptions() {
        return options;
    }

    public List<String> getOption_images() {
        return option_images;
    }

    public List<String> getCorrect_answers() {
        return correct_answers;
    }
}
