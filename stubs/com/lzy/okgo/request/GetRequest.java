// Stand-in for OkGo's GetRequest (not served): a GET made with the real okhttp.
package com.lzy.okgo.request;

import java.io.IOException;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class GetRequest<T> {
    private final OkHttpClient client;
    private final String url;

    public GetRequest(OkHttpClient client, String url) {
        this.client = client;
        this.url = url;
    }

    public Response execute() throws IOException {
        return client.newCall(new Request.Builder().url(url).build()).execute();
    }
}
