/*
 * Watches Android connectivity broadcasts and turns each one into a single callback on the main
 * thread. The callback carries the current availability and a wifi-or-mobile type. After
 * registerReceiver, every CONNECTIVITY_ACTION broadcast reaches onReceive, which posts an empty
 * message to a handler bound to the main looper. The handler then reads the state again through
 * isNetworkAvailable and getNetworkType and passes it to the listener set with setListener. The
 * stored context is used both for these queries and for registration, which unregisterReceiver
 * undoes.
 */
package com.alratec.communication.connectivity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.alratec.communication.sdk.ConstantDef;
import com.alratec.communication.utils.Logger;

public class NetworkConnectivityManager extends BroadcastReceiver{

	/**
	 * monitor for network connectivity changed.
	 */
	public interface NetworkConnectivityListener {
		public void onNetworkChanged(ConstantDef.NETWORK_STATE network_state, ConstantDef.NETWORK_TYPE network_type);
	}
	
	public static final String netAction = ConnectivityManager.CONNECTIVITY_ACTION;
	Context mContext;
	private boolean isRegistered = false;
	/**
	 * Only one listener is held, and setListener replaces it; while it is null the handler only
	 * logs.
	 */
	private NetworkConnectivityListener mListener = null;
	
	
	public NetworkConnectivityManager(Context context) {
		mContext = context;
	}
	
	public void setListener(NetworkConnectivityListener listener) {
		this.mListener = listener;
	}
	
	/**
	 * Returns AVAILABLE only when there is an active network and it reports itself available; a
	 * null context or a missing service also yields UNAVAILABLE.
	 */
	public ConstantDef.NETWORK_STATE getNetworkState() {
		if (mContext != null) {
			ConnectivityManager cm = (ConnectivityManager) mContext.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
			if (cm != null) {
				NetworkInfo info = cm.getActiveNetworkInfo();
				if ((null != info) && (info.isAvailable())) {

					return ConstantDef.NETWORK_STATE.AVAILABLE;
				}
			}
		}
		return ConstantDef.NETWORK_STATE.UNAVAILABLE;
	}
	
	/**
	 * Falls back to MOBILE whenever no answer is found: a null context or service, no active
	 * network, or an active type other than wifi or mobile.
	 */
	public ConstantDef.NETWORK_TYPE getNetworkType() {
		if (mContext != null) {
			ConnectivityManager cm = (ConnectivityManager) mContext.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
			if (cm != null) {	
				NetworkInfo info = cm.getActiveNetworkInfo();
				if (info != null) {
					if (info.getType() == ConnectivityManager.TYPE_WIFI) {
						return ConstantDef.NETWORK_TYPE.WIFI; 
					} else if (info.getType() == ConnectivityManager.TYPE_MOBILE) { 
						return ConstantDef.NETWORK_TYPE.MOBILE;
					}  
				}
			}
		}
		return ConstantDef.NETWORK_TYPE.MOBILE;
	}

	//get the network connect state
    public boolean isNetworkAvailable(Context ctx) {
    	if (ctx != null) {
    		ConnectivityManager cm = (ConnectivityManager) ctx.getApplicationContext()
    				.getSystemService(Context.CONNECTIVITY_SERVICE);
    		
    		if (cm != null) {
    			NetworkInfo info = cm.getActiveNetworkInfo(); 
    			if (info != null) {
    				return info.isAvailable();  	
    			}
    		}
    	}	
        return false; 
    }
    
    @Override
    public void onReceive(Context context, Intent intent) {
    	// The broadcast's extras are not read; the handler queries the system again when the
    	// posted message runs on the main thread.
    	if (TextUtils.equals(intent.getAction(), netAction)) {
    		handler.sendEmptyMessage(0);
    	} 
    }
    
    Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			if(isNetworkAvailable(mContext)){
				Logger.i("network is available"+getNetworkType());
				if (mListener != null) {
					mListener.onNetworkChanged(ConstantDef.NETWORK_STATE.AVAILABLE, getNetworkType());
				}
			}else{
				Logger.i("network is unavailable"+getNetworkType());
				if (mListener != null) {
					mListener.onNetworkChanged(ConstantDef.NETWORK_STATE.UNAVAILABLE, getNetworkType());
				}
			}
		} 	
    };
    
    public void unregisterReceiver() {
    	if (isRegistered && mContext != null) {
    		mContext.unregisterReceiver(this);
    		isRegistered = false;
    	}
    }

    public void registerReceiver() {
    	// The isRegistered flag turns repeated calls into no-ops, so registering twice, or
    	// unregistering a receiver that is not registered, never reaches the context.
    	if (!isRegistered && mContext != null) {
    		mContext.registerReceiver(this, new IntentFilter(netAction));
    		isRegistered = true;
    	}
    }
}
