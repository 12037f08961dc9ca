/*
 * Mutable holder for credential data: token strings, an expiry value, a token server URL and the
 * helper objects tied to them. Each setter stores its argument as given, with no validation, and
 * each getter returns the stored reference. So null is accepted everywhere, and callers sharing
 * one instance see each other's changes.
 */
package com.global.skillindia;

import java.util.ArrayList;

public class CrendentialModel {
    private String accessToken;
    /**
     * Zero until set; the setter accepts any long, including negatives.
     */
    private long expirationTimeMilliseconds;
    private String refreshToken;
    /**
     * Starts empty and has no accessor, so only code in this package can reach it.
     */
    ArrayList<Object> refreshListeners = new ArrayList<>();
    private String tokenServerEncodedUrl;
    /**
     * Package-private like the other helper fields, so same-package code can assign them without
     * the setters.
     */
    ClientAuthentication clientAuthentication;
    JsonFactory jsonFactory;
    Method method;
    Lock lock;
    Transport transport;

    public String getAccessToken() {
        return accessToken;
    }

    public ClientAuthentication getClientAuthentication() {
        return clientAuthentication;
    }

    public long getExpirationTimeMilliseconds() {
        return expirationTimeMilliseconds;
    }

    public JsonFactory getJsonFactory() {
        return jsonFactory;
    }

    public Lock getLock() {
        return lock;
    }

    public Method getMethod() {
        return method;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public String getTokenServerEncodedUrl() {
        return tokenServerEncodedUrl;
    }

    public Transport getTransport() {
        return transport;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public void setClientAuthentication(ClientAuthentication clientAuthentication) {
        this.clientAuthentication = clientAuthentication;
    }

    public void setExpirationTimeMilliseconds(long expirationTimeMilliseconds) {
        this.expirationTimeMilliseconds = expirationTimeMilliseconds;
    }

    public void setJsonFactory(JsonFactory jsonFactory) {
        this.jsonFactory = jsonFactory;
    }

    public void setLock(Lock lock) {
        this.lock = lock;
    }

    public void setMethod(Method method) {
        this.method = method;
    }

    public void setRefreshToken(String refreshToken) {
        this.refreshToken = refreshToken;
    }

    public void setTokenServerEncodedUrl(String tokenServerEncodedUrl) {
        this.tokenServerEncodedUrl = tokenServerEncodedUrl;
    }

    public void setTransport(Transport transport) {
        this.transport = transport;
    }
}
