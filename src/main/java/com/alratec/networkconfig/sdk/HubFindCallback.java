package com.alratec.networkconfig.sdk;

/**
 * Callback interface to notify caller the results of local Hub search. SDK CLI will callback once got results
 *
 * @param <Type>
 */
public interface HubFindCallback<Type> {

    /**
     * Response from Hub.
     * 
     * @param response
     * @param status: error code
     */
    public void onResponse(Type response, int status);
}
