/*
 * Keeps a Context so callers can ask CommanderBridge for a package's IBinder by passing only the
 * package name.
 */
package com.lenovo.linkapp.aidl;

import android.content.Context;
import android.os.IBinder;

import com.alratec.communication.sdk.CommanderBridge;

public class ICommanderImpl extends CommanderBridge {

    Context mContext;

    public ICommanderImpl(Context context) {
        mContext = context;
    }

    public IBinder getIBinder(String packageName) {
        return super.queryCommanderBridge(packageName,mContext);
    }
}
