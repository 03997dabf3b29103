/*
 * Fills ReadBottomBar's annotated view fields from a source view and clears them again on unbind.
 * ButterKnife.bind(this) in ReadBottomBar finds this class by name and calls the constructor with
 * the bar as both target and source. Each lookup goes through a Utils.findRequired call, which
 * throws if the id is missing or the view has an unexpected type, and names the field in its
 * message.
 */
package com.lordalio.module.reader.menu;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lordalio.R;

public class ReadBottomBar_ViewBinding implements Unbinder {
    /**
     * Holds the bar until unbind. Null here marks the bindings as already cleared.
     */
    private ReadBottomBar target;

    public ReadBottomBar_ViewBinding(ReadBottomBar target, View source) {
        this.target = target;

        target.mReadBottomReward = Utils.findRequiredViewAsType(source, R.id.read_bottom_reward, "field 'mReadBottomReward'", ImageView.class);
        target.mTvReadCartoon = Utils.findRequiredViewAsType(source, R.id.tv_read_cartoon, "field 'mTvReadCartoon'", TextView.class);
        // Stays a plain View with no type check, since the field is declared as View.
        target.mViewReadCartoonDashLine = Utils.findRequiredView(source, R.id.view_read_cartoon_dash_line, "field 'mViewReadCartoonDashLine'");
        target.mReadBottomRedpacket = Utils.findRequiredViewAsType(source, R.id.read_bottom_redpacket, "field 'mReadBottomRedpacket'", ImageButton.class);
        target.mViewIconRedPacket = Utils.findRequiredViewAsType(source, R.id.view_icon_red_packet, "field 'mViewIconRedPacket'", LinearLayout.class);
        target.mReadBottomFavorite = Utils.findRequiredViewAsType(source, R.id.read_bottom_favorite, "field 'mReadBottomFavorite'", ImageButton.class);
        target.mReadBottomPpkin = Utils.findRequiredViewAsType(source, R.id.read_bottom_ppkin, "field 'mReadBottomPpkin'", ImageButton.class);
        target.mReadChapterComment = Utils.findRequiredViewAsType(source, R.id.read_chapter_comment, "field 'mReadChapterComment'", ImageButton.class);
        target.mReadBottomNightModeSwitcher = Utils.findRequiredViewAsType(source, R.id.read_bottom_night_mode_switcher, "field 'mReadBottomNightModeSwitcher'", ImageButton.class);
        target.mLayoutSubBottomReadingmenubar = Utils.findRequiredViewAsType(source, R.id.layout_sub_bottom_readingmenubar, "field 'mLayoutSubBottomReadingmenubar'", LinearLayout.class);
    }

    @Override
    public void unbind() {
        ReadBottomBar target = this.target;
        // A second unbind call fails here instead of silently nulling the fields again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Cleared before the fields, so the instance counts as unbound even if a later step were
        // to throw.
        this.target = null;

        target.mReadBottomReward = null;
        target.mTvReadCartoon = null;
        target.mViewReadCartoonDashLine = null;
        target.mReadBottomRedpacket = null;
        target.mViewIconRedPacket = null;
        target.mReadBottomFavorite = null;
        target.mReadBottomPpkin = null;
        target.mReadChapterComment = null;
        target.mReadBottomNightModeSwitcher = null;
        target.mLayoutSubBottomReadingmenubar = null;
    }
}
