/*
 * Part of the stub backend (see StubBackend): stands in for the YouTube Data API v3 calls the app
 * makes, under /youtube/v3/ (the app reads this address from the system property
 * "skillindia.youtube"): videos?part=liveStreamingDetails (YouTubePlayerActivity), and
 * liveChat/messages list and insert as the google-api-services-youtube client sends them
 * (YouTubeLiveChatFragment). Videos are the YouTube links in the seed's lessons and live classes;
 * a live class with a live_chat_id is a live stream, and its chat keeps the messages posted to it.
 */
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import backend.StubBackend.Reply;
import backend.StubBackend.Req;

/**
 * Builds an in-memory table of video ids from the seed's lesson and live-class URLs, and a message
 * list for each live chat, when it is constructed. It then answers video lookups and chat list and
 * insert requests from those two maps, appending each inserted message so later lists return it.
 */
final class YouTube {
    private static final Pattern VIDEO_ID = Pattern.compile("(?:watch\\?v=|youtu\\.be/|embed/)([\\w-]{6,})");

    private final String base;
    private final JsonObject seed;
    /** video id -> active live chat id, or null for a video that is not live. */
    private final Map<String, String> videos = new LinkedHashMap<>();
    /** live chat id -> its messages, oldest first. */
    private final Map<String, List<Map<String, Object>>> chats = new HashMap<>();

    YouTube(String base, JsonObject seed, Lms lms) {
        this.base = base;
        this.seed = seed;
        for (JsonObject course : lms.each("courses")) {
            for (JsonElement s : course.getAsJsonArray("sections")) {
                for (JsonElement l : s.getAsJsonObject().getAsJsonArray("lessons")) {
                    String id = videoId(Lms.str(l.getAsJsonObject(), "video_url"));
                    if (id != null) {
                        videos.put(id, null);
                    }
                }
            }
        }
        for (JsonObject live : lms.each("live_classes")) {
            String id = videoId(Lms.str(live, "url"));
            String chatId = Lms.str(live, "live_chat_id");
            if (id != null) {
                videos.put(id, chatId);
            }
            if (chatId == null) {
                continue;
            }
            List<Map<String, Object>> messages = new ArrayList<>();
            for (JsonElement e : live.getAsJsonArray("chat")) {
                JsonObject m = e.getAsJsonObject();
                messages.add(message(chatId, messages.size() + 1, Lms.str(m, "channel_id"), Lms.str(m, "display_name"),
                        Lms.str(m, "text"), Lms.str(m, "published_at"), m.has("owner") && m.get("owner").getAsBoolean()));
            }
            chats.put(chatId, messages);
        }
    }

    Reply handle(String path, Req r) {
        if (path.equals("videos") && r.method.equals("GET")) {
            return Reply.json(videoList(r.p("id")));
        }
        if (path.equals("liveChat/messages")) {
            // Any Bearer token passes this check, unlike the real API, which answers 401 to a
            // token it cannot verify.
            if (r.authorization == null || !r.authorization.startsWith("Bearer ")) {
                return error(401, "Login Required", "required");
            }
            if (r.method.equals("GET")) {
                return list(r.p("liveChatId"));
            }
            if (r.method.equals("POST")) {
                return insert(r);
            }
        }
        return null;
    }

    private Map<String, Object> videoList(String ids) {
        List<Map<String, Object>> items = new ArrayList<>();
        for (String id : ids == null ? new String[0] : ids.split(",")) {
            if (!videos.containsKey(id)) {
                continue;
            }
            Map<String, Object> item = Lms.map("kind", "youtube#video", "etag", "v-" + id, "id", id);
            // liveStreamingDetails is sent whether or not the part parameter asks for it, while
            // the real API returns only the parts requested.
            if (videos.get(id) != null) {
                item.put("liveStreamingDetails", Lms.map("activeLiveChatId", videos.get(id)));
            }
            items.add(item);
        }
        return Lms.map("kind", "youtube#videoListResponse", "etag", "videos-" + items.size(), "items", items,
                "pageInfo", Lms.map("totalResults", items.size(), "resultsPerPage", items.size()));
    }

