/*
 * Shows a contest's books as a ranked list, each row with a rank badge, cover, title, author,
 * popularity, a finalist mark and, for votable books, a vote button. The list order is the
 * ranking, since the badge number comes from the position alone. The contest id field is read when
 * a vote button is tapped, so resetEssaycontestId changes the contest for later taps on rows
 * already bound. Data arrives through the constructor, updateDataset or appendDataset, each change
 * followed by notifyDataSetChanged.
 */
package com.lordalio.module.solicit.adapter;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixneren.gluepudding.util.ImageLoadUtil;
import com.ixneren.gluepudding.util.ViewUtil;
import com.lordalio.R;
import com.lordalio.application.TangYuanApp;
import com.lordalio.content.bean.solicit.basic.EssaycontestBookTag;
import com.lordalio.content.manager.AccountManager;
import com.lordalio.module.bookshlef.BookIndexActivity;
import com.lordalio.module.common.CommonDialog;
import com.lordalio.module.solicit.SolicitVoteActivity;

import java.util.ArrayList;
import java.util.List;

public class SolicitBookRanklistAdapter extends BaseAdapter {

    private Context context;
    private List<EssaycontestBookTag> dataset;
    /**
     * Contest the vote page is opened for; the vote listener reads this field at tap time rather
     * than copying it at bind time.
     */
    private int essaycontestId;

    public SolicitBookRanklistAdapter(Context context, List<EssaycontestBookTag> dataset, int essaycontestId) {
        this.context = context;
        if (dataset == null) {
            dataset = new ArrayList<EssaycontestBookTag>();
        }
        this.dataset = dataset;
        this.essaycontestId = essaycontestId;
    }

    /**
     * No notifyDataSetChanged is needed, because bound rows read this field only when their vote
     * button is tapped.
     */
    public void resetEssaycontestId(int essaycontestId) {
        this.essaycontestId = essaycontestId;
    }

    public void updateDataset(List<EssaycontestBookTag> dataset) {
        if (dataset != null) {
            this.dataset = dataset;
            notifyDataSetChanged();
        }
    }

    public void appendDataset(List<EssaycontestBookTag> dataset) {
        if (dataset != null) {
            this.dataset.addAll(dataset);
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return dataset == null ? 0 : dataset.size();
    }

    @Override
    public Object getItem(int position) {
        // Positions at or past the end give null; other positions return the stored book tag
        // itself.
        return dataset != null && dataset.size() > position ? dataset.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder viewHolder = null;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_solicit_book_ranklist, parent, false);
            viewHolder.tvRankNumber = (TextView) convertView.findViewById(R.id.tv_solicit_book_ranklist_ranknumber);
            viewHolder.ivBookFace = (ImageView) convertView.findViewById(R.id.iv_solicit_book_ranklist_bookface);
            viewHolder.ivFinalist = (ImageView) convertView.findViewById(R.id.iv_solicit_book_ranklist_finalist);
            viewHolder.tvBookName = (TextView) convertView.findViewById(R.id.tv_solicit_award_book_bookname);
            viewHolder.tvBookAuthor = (TextView) convertView.findViewById(R.id.tv_solicit_award_book_bookauthor);
            viewHolder.tvHot = (TextView) convertView.findViewById(R.id.tv_solicit_book_ranklist_hot);
            viewHolder.tvVote = (TextView) convertView.findViewById(R.id.tv_solicit_book_ranklist_vote);
            viewHolder.divideLine = convertView.findViewById(R.id.view_divide_line);
            // Cover sizing runs only when a row is inflated, because a recycled row keeps the size
            // set here.
            ViewUtil.setImageSize(context, viewHolder.ivBookFace, 320, 200, 0.25);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        final EssaycontestBookTag bookTag = dataset.get(position);
        if (bookTag.isNominated()) {
            viewHolder.ivFinalist.setVisibility(View.VISIBLE);
        } else {
            viewHolder.ivFinalist.setVisibility(View.GONE);
        }

        // A new rounded drawable is built on every bind so each row's badge has its own fill;
        // setCornerRadius takes the radius of 4 in pixels.
        GradientDrawable shape = new GradientDrawable();
        shape.setGradientType(GradientDrawable.RECTANGLE);
        float raduis = 4;
        shape.setCornerRadius(raduis);
        // The rank is position plus one: position 0 gives "1" with the main orange fill, positions
        // 1 and 2 give "2" and "3" with their own fills, all with white text, and position 3
        // onward, such as "4", gets light gray text.
        String typeRank = String.valueOf(position + 1);

        if ("1".equals(typeRank)) {
            shape.setColor(TangYuanApp.getInstance().getResources().getColor(R.color.tangyuan_main_orange));
            viewHolder.tvRankNumber.setTextColor(0xFFFFFFFF);
        } else if ("2".equals(typeRank)) {
            shape.setColor(0xFF30CBBD);
            viewHolder.tvRankNumber.setTextColor(0xFFFFFFFF);
        } else if ("3".equals(typeRank)) {
            shape.setColor(0xFF2992E1);
            viewHolder.tvRankNumber.setTextColor(0xFFFFFFFF);
        } else {
            shape.setColor(0x00000000);
            viewHolder.tvRankNumber.setTextColor(TangYuanApp.getInstance().getResources()
                    .getColor(R.color.tangyuan_light_gray));
        }
        viewHolder.tvRankNumber.setBackgroundDrawable(shape);
        viewHolder.tvRankNumber.setText(typeRank);

        ImageLoadUtil.displayImage(viewHolder.ivBookFace, bookTag.getAuthorTag().getCoverUrl(),
                R.drawable.nocover320_200);
        viewHolder.tvBookName.setText(bookTag.getAuthorTag().getName());
        viewHolder.tvBookAuthor.setText("by：" + bookTag.getAuthorTag().getAuthor().getNickName());
        viewHolder.tvHot.setText("" + bookTag.getRenqi());

        // The vote button shows only for votable books; without login a tap opens the login
        // dialog, otherwise the vote page gets the contest id, the book id and a label for the
        // page the vote came from.
        if (bookTag.isVotable()) {
            viewHolder.tvVote.setVisibility(View.VISIBLE);
            viewHolder.tvVote.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!AccountManager.getInstance().isLogined()) {
                        CommonDialog.showLoginDialog(context);
                    } else {
                        SolicitVoteActivity.start(context, essaycontestId, bookTag.getAuthorTag().getId(),
                                "人气排名页");
                    }
                }
            });
        } else {
            viewHolder.tvVote.setVisibility(View.GONE);
        }

        // Only the last row hides its divider, for example position 9 in a ten-row list.
        if (position == dataset.size() - 1) {
            viewHolder.divideLine.setVisibility(View.GONE);
        } else {
            viewHolder.divideLine.setVisibility(View.VISIBLE);
        }

        // A tap anywhere else on the row opens the index page of the book this row was bound to.
        convertView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                BookIndexActivity.launch(context, bookTag.getAuthorTag().getId());
            }

        });

        return convertView;
    }

    private class ViewHolder {

        public TextView tvRankNumber;
        public ImageView ivBookFace;
        public ImageView ivFinalist;
        public TextView tvBookName;
        public TextView tvBookAuthor;
        public TextView tvHot;
        public TextView tvVote;
        public View divideLine;
    }

}
