/*
 * Holds one banner's image, title and subtitle, set through its constructor; the id is stored but
 * has no getter.
 */
package com.global.skillindia.Models;

public class Banner {
    private int id;
    private String image;
    private String title;
    private String sub_title;

    public Banner(int id, String image, String title, String sub_title) {
        this.id = id;
        this.image = image;
        this.title = title;
        this.sub_title = sub_title;
    }

    public String getImage() {
        return image;
    }

    public String getTitle() {
        return title;
    }

    public String getSub_title() {
        return sub_title;
    }
}
