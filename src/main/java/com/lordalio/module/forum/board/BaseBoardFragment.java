/*
 * Base for forum board fragments: when a ConfigChangedMessage is delivered on the main thread,
 * each subclass runs its own resetFlags, and refresh here does nothing.
 */
package com.lordalio.module.forum.board;

import com.lordalio.base.BaseFragment2;
import com.lordalio.message.config.ConfigChangedMessage;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class BaseBoardFragment extends BaseFragment2 {

    public abstract void resetFlags();
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCongifChanged(ConfigChangedMessage message) {
        resetFlags();
    }
    @Override
    public void refresh() {

    }

}
