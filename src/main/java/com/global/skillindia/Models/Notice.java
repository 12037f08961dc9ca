package com.global.skillindia.Models;

import com.global.skillindia.JSONSchemas.NoticeResultSchema;

import java.util.List;

public class Notice {
    private List<NoticeResultSchema> result;

    public Notice(List<NoticeResultSchema> result) {
        this.result = result;
    }

    public List<NoticeResultSchema> getResult() {
        return result;
    }
}
