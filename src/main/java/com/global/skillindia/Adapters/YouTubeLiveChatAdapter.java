/*
 * Shows the messages of a YouTube live-chat list response, one row per message, in a layout that
 * holds two card variants: one for the viewer's own messages and one for everyone else's. The
 * current response is wrapped in a YouTubeLiveChat, and getItemCount and bind both read its
 * liveChatMessages items, so setData swaps the wrapper and redraws the whole list. bind picks
 * which card shows by comparing the stored authorChannelId with each message's author channel id.
 * It then fills both variants with the same text, name, time and avatar, so whichever is visible
 * is complete.
 */
package com.global.skillindia.Adapters;

import android.content.Context;
import android.os.Build;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.global.skillindia.Models.YouTubeLiveChat;
import com.global.skillindia.R;
import com.google.api.services.youtube.model.LiveChatMessageListResponse;
import com.google.api.services.youtube.model.LiveChatMessageSnippet;

import de.hdodenhof.circleimageview.CircleImageView;

import java.text.SimpleDateFormat;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.TimeZone;

/**
 * A single view type is used for all rows; own versus other is decided inside bind, not through
 * getItemViewType.
 */
public class YouTubeLiveChatAdapter extends RecyclerView.Adapter<YouTubeLiveChatAdapter.ViewHolderOthers> {

    Context context;
    YouTubeLiveChat youTubeLiveChat;
    /**
     * Channel id of the viewer, compared against each message's author; when null, every message
     * is drawn as someone else's.
     */
    String authorChannelId;

    /**
     * Holds the views of both cards, because every row inflates the same layout containing both;
     * rows differ only in which card and avatar are visible.
     */
    public class ViewHolderOthers extends RecyclerView.ViewHolder {
        CircleImageView circleImageView, circleImageViewOwn;
        TextView liveChatUserName, liveChatUserNameOwn;
        TextView timeStampLiveChat, timeStampLiveChatOwn;
        TextView textLiveChat, textLiveChatOwn;
        CardView othersCard, userCard;


        public ViewHolderOthers(View view) {
            super(view);

            othersCard = view.findViewById(R.id.others_card_live_chat);
            circleImageView = view.findViewById(R.id.user_image_live_chat);
            liveChatUserName = view.findViewById(R.id.live_chat_username);
            timeStampLiveChat = view.findViewById(R.id.timestamp_live_chat);
            textLiveChat = view.findViewById(R.id.text_live_chat);

            userCard = view.findViewById(R.id.users_card_live_chat);
            circleImageViewOwn = view.findViewById(R.id.own_image_live_chat);
            liveChatUserNameOwn = view.findViewById(R.id.live_chat_username_own);
            timeStampLiveChatOwn = view.findViewById(R.id.timestamp_live_chat_own);
            textLiveChatOwn = view.findViewById(R.id.text_live_chat_own);


        }

