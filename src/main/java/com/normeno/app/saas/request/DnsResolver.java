/*
 * Resolves host names for OkHttp through a DnsManager built from three resolvers. It falls back to
 * Dns.SYSTEM when the manager is missing, the host is an IP literal or localhost, the query yields
 * nothing, or any step throws IOException. Each string the query returns is expanded with
 * InetAddress.getAllByName, and the results are merged into one list.
 */
package com.normeno.app.saas.request;

import com.qiniu.android.dns.DnsManager;
import com.qiniu.android.dns.IResolver;
import com.qiniu.android.dns.NetworkInfo;
import com.qiniu.android.dns.http.DnspodFree;
import com.qiniu.android.dns.local.AndroidDnsServer;
import com.qiniu.android.dns.local.Resolver;

import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import okhttp3.Dns;

/**
 * OkHttp 的 DNS 实现：先用自定义解析器查询，无结果或出错时回退到系统 DNS
 */

public class DnsResolver implements Dns {
    /**
     * Stays null if the constructor caught UnknownHostException; lookup then sends every host to
     * the system resolver.
     */
    private DnsManager dnsManager;
    public DnsResolver() {
        try {
            IResolver[] resolvers = new IResolver[3];
            resolvers[0] = AndroidDnsServer.defaultResolver();
            resolvers[1] = new Resolver(InetAddress.getByName(""));
            resolvers[2] = new DnspodFree();
            dnsManager = new DnsManager(NetworkInfo.normal, resolvers);
        } catch (UnknownHostException e) {
            // The exception is swallowed, so construction still succeeds.
            e.printStackTrace();
        }
    }
    @Override
    public List<InetAddress> lookup(String hostname) throws UnknownHostException {
        List<InetAddress> list;

        // IP literals and this machine need no DNS server.
        if(dnsManager == null || DnsManager.validIP(hostname) || "localhost".equalsIgnoreCase(hostname)){
            return Dns.SYSTEM.lookup(hostname);
        }
        try {
            String[] strings = dnsManager.query(hostname);
            if(strings == null || strings.length == 0){
                return Dns.SYSTEM.lookup(hostname);
            }
            list = new ArrayList<>();
            // The addresses keep the order of the strings the query returned.
            for (String host : strings) {
                list.addAll(Arrays.asList(InetAddress.getAllByName(host)));
            }
            return list;

        } catch (IOException e) {
            // UnknownHostException from getAllByName is also an IOException, so one bad entry
            // discards the whole partial list and falls back.
            e.printStackTrace();
            return Dns.SYSTEM.lookup(hostname);
        }
    }
}
