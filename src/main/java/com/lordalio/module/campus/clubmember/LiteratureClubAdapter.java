/*
 * Binds each literature club into a row through the shared ViewHolder, showing its logo, name,
 * organisation name, book and member counts, and optionally a rank badge. With showRank set, the
 * first three ranks get coloured rounded backgrounds, every other rank a transparent one, and the
 * divider under the last row is hidden. Tapping a row opens the club's home page. addData and
 * updateData change the inherited mDatas list and refresh the list.
 */
package com.lordalio.module.campus.clubmember;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixneren.gluepudding.util.ImageLoadUtil;
import com.lordalio.R;
import com.lordalio.application.TangYuanApp;
import com.lordalio.content.bean.campus.LiteratureClub;
import com.lordalio.module.campus.LiteratureClubHomeActivity;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.List;

public class LiteratureClubAdapter extends ViewHolderAdapter<LiteratureClub> {

    /**
     * Fixed at construction, so every row of one adapter either shows ranks or hides them.
     */
    private final boolean showRank;

    public LiteratureClubAdapter(Context context,List<LiteratureClub> mDatas, int itemLayoutId, boolean showRank){
        super(context,mDatas, itemLayoutId);
        this.showRank = showRank;
    }

    @Override
    public void convert(ViewHolder holder, final LiteratureClub club) {
        // item rank 排名
        if (showRank) {
            TextView itemRankTv = holder.getView(R.id.tv_club_item_rank);
            // A new drawable is made for every bind, so a colour set here never reaches another
            // row's badge.
            GradientDrawable gradientDrawable = new GradientDrawable();
            gradientDrawable.setGradientType(GradientDrawable.RECTANGLE);
            gradientDrawable.setCornerRadius(4);

            String rankText = club.getTypeRank();
            // The rank is compared as text, so a value such as "01" matches none of the top three
            // and gets the default style.
            if ("1".equals(rankText)) {
                int bgcolor = TangYuanApp.getInstance().getResources().getColor(R.color.color_rank_no1);
                gradientDrawable.setColor(bgcolor);
                itemRankTv.setTextColor(-1);
            } else if ("2".equals(rankText)) {
                String bgcolor = "#30CBBD";
                gradientDrawable.setColor(Color.parseColor(bgcolor));
                itemRankTv.setTextColor(-1);
            } else if ("3".equals(rankText)) {
                String bgcolor = "#2992E1";
                gradientDrawable.setColor(Color.parseColor(bgcolor));
                itemRankTv.setTextColor(-1);
            } else {
                // A fully transparent background, with the grade colour for the text, marks every
                // rank below the top three.
                gradientDrawable.setColor(0x00000000);
                int aboveTextColor = TangYuanApp.getInstance().getResources().getColor(R.color.color_book_grade);
                itemRankTv.setTextColor(aboveTextColor);
            }
            itemRankTv.setGravity(Gravity.CENTER);
            itemRankTv.setBackgroundDrawable(gradientDrawable);
            itemRankTv.setText(rankText);
            itemRankTv.setVisibility(View.VISIBLE);

            // Example: with 10 clubs, only the row at position 9 hides its divider.
            if (holder.getPosition() == getCount() - 1) {
                holder.getView(R.id.view_rank_line).setVisibility(View.GONE);
            } else {
                holder.getView(R.id.view_rank_line).setVisibility(View.VISIBLE);
            }
        }else{
            // Without ranks the divider is hidden on every row.
            holder.getView(R.id.view_rank_line).setVisibility(View.GONE);
        }

        ImageLoadUtil.displayCircleImage(((ImageView)holder.getView(R.id.iv_club_logo)),
                club.getLogoUrl(),R.drawable.book_select);
        holder.setText2(R.id.tv_club_name,club.getName());
        holder.setText2(R.id.tv_college_name,club.getOrganizationName());
        // Counts get a text suffix, so 12 books are shown as "12部作品".
        holder.setText2(R.id.tv_club_book_count,Long.toString(club.getBookCount())+"部作品");
        holder.setText2(R.id.tv_club_member_count,Long.toString(club.getMemberCount())+"人");
        // 进入文学社的点击事件
        holder.getRootView().setOnClickListener(new View.OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, LiteratureClubHomeActivity.class);
                // The club is captured per bind, so each row opens its own club id.
                intent.putExtra("LiteratureClubId", club.getId());
                mContext.startActivity(intent);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    @Override
    public void addData(List<LiteratureClub> data) {
        // Unlike the base version, an empty list is ignored and no refresh happens.
        if(data!=null && data.size()>0){
            mDatas.addAll(data);
            this.notifyDataSetChanged();
        }
    }

    @Override
    public void updateData(List<LiteratureClub> data) {
        // A non-empty list replaces the contents and an empty one clears them, while null keeps
        // the current rows; the refresh runs in all three cases. The items are copied into mDatas,
        // so the caller's list is not kept.
        if(data != null && data.size() > 0){
            this.mDatas.clear();
            this.mDatas.addAll(data);
        }else if(data != null && data.size() == 0){
            this.mDatas.clear();
        }
        this.notifyDataSetChanged();
    }

}
