/*
 * Builds a YouTube Data API client, reusing saved OAuth tokens when present and otherwise running
 * a browser sign-in. getInstance copies the caller's tokens into static fields and calls
 * getService, which reads them. With an access token, getService rebuilds a GoogleCredential from
 * client_secret.json; without one, it calls authorize. authorize runs the installed-app code flow
 * on a worker thread and waits for it. It then writes the credential and tokens back to the
 * statics, as the refresh listener also does, so later calls skip the sign-in.
 */
package com.global.skillindia;

import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.IBinder;
import android.util.Log;

import com.global.skillindia.Activities.LessonActivity;
import com.global.skillindia.Activities.YouTubePlayerActivity;
import com.google.api.client.auth.oauth2.AuthorizationCodeRequestUrl;
import com.google.api.client.auth.oauth2.Credential;
import com.google.api.client.auth.oauth2.CredentialRefreshListener;
import com.google.api.client.auth.oauth2.TokenErrorResponse;
import com.google.api.client.auth.oauth2.TokenResponse;
import com.google.api.client.extensions.java6.auth.oauth2.AuthorizationCodeInstalledApp;
import com.google.api.client.extensions.jetty.auth.oauth2.LocalServerReceiver;
import com.google.api.client.googleapis.auth.oauth2.GoogleAuthorizationCodeFlow;
import com.google.api.client.googleapis.auth.oauth2.GoogleClientSecrets;
import com.google.api.client.googleapis.auth.oauth2.GoogleCredential;
import com.google.api.client.http.javanet.NetHttpTransport;
import com.google.api.client.json.jackson2.JacksonFactory;
import com.google.api.services.youtube.YouTube;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.security.GeneralSecurityException;
import java.util.Arrays;
import java.util.Collection;
import java.util.Objects;

public class YTAuthService extends Service {
    private static final String TAG = "YTAuthService";

    private static final String APPLICATION_NAME = "Android client 1";
    private static final Collection<String> SCOPES =
            Arrays.asList("https://www.googleapis.com/auth/youtube.force-ssl");
    /**
     * Fully qualified because this package declares its own JsonFactory class with the same simple
     * name.
     */
    private static final com.google.api.client.json.JsonFactory JSON_FACTORY = JacksonFactory.getDefaultInstance();
    private static final String CLIENT_SECRETS = "client_secret_YOUR_CLIENT_ID.apps.googleusercontent.com.json";

    private static YouTube youTube;

    public static Credential credentialAuth;

    /**
     * Shared token state: a null access token sends getService to the interactive sign-in, and
     * both authorize and the refresh listener overwrite these values.
     */
    public static String access_token = null;
    public static String refresh_token = null;

    /**
     * The context must be a YouTubePlayerActivity, or the casts throw ClassCastException. Tokens
     * are stored first because getService reads the static fields, not these parameters; a null
     * access token forces the browser sign-in and blocks until it ends.
     */
    public YouTube getInstance(Context context, String access_token, String refresh_token) throws InterruptedException, GeneralSecurityException, IOException {
        Activity activity = (Activity) context;
        YTAuthService.access_token = access_token;
        YTAuthService.refresh_token = refresh_token;
        ((YouTubePlayerActivity) activity).pauseVideo();
        youTube = getService(context);
        return youTube;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Asks the system to recreate the service if its process is killed.
        return START_STICKY;
    }

