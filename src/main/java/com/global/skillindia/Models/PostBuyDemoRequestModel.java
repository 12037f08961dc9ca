/*
 * Holds a single status string, readable only through its getter.
 */
package com.global.skillindia.Models;

public class PostBuyDemoRequestModel {
    private String status;

    public String getStatus() {
        return status;
    }
}
