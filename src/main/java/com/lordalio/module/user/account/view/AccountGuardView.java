package com.lordalio.module.user.account.view;

import android.content.Context;
import android.util.AttributeSet;

import com.lordalio.content.bean.user.TagUser;

/**
 * An avatar that carries the guard flag when its user guards the book.
 */
public class AccountGuardView extends AccountHeadView {

	public AccountGuardView(Context context) {
		super(context);
	}

	public AccountGuardView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setUp(TagUser user, boolean guard) {
		setUserWithBadge(user, guard);
	}

	public void setUser(TagUser user, boolean guard) {
		setUserWithBadge(user, guard);
	}
}
