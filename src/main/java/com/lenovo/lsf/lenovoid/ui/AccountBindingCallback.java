/*
 * Passes the user's answer from an ActionCallback prompt to AccountBindingActivity: confirming
 * starts its permission check and launch, while cancel and back do nothing.
 */
package com.lenovo.lsf.lenovoid.ui;

import com.lenovo.lsf.lenovoid.utility.ActionCallback;

final class AccountBindingCallback implements ActionCallback{
	
	final AccountBindingActivity activity;
	AccountBindingCallback(AccountBindingActivity activity){
		this.activity = activity;
	}
	
	@Override
	public final void onConfirm(){
		activity.checkPermissionsAndStart();
	}
	
	@Override
	public final void onCancel(){
		
	}
	
	@Override
	public final void onBack(){

	}

}
