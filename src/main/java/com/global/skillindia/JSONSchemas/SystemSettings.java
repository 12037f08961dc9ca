/*
 * Reads the allow_pdf_download setting from JSON as a string rather than a boolean, so callers
 * must compare its text.
 */
package com.global.skillindia.JSONSchemas;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SystemSettings {

    @SerializedName("allow_pdf_download")
    @Expose
    private String allowPdfDownload;

    public String getAllowPdfDownload() {
        return allowPdfDownload;
    }
}
