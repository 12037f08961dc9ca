package com.global.skillindia.Models;

public class PostBuyDemoRequestModel {
    private String status;

    public PostBuyDemoRequestModel(String status) {
        this.status = status;
    }

    public String getStatus() {
        return status;
    }
}
