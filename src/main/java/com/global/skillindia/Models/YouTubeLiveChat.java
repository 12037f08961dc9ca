/*
 * Wraps a YouTube Data API LiveChatMessageListResponse in a public field that callers read or
 * replace directly.
 */
package com.global.skillindia.Models;

import com.google.api.services.youtube.model.LiveChatMessageListResponse;

public class YouTubeLiveChat {

    public LiveChatMessageListResponse liveChatMessages;

    public YouTubeLiveChat(LiveChatMessageListResponse liveChatMessages) {
        this.liveChatMessages = liveChatMessages;
    }
}
