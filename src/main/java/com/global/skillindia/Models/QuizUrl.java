/*
 * Holds one URL string set in the constructor and never changed.
 */
package com.global.skillindia.Models;

public class QuizUrl {
    private String url;

    public QuizUrl(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }
}
