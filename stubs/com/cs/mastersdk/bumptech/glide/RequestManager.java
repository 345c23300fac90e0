/*
 * Stand-in for Glide's RequestManager (see Glide): load(url) starts a request for that URL.
 */
package com.cs.mastersdk.bumptech.glide;

public final class RequestManager {

    public RequestBuilder load(String url) {
        return new RequestBuilder(url);
    }
}
