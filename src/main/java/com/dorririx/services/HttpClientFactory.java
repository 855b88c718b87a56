/*
 * Pools HttpRequestClient instances by ConnectionType. Callers go through manageClient: obtain
 * takes an idle client of the requested type or builds a new one, and release clears its request
 * references and returns it to the idle list. A client is always in the active list while it is
 * out, and release acts only on clients found there. configureClient swaps an existing client's
 * underlying HTTP client for one with the timeouts of another type. All entry points are
 * synchronized on the class, so both lists change under one lock.
 */
package com.dorririx.Services;

import android.os.Build;

import com.dorririx.utils.FragmentNavigator;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;

public class HttpClientFactory {
    /**
     * Timeouts are in milliseconds: Default waits 20 s to connect and 20 s between reads, Long 30
     * s, and Long_Super 100 s.
     */
    static int connectTimeout = 20000;
    static int socketTimeout = 20000;
    private static int longConnectTimeout = 30000;
    private static int longSoTimeout = 30000;
    private static int superConnectTimeout = 100000;
    private static int superSoTimeout = 100000;


    /**
     * A client sits in exactly one list: active while a caller holds it, idle after release.
     */
    static List<HttpRequestClient> activeClients = new ArrayList<>();
    static List<HttpRequestClient> idleClients = new ArrayList<>();

    /**
     * Takes the first idle client whose getType() equals the request and removes it from the idle
     * list. Only when none matches is a new client built with a user agent and timeouts.
     */
    private synchronized static HttpRequestClient obtainClient(ConnectionType type) {
        HttpRequestClient client = null;
        if (!idleClients.isEmpty()) {
            Iterator<HttpRequestClient> iter = idleClients.iterator();
            while (iter.hasNext()) {
                HttpRequestClient _client = iter.next();
                if (_client.getType() == type) {
                    client = _client;
                    iter.remove();
                    break;
                }
            }
        }
        if (client == null) {
            BasicHttpParams params = new BasicHttpParams();

            // With versionCode 42 on SDK 23, the agent ends in "/42 (android; +23;)".
            String appVersion = "" + RegistrationManager.getAppVersion(FragmentNavigator.getContext());
            String userAgent = "LumoraAndroid/" + appVersion + " (android; +" + Build.VERSION.SDK_INT + ";)";
            HttpProtocolParams.setUserAgent(params, userAgent);

            switch (type) {
                case Long:
                    HttpConnectionParams.setConnectionTimeout(params, longConnectTimeout);
                    HttpConnectionParams.setSoTimeout(params, longSoTimeout);
                    break;
                case Long_Super:
                    HttpConnectionParams.setConnectionTimeout(params, superConnectTimeout);
                    HttpConnectionParams.setSoTimeout(params, superSoTimeout);
                    break;
                default:
                    HttpConnectionParams.setConnectionTimeout(params, connectTimeout);
                    HttpConnectionParams.setSoTimeout(params, socketTimeout);
                    break;
            }

            // Build a thread-safe client that reuses the default scheme registry.
            HttpRequestClient cl = new HttpRequestClient(params);
            // The first instance serves only to supply its params and scheme registry; it is then
            // dropped for a client that uses a ThreadSafeClientConnManager over the same registry.
            ClientConnectionManager manager = cl.getHttpClient().getConnectionManager();
            HttpParams params2 = cl.getHttpClient().getParams();
            client = new HttpRequestClient(new ThreadSafeClientConnManager(params2, manager.getSchemeRegistry()), params2);
        }
        // Both reused and new clients are recorded here, so a later release finds them.
        activeClients.add(client);
        return client;
    }

    private synchronized static void releaseClient(HttpRequestClient client) {
        // remove works through HttpRequestClient.equals, which compares ids. A client that is not
        // active, such as one released twice, is ignored and not added to the idle list again.
        if (activeClients.remove(client)) {
            // Only the stored request references are dropped; nothing in flight is aborted.
            client.clearRequests();
            idleClients.add(client);
        }
    }

    /**
     * obtain is unboxed, so it must not be null. When obtaining, client is ignored; when
     * releasing, type is ignored and null is returned.
     */
    public synchronized static HttpRequestClient manageClient(Boolean obtain, HttpRequestClient client, ConnectionType type) {
        if (obtain) {
            return obtainClient(type);
        } else {
            releaseClient(client);
            return null;
        }
    }

    /**
     * Uses the same timeout table as obtainClient but sets no user agent.
     */
    public synchronized static HttpRequestClient configureClient(HttpRequestClient client, ConnectionType type) {
        BasicHttpParams params = new BasicHttpParams();
        switch (type) {
            case Long:
                HttpConnectionParams.setConnectionTimeout(params, longConnectTimeout);
                HttpConnectionParams.setSoTimeout(params, longSoTimeout);
                break;
            case Long_Super:
                HttpConnectionParams.setConnectionTimeout(params, superConnectTimeout);
                HttpConnectionParams.setSoTimeout(params, superSoTimeout);
                break;
            default:
                HttpConnectionParams.setConnectionTimeout(params, connectTimeout);
                HttpConnectionParams.setSoTimeout(params, socketTimeout);
                break;
        }
        // applyParams builds a fresh DefaultHttpClient from these params alone, so the thread-safe
        // manager and user agent set in obtainClient do not carry over.
        return client.applyParams(params);
    }
}
