/*
 * Gives HubFindCallback's methods, typed by Type, to HTTPS command results and adds none of its
 * own.
 */
package com.alratec.communication.sdk;

import com.alratec.networkconfig.sdk.HubFindCallback;

public interface HttpsCmdCallback<Type> extends HubFindCallback<Type> {
}
