/*
 * Holds the liveStreamingDetails object. Reaching the chat id takes
 * getLiveStreamingDetails().getActiveLiveChatId(), and the first getter returns null if null was
 * passed or set.
 */
package com.global.skillindia.Models;

public class CheckYoutubeIdDetailsModel {
    private CheckLiveStreamDetails liveStreamingDetails;

    public CheckYoutubeIdDetailsModel(CheckLiveStreamDetails liveStreamingDetails) {
        this.liveStreamingDetails = liveStreamingDetails;
    }

    public CheckLiveStreamDetails getLiveStreamingDetails() {
        return liveStreamingDetails;
    }

    public void setLiveStreamingDetails(CheckLiveStreamDetails liveStreamingDetails) {
        this.liveStreamingDetails = liveStreamingDetails;
    }
}