        /**
         * Reads the message at position from the adapter's current response, so position must be
         * below getItemCount; any exception thrown while binding is logged and the rest of the
         * binding is skipped.
         */
        public void bind(int position) {
            LiveChatMessageSnippet snippet = youTubeLiveChat.liveChatMessages.getItems().get(position).getSnippet();

            Log.d("verification", YouTubeLiveChatAdapter.this.authorChannelId + " : from constructor");
            Log.d("verification", youTubeLiveChat.liveChatMessages.getItems().get(position).getSnippet().getAuthorChannelId() + "  : from response");
            try {
                ///////////////////////// User Or Other Condition/////////////////////////


                if (YouTubeLiveChatAdapter.this.authorChannelId != null) {
                    if (YouTubeLiveChatAdapter.this.authorChannelId.equals(youTubeLiveChat.liveChatMessages.getItems().get(position).getSnippet().getAuthorChannelId())) {
                        userCard.setVisibility(View.VISIBLE);
                        othersCard.setVisibility(View.INVISIBLE);

                        circleImageViewOwn.setVisibility(View.VISIBLE);
                        circleImageView.setVisibility(View.INVISIBLE);
                    } else {
                        userCard.setVisibility(View.INVISIBLE);
                        othersCard.setVisibility(View.VISIBLE);

                        circleImageViewOwn.setVisibility(View.INVISIBLE);
                        circleImageView.setVisibility(View.VISIBLE);
                    }
                } else {
                    userCard.setVisibility(View.INVISIBLE);
                    othersCard.setVisibility(View.VISIBLE);

                    circleImageViewOwn.setVisibility(View.INVISIBLE);
                    circleImageView.setVisibility(View.VISIBLE);
                }

                // Both variants get the same text and name, so switching visibility alone is
                // enough to show the right one.
                textLiveChat.setText(snippet.getDisplayMessage());
                textLiveChatOwn.setText(snippet.getDisplayMessage());

                liveChatUserName.setText(youTubeLiveChat.liveChatMessages.getItems().get(position).getAuthorDetails().getDisplayName());
                liveChatUserNameOwn.setText(youTubeLiveChat.liveChatMessages.getItems().get(position).getAuthorDetails().getDisplayName());

                String timeStampString;

                String timeStamp;

                timeStamp = snippet.getPublishedAt().toString();

                // On API 26 and later, the ISO published time is moved to India Standard Time
                // ("IST" in ZoneId.SHORT_IDS) and shown as, for example, 10:00 UTC becoming "3:30
                // PM".
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    DateTimeFormatter format = DateTimeFormatter.ofPattern("h:mm a");
                    timeStampString = ZonedDateTime.parse(timeStamp, DateTimeFormatter.ISO_DATE_TIME).withZoneSameInstant(ZoneId.of("IST", ZoneId.SHORT_IDS)).format(format);
                    Log.d("LiveChatAdapter", timeStampString);

                } else {
                    // Published times are in UTC, with milliseconds.
                    SimpleDateFormat published = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
                    published.setTimeZone(TimeZone.getTimeZone("UTC"));
                    timeStampString = String.valueOf(published.parse(snippet.getPublishedAt().toString()));
                }
                timeStampLiveChat.setText(timeStampString);
                timeStampLiveChatOwn.setText(timeStampString);

                // Glide loads the author's profile image asynchronously into both avatars; only
                // the visible one matters to the user.
                Glide.with(context).load(youTubeLiveChat.liveChatMessages.getItems().get(position).getAuthorDetails().getProfileImageUrl()).into(circleImageView);
                Glide.with(context).load(youTubeLiveChat.liveChatMessages.getItems().get(position).getAuthorDetails().getProfileImageUrl()).into(circleImageViewOwn);

                Log.d("LiveChat", snippet.getDisplayMessage() + " : Display Message");
                Log.d("LiveChat", snippet.getAuthorChannelId() + " : Author Channel ID");
                Log.d("LiveChat", snippet.getPublishedAt() + " : Time Stamp");

            } catch (Exception e) {
                Log.e("YTliveChatAdapter", "onBind() : " + e.getMessage());
                e.printStackTrace();
            }
        }
    }

    public YouTubeLiveChatAdapter(Context context, YouTubeLiveChat youTubeLiveChat, String authorChannelId) {
        this.context = context;
        this.youTubeLiveChat = youTubeLiveChat;
        this.authorChannelId = authorChannelId;
    }

    @Override
    public ViewHolderOthers onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every row uses the same layout whatever viewType is, matching the single
        // ViewHolderOthers type.
        View rowItem = LayoutInflater.from(context).inflate(R.layout.live_chat_others_row_layout, parent, false);
        ViewHolderOthers holder = new ViewHolderOthers(rowItem);
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolderOthers holder, int position) {
        holder.bind(position);
    }

    @Override
    public int getItemCount() {
        // Reads the current response's item list on each call, so the count follows the latest
        // setData.
        return youTubeLiveChat.liveChatMessages.getItems().size();
    }

    /**
     * Replaces the whole message set with the new response and redraws every row; there is no
     * per-item diffing, so scroll-anchored animations do not apply.
     */
    public void setData(LiveChatMessageListResponse liveChatMessageListResponse) {
        this.youTubeLiveChat = new YouTubeLiveChat(liveChatMessageListResponse);
        notifyDataSetChanged();
    }

}
