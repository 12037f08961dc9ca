/*
 * Wraps one settable activeLiveChatId string. CheckYoutubeIdDetailsModel holds it as its
 * liveStreamingDetails value.
 */
package com.global.skillindia.Models;

public class CheckLiveStreamDetails {
    private String activeLiveChatId;

    public CheckLiveStreamDetails(String activeLiveChatId) {
        this.activeLiveChatId = activeLiveChatId;
    }

    public String getActiveLiveChatId() {
        return activeLiveChatId;
    }

    public void setActiveLiveChatId(String activeLiveChatId) {
        this.activeLiveChatId = activeLiveChatId;
    }
}
