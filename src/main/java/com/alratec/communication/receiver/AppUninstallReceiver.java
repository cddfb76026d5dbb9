/*
 * Logs the user out through Commander when a package removed, replaced or added broadcast names
 * the package in PACKAGE_NAME; other packages and actions change nothing.
 */
package com.alratec.communication.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.alratec.communication.sdk.Commander;

public class AppUninstallReceiver extends BroadcastReceiver {
	private static final String PACKAGE_NAME = "com.example.octopus";	
	@Override
	public void onReceive(Context context, Intent intent) {
		// All three actions take the same path; the package check happens in logout.
		if (intent.getAction().equals("android.intent.action.PACKAGE_REMOVED")) {
			logout(intent);
		} else if (intent.getAction().equals("android.intent.action.PACKAGE_REPLACED")) {
			logout(intent);
		} else if (intent.getAction().equals("android.intent.action.PACKAGE_ADDED")) {
			logout(intent);
		}
	}
	
	private void logout(Intent intent){
		// package broadcasts carry "package:<name>", so compare only the name part
		if (intent.getData() != null && PACKAGE_NAME.equals(intent.getData().getSchemeSpecificPart())) {
			Commander.logout();
		}
	}
}
