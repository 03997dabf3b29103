/*
 * Binds AccountLoginActivity's mViewPrivilege field to its layout view on construction, and clears
 * it again on unbind.
 */
package com.lordalio.module.user.account;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lordalio.R;

public class AccountLoginActivity_ViewBinding implements Unbinder {
	private AccountLoginActivity target;

	public AccountLoginActivity_ViewBinding(AccountLoginActivity target, View source) {
		this.target = target;

		target.mViewPrivilege = Utils.findRequiredViewAsType(source, R.id.mViewPrivilege, "field 'mViewPrivilege'", LinearLayout.class);
	}

	@Override
	public void unbind() {
		AccountLoginActivity target = this.target;
		// target is nulled on the first unbind, so a second call throws.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		target.mViewPrivilege = null;
	}
}
