package com.global.skillindia.Models;

import java.util.List;

public class CheckYoutubeIdModel {
    private String kind;
    private List<CheckYoutubeIdDetailsModel> items;

    public CheckYoutubeIdModel(String kind, List<CheckYoutubeIdDetailsModel> items) {
        this.kind = kind;
        this.items = items;
    }

    public String getKind() {
        return kind;
    }

    public List<CheckYoutubeIdDetailsModel> getItems() {
        return items;
    }
}