    private Reply list(String chatId) {
        List<Map<String, Object>> messages = chats.get(chatId);
        if (messages == null) {
            return error(404, "The live chat that you are trying to retrieve cannot be found.", "liveChatNotFound");
        }
        // Unlike the real API, pageToken is ignored, so every poll returns the whole chat, and the
        // polling interval is always 5000 ms.
        return Reply.json(Lms.map("kind", "youtube#liveChatMessageListResponse", "etag", "chat-" + messages.size(),
                "pollingIntervalMillis", 5000, "nextPageToken", String.valueOf(messages.size()),
                "pageInfo", Lms.map("totalResults", messages.size(), "resultsPerPage", messages.size()),
                "items", messages));
    }

    /** Posts snippet.textMessageDetails.messageText to snippet.liveChatId as the token's viewer. */
    private Reply insert(Req r) {
        JsonObject snippet = StubBackend.GSON.fromJson(new String(r.body, StandardCharsets.UTF_8), JsonObject.class)
                .getAsJsonObject("snippet");
        String chatId = Lms.str(snippet, "liveChatId");
        List<Map<String, Object>> messages = chats.get(chatId);
        if (messages == null) {
            return error(404, "The live chat that you are trying to insert a message into cannot be found.", "liveChatNotFound");
        }
        String text = Lms.str(snippet.getAsJsonObject("textMessageDetails"), "messageText");
        if (text == null || text.trim().isEmpty()) {
            return error(400, "The message text is required.", "messageTextRequired");
        }
        if (text.trim().length() > 200) {
            return error(400, "The message text may be up to 200 characters.", "messageTextInvalid");
        }
        String token = r.authorization.substring("Bearer ".length());
        String channelId = null;
        String name = null;
        for (JsonElement e : seed.getAsJsonArray("youtube_viewers")) {
            JsonObject viewer = e.getAsJsonObject();
            if (token.equals(Lms.str(viewer, "access_token"))) {
                channelId = Lms.str(viewer, "channel_id");
                name = Lms.str(viewer, "display_name");
            }
        }
        if (channelId == null) {
            // A token missing from youtube_viewers still posts, under a channel id made from its
            // hash code.
            channelId = "UC" + Integer.toHexString(token.hashCode());
            name = "Viewer " + channelId.substring(2);
        }
        Map<String, Object> message = message(chatId, messages.size() + 1, channelId, name, text.trim(),
                Instant.now().truncatedTo(ChronoUnit.MILLIS).toString(), false);
        messages.add(message);
        return Reply.json(message);
    }

    private Map<String, Object> message(String chatId, int number, String channelId, String name, String text,
                                        String publishedAt, boolean owner) {
        return Lms.map("kind", "youtube#liveChatMessage", "etag", chatId + "-" + number, "id", chatId + "." + number,
                "snippet", Lms.map("type", "textMessageEvent", "liveChatId", chatId, "authorChannelId", channelId,
                        "publishedAt", publishedAt, "hasDisplayContent", true, "displayMessage", text,
                        "textMessageDetails", Lms.map("messageText", text)),
                "authorDetails", Lms.map("channelId", channelId, "displayName", name,
                        "profileImageUrl", base + "uploads/youtube/" + channelId + ".png",
                        "isVerified", false, "isChatOwner", owner,
                        "isChatSponsor", false, "isChatModerator", false));
    }

    private static Reply error(int code, String message, String reason) {
        return Reply.json(code, Lms.map("error", Lms.map("code", code, "message", message,
                "errors", List.of(Lms.map("domain", "youtube.liveChat", "reason", reason, "message", message)))));
    }

    static String videoId(String url) {
        if (url == null) {
            return null;
        }
        Matcher m = VIDEO_ID.matcher(url);
        return m.find() ? m.group(1) : null;
    }
}
