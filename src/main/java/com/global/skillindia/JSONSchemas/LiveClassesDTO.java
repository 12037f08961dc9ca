/*
 * Holds one live-class entry as six strings. Gson fills it from JSON keys named in
 * @SerializedName, or the public constructor fills it, and it travels between Android components
 * as a Parcelable. writeToParcel writes the six fields in a fixed order. The Parcel constructor,
 * reached through CREATOR, reads them back in that same order, so the two lists must change
 * together.
 */
package com.global.skillindia.JSONSchemas;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class LiveClassesDTO implements Parcelable {

    @SerializedName("category")
    @Expose
    private String category;
    /**
     * Filled from JSON key "category_id". Read through getCategoryId and written through
     * setCategoryid.
     */
    @SerializedName("category_id")
    @Expose
    private String categoryid;
    /**
     * Despite the field name, Gson fills this from the JSON key "sub_category".
     */
    @SerializedName("sub_category")
    @Expose
    private String subCategoryId;
    @SerializedName("live_class_section")
    @Expose
    private String live_class_section;
    @SerializedName("live_class_url")
    @Expose
    private String live_class_url;
    @SerializedName("live_class_time")
    @Expose
    private String live_class_time;


    /**
     * Each readString takes the next string in the parcel, so position alone decides the field.
     * Swapping two lines here, or in writeToParcel, silently swaps values instead of failing.
     */
    protected LiveClassesDTO(Parcel in) {
        category = in.readString();
        categoryid = in.readString();
        subCategoryId = in.readString();
        live_class_section = in.readString();
        live_class_url = in.readString();
        live_class_time = in.readString();
    }

    public String getLive_class_time() {
        return live_class_time;
    }

    public void setLive_class_time(String live_class_time) {
        this.live_class_time = live_class_time;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getCategoryId() {
        return categoryid;
    }

    public void setCategoryid(String categoryid) {
        this.categoryid = categoryid;
    }

    public String getSubCategoryId() {
        return subCategoryId;
    }

    public void setSubCategoryId(String subCategoryId) {
        this.subCategoryId = subCategoryId;
    }

    public String getLive_class_section() {
        return live_class_section;
    }

    public void setLive_class_section(String live_class_section) {
        this.live_class_section = live_class_section;
    }

    public String getLive_class_url() {
        return live_class_url;
    }

    public void setLive_class_url(String live_class_url) {
        this.live_class_url = live_class_url;
    }

    public LiveClassesDTO(String category, String categoryid, String subCategoryId,
                          String live_class_section, String live_class_url, String live_class_time) {
        super();
        this.category = category;
        this.categoryid = categoryid;
        this.subCategoryId = subCategoryId;
        this.live_class_section = live_class_section;
        this.live_class_url = live_class_url;
        this.live_class_time = live_class_time;
    }

    /**
     * Android looks up this static field by name to rebuild instances. newArray only allocates a
     * typed array with null slots.
     */
    public static final Creator<LiveClassesDTO> CREATOR = new Creator<LiveClassesDTO>() {
        @Override
        public LiveClassesDTO createFromParcel(Parcel in) {
            return new LiveClassesDTO(in);
        }

        @Override
        public LiveClassesDTO[] newArray(int size) {
            return new LiveClassesDTO[size];
        }
    };

    /**
     * Returns 0 because no field is a file descriptor that would need a special flag.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Null fields are written as null strings and come back as null, so no field needs a default.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(category);
        dest.writeString(categoryid);
        dest.writeString(subCategoryId);
        dest.writeString(live_class_section);
        dest.writeString(live_class_url);
        dest.writeString(live_class_time);
    }
}
