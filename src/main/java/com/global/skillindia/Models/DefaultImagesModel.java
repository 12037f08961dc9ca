/*
 * Holds six fallback image references, one each for course, category, institute, subject and blog
 * thumbnails plus the institute logo, in the type Api.getDefaultImages returns. The no-argument
 * constructor leaves all six null so setters or a deserializer can fill them afterwards. The full
 * constructor assigns them in declaration order.
 */
package com.global.skillindia.Models;

public class DefaultImagesModel {
    /**
     * The getters and setters repeat these underscore names exactly. A field with no value stays
     * null, so callers need their own fallback before loading an image.
     */
    private String default_course_thumbnail, default_category_thumbnail,
                    default_institute_thumbnail, default_subject_thumbnail,
                    default_blog_thumbnail, default_institute_logo;

    /**
     * Leaves every field null. Needed wherever the object is built first and filled afterwards.
     */
    public DefaultImagesModel() {}

    /**
     * All six parameters are Strings in the same order as the fields, so two swapped arguments
     * still compile and just store the wrong image under the wrong getter.
     */
    public DefaultImagesModel(String default_course_thumbnail, String default_category_thumbnail,
                              String default_institute_thumbnail, String default_subject_thumbnail,
                              String default_blog_thumbnail, String default_institute_logo) {
        this.default_course_thumbnail = default_course_thumbnail;
        this.default_category_thumbnail = default_category_thumbnail;
        this.default_institute_thumbnail = default_institute_thumbnail;
        this.default_subject_thumbnail = default_subject_thumbnail;
        this.default_blog_thumbnail = default_blog_thumbnail;
        this.default_institute_logo = default_institute_logo;
    }

    public String getDefault_course_thumbnail() {
        return default_course_thumbnail;
    }

    public void setDefault_course_thumbnail(String default_course_thumbnail) {
        this.default_course_thumbnail = default_course_thumbnail;
    }

    public String getDefault_category_thumbnail() {
        return default_category_thumbnail;
    }

    public void setDefault_category_thumbnail(String default_category_thumbnail) {
        this.default_category_thumbnail = default_category_thumbnail;
    }

    public String getDefault_institute_thumbnail() {
        return default_institute_thumbnail;
    }

    public void setDefault_institute_thumbnail(String default_institute_thumbnail) {
        this.default_institute_thumbnail = default_institute_thumbnail;
    }

    public String getDefault_subject_thumbnail() {
        return default_subject_thumbnail;
    }

    public void setDefault_subject_thumbnail(String default_subject_thumbnail) {
        this.default_subject_thumbnail = default_subject_thumbnail;
    }

    public String getDefault_blog_thumbnail() {
        return default_blog_thumbnail;
    }

    public void setDefault_blog_thumbnail(String default_blog_thumbnail) {
        this.default_blog_thumbnail = default_blog_thumbnail;
    }

    public String getDefault_institute_logo() {
        return default_institute_logo;
    }

    public void setDefault_institute_logo(String default_institute_logo) {
        this.default_institute_logo = default_institute_logo;
    }
}