    public YouTube getService(Context context) throws GeneralSecurityException, IOException, InterruptedException {

        final NetHttpTransport httpTransport = new NetHttpTransport();

        GoogleCredential googleCredential = null;
        Credential credential = null;

        if (access_token != null) {
            // client_secret.json must sit at the classpath root; it is looked up through
            // LessonActivity's class.
            InputStream in = LessonActivity.class.getResourceAsStream("/" + "client_secret.json");
            GoogleClientSecrets clientSecrets = GoogleClientSecrets.load(JSON_FACTORY, new InputStreamReader(in));
            googleCredential = new GoogleCredential.Builder()
                    .setJsonFactory(JSON_FACTORY)
                    .setTransport(httpTransport)
                    .setClientSecrets(clientSecrets)
                    .addRefreshListener(new CredentialRefreshListener() {
                        @Override
                        public void onTokenResponse(Credential credential, TokenResponse tokenResponse) throws IOException {
                            access_token = tokenResponse.getAccessToken();
                            refresh_token = tokenResponse.getRefreshToken();
                        }

                        @Override
                        public void onTokenErrorResponse(Credential credential, TokenErrorResponse tokenErrorResponse) throws IOException {

                        }
                    })
                    .build()
                    .setAccessToken(access_token)
                    .setRefreshToken(refresh_token);

            credential = googleCredential;
        }

        if (credential == null)

            credential = authorize(httpTransport, context);

        else
            Log.d(TAG, "googleCredential : " + (googleCredential.getAccessToken() != null ? "token set" : "no token"));

        // The skillindia.youtube system property can override the root URL. The youtube/v3/ suffix
        // is stripped because the client appends its own service path, so the default becomes the
        // bare googleapis host root.
        return new YouTube.Builder(httpTransport, JSON_FACTORY, credential)
                .setRootUrl(System.getProperty("skillindia.youtube", "https://www.googleapis.com/youtube/v3/").replace("youtube/v3/", ""))
                .setApplicationName(APPLICATION_NAME)
                .build();
    }

    /**
     * Blocks the caller until the browser sign-in ends, then stores the credential and its tokens
     * statically and returns it. It throws IOException when no credential was obtained.
     */
    public Credential authorize(final NetHttpTransport httpTransport, Context context) throws IOException, InterruptedException {

        InputStream in = LessonActivity.class.getResourceAsStream("/" + "client_secret.json");

        GoogleClientSecrets clientSecrets = GoogleClientSecrets.load(JSON_FACTORY, new InputStreamReader(in));

        final GoogleAuthorizationCodeFlow flow =
                new GoogleAuthorizationCodeFlow.Builder(
                        httpTransport, JSON_FACTORY, clientSecrets, SCOPES)
                        .setAccessType("offline")
                        .build();

        // One-element arrays let the anonymous classes below hand back results, since captured
        // locals must be effectively final.
        final Credential[] credential = new Credential[1];
        final Intent[] browserIntent = new Intent[1];

        // Runs the installed-app OAuth flow off the calling thread and waits for it to finish
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    AuthorizationCodeInstalledApp app = new AuthorizationCodeInstalledApp(flow, new LocalServerReceiver()) {
                        // Opens the authorization URL through an ACTION_VIEW intent, so the system
                        // browser shows the sign-in page.
                        @Override
                        protected void onAuthorization(AuthorizationCodeRequestUrl authorizationUrl) throws IOException {

                            String authUrl = authorizationUrl.build();
                            System.out.println(authUrl);

                            browserIntent[0] = new Intent(Intent.ACTION_VIEW, Uri.parse(authUrl));
                            context.startActivity(browserIntent[0]);
                        }
                    };
                    // Blocks until the local receiver gets the authorization code and exchanges it
                    // for tokens, keyed by the user id "user".
                    credential[0] = app.authorize("user");

                    Log.d(TAG, "authorize() : " + app.getReceiver().getRedirectUri());
                } catch (IOException e) {
                    // A failure leaves credential[0] null, which becomes an IOException after the
                    // join.
                    Log.d(TAG, Objects.requireNonNull(e.getLocalizedMessage()));
                }
            }
        });
        thread.start();
        // join() makes credential[0] visible here once the worker has finished. If authorize
        // threw, it is still null and the sign-in failed.
        thread.join();
        if (credential[0] == null)
            throw new IOException("YouTube authorization failed");

        Log.d(TAG, "time expiry : " + credential[0].getExpiresInSeconds());

        credentialAuth = credential[0];

        access_token = credentialAuth.getAccessToken();
        refresh_token = credentialAuth.getRefreshToken();

        return credentialAuth;
    }
}
