package com.jalvarel.soft.network;

import android.text.TextUtils;

import d.ac;
import d.ae;
import d.q;
import d.v;
import d.w;
import d.z;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Arrays;
import java.util.List;

public class HttpDns implements q {

    private String cacheDir;

    private z client;

    public HttpDns(String cacheDir) {
        this.cacheDir = cacheDir;
    }

    @Override
    public List<InetAddress> a(String hostname) throws UnknownHostException {
        if (hostname == null) {
            throw new UnknownHostException("hostname == null");
        }
        v url = new v.a_2()
                .a("http")
                .f("119.29.29.29")
                .g("d")
                .a("dn", hostname)
                .c();
        ac request = new ac.a_2()
                .a(url)
                .a()
                .d();
        try {
            ae response = getClient().a(request).b();
            if (response.d()) {
                String ipList = response.h().g();
                if (!TextUtils.isEmpty(ipList)) {
                    // the service may answer with several addresses separated by ';', only the first is used
                    return Arrays.asList(InetAddress.getAllByName(ipList.contains(";")
                            ? ipList.split(";")[0]
                            : ipList));
                }
            }
        } catch (IOException e) {
            // fall back to the system resolver below
        }
        return Arrays.asList(InetAddress.getAllByName(hostname));
    }

    private z getClient() {
        if (client == null) {
            client = new z.a_2()
                    .b(new w() {
                        @Override
                        public ae a(w.a_2 chain) throws IOException {
                            // let lookup answers be cached for ten minutes
                            return chain.a(chain.a()).i()
                                    .a("Cache-Control", "max-age=600").a();
                        }
                    })
                    .a(new d.c_2(new File(cacheDir), 2 * 1024 * 1024))
                    .c();
        }
        return client;
    }
}
