/*
 * Has no key annotations, so a Gson reader maps the JSON keys kind and items by field name.
 */
package com.global.skillindia.Models;

import java.util.List;

public class CheckYoutubeIdModel {
    private String kind;
    private List<CheckYoutubeIdDetailsModel> items;

    public String getKind() {
        return kind;
    }

    public List<CheckYoutubeIdDetailsModel> getItems() {
        return items;
    }
}
