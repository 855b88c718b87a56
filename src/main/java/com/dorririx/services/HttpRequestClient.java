/*
 * Wraps one DefaultHttpClient together with the GET and POST requests last handed to it, so the
 * pool in HttpClientFactory can abort or clear them. Equality depends only on a random id.
 */
package com.dorririx.Services;

import java.util.Random;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpParams;

public class HttpRequestClient {
    /**
     * Drawn once per instance from a new Random; equals and the pool's list removal depend on it.
     */
    int id;
    DefaultHttpClient httpClient;
    HttpPost postRequest;
    HttpGet getRequest;
    /**
     * Starts as Default and changes only through setType; the pool matches idle clients on this
     * value.
     */
    ConnectionType type = ConnectionType.Default;

    public HttpRequestClient() {
        this.httpClient = new DefaultHttpClient();
        id = new Random().nextInt();
    }

    public HttpRequestClient(ClientConnectionManager man, HttpParams par) {
        this.httpClient = new DefaultHttpClient(man, par);
        id = new Random().nextInt();
    }

    public HttpRequestClient(HttpParams par) {
        this.httpClient = new DefaultHttpClient(par);
        id = new Random().nextInt();
    }

    /**
     * Keeps the id, type and stored requests but replaces the underlying client, so requests
     * already sent go on through the old one.
     */
    public HttpRequestClient applyParams(HttpParams par) {
        this.httpClient = new DefaultHttpClient(par);
        return this;
    }

    public void setGetRequest(HttpGet r) {
        this.getRequest = r;
    }

    public void setPostRequest(HttpPost r) {
        this.postRequest = r;
    }

    /**
     * Forgets the stored requests without aborting them; used when a client goes back to the idle
     * list.
     */
    public void clearRequests() {
        if (this.getRequest != null) {
            this.getRequest = null;
        }
        if (this.postRequest != null) {
            this.postRequest = null;
        }
    }

    /**
     * Aborts whichever stored requests exist but keeps the references until clearRequests.
     */
    public void abortRequests() {
        if (this.getRequest != null) {
            this.getRequest.abort();
        }
        if (this.postRequest != null) {
            this.postRequest.abort();
        }
    }

    public int getId() {
        return id;
    }

    public void setType(ConnectionType type) {
        this.type = type;
    }

    public ConnectionType getType() {
        return this.type;
    }

    public DefaultHttpClient getHttpClient() {
        return this.httpClient;
    }

    /**
     * Two instances are equal when their random ids match, whatever client they wrap.
     */
    @Override
    public boolean equals(Object o) {
        return o instanceof HttpRequestClient && ((HttpRequestClient) o).getId() == id;
    }

}
