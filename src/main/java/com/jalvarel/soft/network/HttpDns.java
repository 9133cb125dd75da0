/*
 * Resolves host names for OkHttp by asking an HTTP lookup service first and using the system
 * resolver when that fails. lookup builds a GET request carrying the host name as the "dn" query
 * parameter and sends it through a client that getClient builds once. It turns the first address
 * of a non-empty answer into InetAddress objects. The client marks every response cacheable for
 * 600 seconds and keeps it in a 2 MiB disk cache under cacheDir, so repeated lookups of one name
 * within that window can be answered from disk.
 */
package com.jalvarel.soft.network;

import android.text.TextUtils;

import okhttp3.Cache;
import okhttp3.Dns;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Arrays;
import java.util.List;

public class HttpDns implements Dns {

    /**
     * Directory for the lookup cache; it is read only when getClient builds the client.
     */
    private String cacheDir;

    /**
     * Null until the first lookup, then reused for every later lookup.
     */
    private OkHttpClient client;

    public HttpDns(String cacheDir) {
        this.cacheDir = cacheDir;
    }

    @Override
    public List<InetAddress> lookup(String hostname) throws UnknownHostException {
        if (hostname == null) {
            throw new UnknownHostException("hostname == null");
        }
        // The system properties httpdns.host and httpdns.port can override the service address;
        // with the default port, looking up "example.org" requests /d?dn=example.org on port 80.
        HttpUrl url = new HttpUrl.Builder()
                .scheme("http")
                .host(System.getProperty("httpdns.host", "119.29.29.29"))
                .port(Integer.getInteger("httpdns.port", 80))
                .addPathSegment("d")
                .addQueryParameter("dn", hostname)
                .build();
        Request request = new Request.Builder()
                .url(url)
                .get()
                .build();
        // An unsuccessful status, an empty body or any IOException all lead to the system resolver
        // at the end.
        try {
            Response response = getClient().newCall(request).execute();
            if (response.isSuccessful()) {
                String ipList = response.body().string();
                if (!TextUtils.isEmpty(ipList)) {
                    // the service may answer with several addresses separated by ';', only the first is used
                    return Arrays.asList(InetAddress.getAllByName(ipList.contains(";")
                            ? ipList.split(";")[0]
                            : ipList));
                }
            }
            response.close();
        } catch (IOException e) {
            // fall back to the system resolver below
        }
        // Resolves the original host name, not the service's answer.
        return Arrays.asList(InetAddress.getAllByName(hostname));
    }

    /**
     * Synchronized so concurrent lookups create only one client and one cache on the directory.
     */
    private synchronized OkHttpClient getClient() {
        if (client == null) {
            client = new OkHttpClient.Builder()
                    .addNetworkInterceptor(new Interceptor() {
                        @Override
                        public Response intercept(Interceptor.Chain chain) throws IOException {
                            // let lookup answers be cached for ten minutes
                            return chain.proceed(chain.request()).newBuilder()
                                    .header("Cache-Control", "max-age=600").build();
                        }
                    })
                    .cache(new Cache(new File(cacheDir), 2 * 1024 * 1024))
                    .build();
        }
        return client;
    }
}
