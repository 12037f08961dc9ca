/*
 * Embeds a YouTube live chat beside a video hosted by YouTubePlayerActivity, listing the chat's
 * messages and posting new ones through the YouTube Data API client. The chat id comes in through
 * newInstance's arguments, and the API client is built in onCreateView from tokens kept in shared
 * preferences. Every list and insert call runs on one shared single-thread executor and then posts
 * to the RecyclerView's UI thread, so calls finish in the order they were queued. The first loaded
 * list creates the adapter and starts the video; later loads replace its data. authorize and
 * getService produce credentials from a browser sign-in or from a stored JSON copy.
 */
package com.global.skillindia.Fragments;

import android.app.ActivityManager;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.global.skillindia.Activities.LessonActivity;
import com.global.skillindia.Activities.YouTubePlayerActivity;
import com.global.skillindia.Adapters.YouTubeLiveChatAdapter;
import com.global.skillindia.CrendentialModel;
import com.global.skillindia.Models.YouTubeLiveChat;
import com.global.skillindia.R;
import com.global.skillindia.Utils.Helpers;
import com.global.skillindia.YTAuthService;
import com.google.api.client.auth.oauth2.AuthorizationCodeRequestUrl;
import com.google.api.client.auth.oauth2.Credential;
import com.google.api.client.extensions.java6.auth.oauth2.AuthorizationCodeInstalledApp;
import com.google.api.client.extensions.jetty.auth.oauth2.LocalServerReceiver;
import com.google.api.client.googleapis.auth.oauth2.GoogleAuthorizationCodeFlow;
import com.google.api.client.googleapis.auth.oauth2.GoogleClientSecrets;
import com.google.api.client.googleapis.auth.oauth2.GoogleCredential;
import com.google.api.client.http.javanet.NetHttpTransport;
import com.google.api.client.json.JsonFactory;
import com.google.api.client.json.jackson2.JacksonFactory;
import com.google.api.services.youtube.YouTube;
import com.google.api.services.youtube.model.LiveChatMessage;
import com.google.api.services.youtube.model.LiveChatMessageListResponse;
import com.google.api.services.youtube.model.LiveChatMessageSnippet;
import com.google.api.services.youtube.model.LiveChatTextMessageDetails;
import com.google.gson.Gson;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.security.GeneralSecurityException;
import java.util.Arrays;
import java.util.Collection;
import java.util.Objects;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link YouTubeLiveChatFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class YouTubeLiveChatFragment extends Fragment {
    /**
     * Bundle key under which newInstance stores the chat id and onCreate reads it back.
     */
    private static final String ARG_LIVE_CHAT_ID = "param1";
    private static final String ARG_PARAM2 = "param2";
    private String mliveChatId;
    private String mParam2;


    /**
     * Passed to the client builder in getService as the application name sent with requests.
     */
    private static final String APPLICATION_NAME = "Android client 1";
    /**
     * OAuth scope requested by the authorization flow in authorize.
     */
    private static final Collection<String> SCOPES =
            Arrays.asList("https://www.googleapis.com/auth/youtube.force-ssl");

    private static final JsonFactory JSON_FACTORY = JacksonFactory.getDefaultInstance();

    /**
     * Classpath resource, resolved from the root, holding the OAuth client configuration; both
     * authorize and getService load it.
     */
    private static final String CLIENT_SECRETS = "client_secret.json";
    // Chat calls run one after another off the UI thread, so a list fetched after a send shows it.
    private static final ExecutorService CHAT_CALLS = Executors.newSingleThreadExecutor();

    /**
     * Assigned once in onCreateView; list and insert requests are built from it, so neither can
     * run before then.
     */
    private YouTube youTubeService;
    private YTAuthService service;

    private RecyclerView liveChatRecyclerView;
    private ImageButton sendBtn;
    private EditText liveChatMessageText;
    /**
     * Written on the executor thread and read later in a posted UI task; if another fetch finishes
     * in between, the UI shows that newer result.
     */
    private LiveChatMessageListResponse listResponse;
    private LiveChatMessageListResponse newListResponse = new LiveChatMessageListResponse();

    /**
     * Null until the first successful list load; that null state is what marks a load as the
     * first.
     */
    private YouTubeLiveChatAdapter adapter;

    private final String TAG = "YTLiveChat";

    /**
     * Assigned in onCreateView; sending, getService and authorize all read it, so they depend on
     * the view having been created.
     */
    SharedPreferences preferences;

    public YouTubeLiveChatFragment() {
        // Required empty public constructor
    }

    /**
     * Compares the given class name with each running service's class; Integer.MAX_VALUE places no
     * limit on how many running services are examined.
     */
    private boolean isMyServiceRunning(Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) getActivity().getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo serviceInfo : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(serviceInfo.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param liveChatId Parameter 1.
     * @return A new instance of fragment YouTubeLiveChatFragment.
     */
    public static YouTubeLiveChatFragment newInstance(String liveChatId) {
        // The arguments Bundle is kept by the framework when the fragment is re-created, so
        // onCreate can read the id again after a restore.
        YouTubeLiveChatFragment fragment = new YouTubeLiveChatFragment();
        Bundle args = new Bundle();
        args.putString(ARG_LIVE_CHAT_ID, liveChatId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments mliveChatId stays null, and list and insert requests then carry a null
        // chat id.
        if (getArguments() != null) {
            mliveChatId = getArguments().getString(ARG_LIVE_CHAT_ID);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_you_tube_live_chat, container, false);
        liveChatRecyclerView = view.findViewById(R.id.live_chat_recycler_view);
        liveChatMessageText = view.findViewById(R.id.chat_input_edit_text);
        sendBtn = view.findViewById(R.id.live_chat_send_btn);

        preferences = getActivity().getSharedPreferences(Helpers.SHARED_PREF, Context.MODE_PRIVATE);

        // Tokens from an earlier session, or null on first use; both are handed to getInstance.
        String accessToken = preferences.getString("accessToken", null);
        String refreshToken = preferences.getString("refreshToken", null);

        Log.d(TAG, mliveChatId);

        try {


            service = new YTAuthService();
            youTubeService = service.getInstance(getActivity(), accessToken, refreshToken);

            // Only a non-null service has the tokens held in YTAuthService's static fields written
            // back and triggers the first list load.
            if (youTubeService != null) {
                preferences.edit().putString("accessToken", YTAuthService.access_token).commit();
                preferences.edit().putString("refreshToken", YTAuthService.refresh_token).commit();

                getListOfLiveChat();

            }

            // Attached only if the service step above did not throw; otherwise the button gets no
            // listener.
            sendBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // If there is no message in the live chat input then show this message
                    if (liveChatMessageText.getText().toString().trim().isEmpty() || liveChatMessageText.getText().toString().trim() == "")
                    {
                        Toast.makeText(getActivity(), "Please insert some text", Toast.LENGTH_SHORT).show();
                    }
                    else
                    {
                        try {
                            // sendLiveChatMessage only queues the insert, and the fetch queued
                            // next runs after it on the same single thread, so this reload sees
                            // the new message once the insert succeeds.
                            sendLiveChatMessage();
                            getListOfLiveChat();
                        } catch (IOException e) {
                            Log.d(TAG + "Catch1", Objects.requireNonNull(e.getMessage()));                        }
                        catch (GeneralSecurityException e) {
                            Log.d(TAG + "Catch3", Objects.requireNonNull(e.getMessage()));
                        }
                    }
                }
            });

        } catch (GeneralSecurityException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return view;
    }

    //Send YouTube live message
    private void sendLiveChatMessage() throws IOException, GeneralSecurityException {
        LiveChatMessage liveChatMessage = new LiveChatMessage();
        LiveChatMessageSnippet liveChatMessageSnippet = new LiveChatMessageSnippet();
        liveChatMessageSnippet.setLiveChatId(mliveChatId);
        LiveChatTextMessageDetails liveChatTextMessageDetails = new LiveChatTextMessageDetails();
        liveChatTextMessageDetails.setMessageText(liveChatMessageText.getText().toString().trim());
        liveChatMessageText.setText("");
        liveChatMessageSnippet.setTextMessageDetails(liveChatTextMessageDetails);
        liveChatMessageSnippet.setType("textMessageEvent");
        liveChatMessage.setSnippet(liveChatMessageSnippet);

        YouTube.LiveChatMessages.Insert request = youTubeService.liveChatMessages().insert("snippet", liveChatMessage);
        // One-element array so the anonymous Runnable can store the result in a local declared
        // outside it.
        LiveChatMessage response[] = new LiveChatMessage[1];

        // The request runs off the main thread because Android forbids network calls there. When it
        // has ended, the list is reloaded twice from the UI thread.
        CHAT_CALLS.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    response[0] = request.execute();
                    Log.d("YTLiveChat", response[0].getSnippet().getDisplayMessage());

                    // Stores the sender's channel id when none is stored or it differs;
                    // initRecyclerView reads it when it builds the adapter.
                    if (!preferences.contains("authorChannelId") || !Objects.equals(preferences.getString("authorChannelId", null), response[0].getSnippet().getAuthorChannelId()))
                    {
                        SharedPreferences.Editor editor = preferences.edit();
                        editor.putString("authorChannelId", response[0].getSnippet().getAuthorChannelId());
                        editor.commit();
                    }

                } catch (IOException e) {
                    Log.d(TAG + "Catch", String.valueOf(e.getMessage()));
                    // The input was cleared before sending: the message goes back into it.
                    liveChatMessageText.post(() -> {
                        liveChatMessageText.setText(liveChatTextMessageDetails.getMessageText());
                        Toast.makeText(liveChatMessageText.getContext(), "Message not sent", Toast.LENGTH_SHORT).show();
                    });
                }
                // Posted whether the insert succeeded or threw IOException; any other exception
                // ends the task before this point.
                liveChatRecyclerView.post(() -> {
                    try {
                        getListOfLiveChat();
                        getListOfLiveChat();
                    } catch (GeneralSecurityException | IOException e) {
                        e.printStackTrace();
                    }
                });
            }
        });
    }

    //Get list of live messages in the live chat
    private void getListOfLiveChat() throws GeneralSecurityException, IOException {

        YouTube.LiveChatMessages.List request = youTubeService.liveChatMessages().list(mliveChatId, "snippet,authorDetails");

        Log.d(TAG, "Live Chat ID :  " + mliveChatId);
        LiveChatMessageListResponse response[] = {new LiveChatMessageListResponse()};

        CHAT_CALLS.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // Writes to a shared field. If execute throws, nothing is applied below.
                    listResponse = request.execute();
                    if (listResponse.getItems() != null && !listResponse.getItems().isEmpty())
                        Log.d("LiveChat", String.valueOf(listResponse.getItems().get(0).getSnippet().getDisplayMessage()));

                } catch (IOException e) {
                    e.printStackTrace();
                    return;
                }
                // The list is shown on the UI thread once the fetch has ended.
                liveChatRecyclerView.post(() -> {
                    if (listResponse != null) {
                        // The first successful load builds the RecyclerView and calls playVideo on
                        // the host; later loads only replace the adapter's data.
                        if (adapter == null)
                        {
                            initRecyclerView(listResponse);
                            // The target position equals the item count, one past the last index,
                            // for example 5 for five messages, which brings the newest message
                            // into view.
                            liveChatRecyclerView.smoothScrollToPosition(listResponse.getItems().size());
                            ((YouTubePlayerActivity)getActivity()).playVideo();
                        }
                        else
                        {
                            adapter.setData(listResponse);
                            liveChatRecyclerView.smoothScrollToPosition(listResponse.getItems().size());
                        }
                    }
                });
            }
        });
    }

    //Initialize RecyclerView
    private void initRecyclerView(LiveChatMessageListResponse listResponse)
    {
        // Wraps the response in the YouTubeLiveChat model and reads authorChannelId only here, so
        // an id stored later does not reach this adapter; it is null if no send has ever
        // succeeded.
        YouTubeLiveChat youTubeLiveChat = new YouTubeLiveChat(listResponse);
        adapter = new YouTubeLiveChatAdapter(getActivity(), youTubeLiveChat,preferences.getString("authorChannelId", null));
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        liveChatRecyclerView.setLayoutManager(layoutManager);
        liveChatRecyclerView.setAdapter(adapter);
    }

    /**
     * Playback resumes on every resume; the cast requires the host activity to be
     * YouTubePlayerActivity, as do the casts in getListOfLiveChat and authorize.
     */
    @Override
    public void onResume() {
        super.onResume();
        ((YouTubePlayerActivity) getActivity()).playVideo();

    }

    /**
     * Authorizes the installed application to access user's protected data.
     */
    public Credential authorize(final NetHttpTransport transport) throws IOException, InterruptedException {

        ((YouTubePlayerActivity) getActivity()).pauseVideo();

        // Load client secrets.
        InputStream in = LessonActivity.class.getResourceAsStream("/" + CLIENT_SECRETS);

        // The client secrets are read from the classpath root through LessonActivity's class; the
        // same file is loaded again in getService.
        GoogleClientSecrets clientSecrets =
                GoogleClientSecrets.load(JSON_FACTORY, new InputStreamReader(in));

        // Build flow and trigger user authorization request.
        final GoogleAuthorizationCodeFlow flow =
                new GoogleAuthorizationCodeFlow.Builder(transport, JSON_FACTORY, clientSecrets, SCOPES)
                        .build();

        // One-element arrays let the sign-in thread hand its results back to this method.
        final Credential[] credential = new Credential[1];
        final Intent[] browserIntent = new Intent[1];
        // Sign-in runs on its own thread, and join blocks the caller until LocalServerReceiver has
        // received the browser's redirect, so the calling thread is held for the whole sign-in.
        Thread authorizeThread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    credential[0] = new AuthorizationCodeInstalledApp(flow, new LocalServerReceiver())
                    {
                        @Override
                        protected void onAuthorization(AuthorizationCodeRequestUrl authorizationUrl) throws IOException {
                            String authUrl = authorizationUrl.build();
                            System.out.println(authUrl);

                            // The authorization URL opens in the device browser, and the redirect
                            // returns to the local receiver that AuthorizationCodeInstalledApp
                            // started.
                            browserIntent[0] = new Intent(Intent.ACTION_VIEW, Uri.parse(authUrl));
                            startActivity(browserIntent[0]);
                        }

                    }.authorize("user");
                } catch (IOException e) {
                    Log.d(TAG, Objects.requireNonNull(e.getLocalizedMessage()));
                }
            }
        });
        authorizeThread.start();
        authorizeThread.join();
        // A failed sign-in only logs inside the thread and leaves the slot null; this check turns
        // that into an IOException for the caller.
        if (credential[0] == null)
            throw new IOException("YouTube authorization failed");

        // The credential is saved as JSON under Credentials, which getService reads to skip the
        // browser next time.
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("Credentials", new Gson().toJson(credential[0]));
        editor.commit();

        Log.d("LiveChat", "Access token received: " + (credential[0].getAccessToken() != null));

        return credential[0];
    }


    /**
     *
     * @return service - YouTube Object
     * @throws GeneralSecurityException -
     * @throws IOException -
     */
    public YouTube getService() throws GeneralSecurityException, IOException, InterruptedException {

        NetHttpTransport httpTransport = new NetHttpTransport();
        Credential credential;

        Gson gson = new Gson();
        String credentialData = preferences.getString("Credentials", "");
        Log.d("YTLiveChat", "Crential Data stored: " + !credentialData.equals(""));

        // An empty or absent Credentials value means no earlier sign-in, so authorize runs.
        // Otherwise a GoogleCredential is rebuilt from the stored access token, refresh token and
        // expiry together with the client secrets, which lets the library refresh an expired
        // token.
        if (!credentialData.equals("")) {
            CrendentialModel stored = gson.fromJson(credentialData, CrendentialModel.class);
            Log.d("YTLiveChat", "Stored access token present: " + (stored.getAccessToken() != null));
            credential = new GoogleCredential.Builder().setJsonFactory(JSON_FACTORY).setTransport(httpTransport)
                    .setClientSecrets(GoogleClientSecrets.load(JSON_FACTORY, new InputStreamReader(LessonActivity.class.getResourceAsStream("/" + CLIENT_SECRETS))))
                    .build().setAccessToken(stored.getAccessToken()).setRefreshToken(stored.getRefreshToken())
                    .setExpirationTimeMilliseconds(stored.getExpirationTimeMilliseconds());
        } else
            credential = authorize(httpTransport);
        // The root URL comes from the skillindia.youtube system property, or from the default
        // shown, with its youtube/v3/ path removed, because the client library appends that
        // service path itself.
        return new YouTube.Builder(httpTransport, JSON_FACTORY, credential)
                .setRootUrl(System.getProperty("skillindia.youtube", "https://www.googleapis.com/youtube/v3/").replace("youtube/v3/", ""))
                .setApplicationName(APPLICATION_NAME)
                .build();
    }

}
