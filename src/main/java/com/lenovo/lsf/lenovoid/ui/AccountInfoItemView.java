package com.lenovo.lsf.lenovoid.ui;

import android.view.ViewGroup;
import android.widget.TextView;

/**
 * This class is used to show one display information.
 *
 */
final class AccountInfoItemView {
	private ViewGroup container;
	private TextView title;
	private TextView hint;
	final AccountInfoActivity activity;
	
	/**
	 * Constructor
	 * 
	 * @param activity Owner activity
	 * @param resId The resource id of its container.
	 */
	public AccountInfoItemView(AccountInfoActivity activity, int resId){
		// Must be built after the activity's layout is set. The container has to hold children
		// with the ids android.R.id.title and android.R.id.hint.
		this.activity = activity;
		this.container = (ViewGroup)activity.findViewById(resId);
		this.title = (TextView)container.findViewById(android.R.id.title);
		this.hint = (TextView)container.findViewById(android.R.id.hint);
	}

	/**
	 * This method is used to set title of this item.
	 * @param titleId The resource id of its title.
	 */
	protected final void setTitle(int titleId) {
		// Takes a string resource id, not literal text.
		title.setText(titleId);
	}

	/**
	 * This method is used to set hint of this item.
	 * @param hintId The resource id of its hint.
	 */
	protected final void setHint(int hintId) {
		hint.setText(hintId);
	}

	/**
	 * This method is used to set its hint.
	 * @param hint The hint string of this item.
	 */
	protected final void setHint(String hint) {
		this.hint.setText(hint);
	}

	/**
	 * This method is used to make this item clickable.
	 */
	protected final void setClickable() {
		// Only turns clicking on; nothing here turns it off again.
		container.setClickable(true);
	}

}
