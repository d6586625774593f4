/*
 * Eagerly created singleton that owns one ServiceRequester, so all callers share a single
 * requester.
 */
package com.transsion.service;

public class ServiceManager {
    private static final ServiceManager INSTANCE = new ServiceManager();
    private final ServiceRequester requester = new ServiceRequester();

    public static ServiceManager getInstance() {
        return INSTANCE;
    }

    public ServiceRequester getRequester() {
        return requester;
    }
}
