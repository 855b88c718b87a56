/*
 * Timeout classes that HttpClientFactory uses to choose connect and socket timeouts.
 */
package com.dorririx.Services;

public enum ConnectionType {Default, Long, Long_Super}
