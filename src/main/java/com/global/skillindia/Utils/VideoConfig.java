package com.global.skillindia.Utils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class VideoConfig {

    /**
     * YouTube Data API key. A placeholder: put the project's own key here.
     */
    public static final String API_KEY = "YOUR_YOUTUBE_API_KEY";

    private static final Pattern YOUTUBE_ID =
            Pattern.compile("(?:watch\\?(?:.*&)?v=|youtu\\.be/|embed/)([A-Za-z0-9_-]+)");

    public static String getApiKey() {
        return API_KEY;
    }

    /**
     * Returns the video id of a watch?v=, youtu.be/ or embed/ URL, e.g.
     * "https://youtu.be/abc123XYZ_-" gives "abc123XYZ_-". Returns null when the URL is null or
     * holds no id.
     */
    public static String extractYoutubeId(String url) {
        if (url == null) {
            return null;
        }
        Matcher matcher = YOUTUBE_ID.matcher(url);
        if (matcher.find()) {
            return matcher.group(1);
        }
        return null;
    }
}
