/*
 * Supplies the rows of an Android list of received pumpkin gifts, where each row shows the
 * sender's avatar, the nickname and a line with the pumpkin count and time. Callers replace the
 * rows with setData, append with addData or empty them with clear, and each of these calls
 * notifyDataSetChanged so the list redraws. getView recycles row views through a ViewHolder kept
 * as the view's tag.
 */
package com.lordalio.module.pumpkin.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixneren.gluepudding.util.DateFormatUtil;
import com.ixneren.gluepudding.util.StringUtil;
import com.lordalio.R;
import com.lordalio.content.bean.ppkin.BookPumpKinHistroy;
import com.lordalio.content.bean.user.TagUser;
import com.lordalio.module.user.account.view.AccountHeadView;
import com.lordalio.module.user.account.view.AccountNameView;

import java.util.ArrayList;
import java.util.Collection;

/**
 * 收到的南瓜列表.
 * 
 */
public class PumpkinReceivedListAdapter extends BaseAdapter {

    LayoutInflater inflater = null;
    Context context;
    /**
     * The adapter owns this list, and setData copies into it instead of keeping the caller's
     * collection.
     */
    ArrayList<BookPumpKinHistroy> bookPumpKinHistroyList = new ArrayList<BookPumpKinHistroy>();

    public PumpkinReceivedListAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    /**
     * 设置数据，并刷新列表.
     */
    public void setData(Collection<BookPumpKinHistroy> bookPumpKinHistroyList) {
        // A null argument keeps the current rows and skips the refresh, while an empty collection
        // clears the rows and refreshes.
        if (bookPumpKinHistroyList != null) {
            this.bookPumpKinHistroyList.clear();
            if (bookPumpKinHistroyList.size() > 0) {
                this.bookPumpKinHistroyList.addAll(bookPumpKinHistroyList);
            }
            this.notifyDataSetChanged();
        }
    }

    /**
     * 添加数据.
     */
    public void addData(Collection<BookPumpKinHistroy> BookPumpKinHistroyList) {
        // New items go after the existing rows, and duplicates are kept.
        this.bookPumpKinHistroyList.addAll(BookPumpKinHistroyList);
        this.notifyDataSetChanged();
    }

    /**
     * 清理列表所有数据.
     */
    public void clear() {
        this.bookPumpKinHistroyList.clear();
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return bookPumpKinHistroyList == null ? 0 : bookPumpKinHistroyList.size();
    }

    @Override
    public Object getItem(int po) {
        return bookPumpKinHistroyList == null ? null : bookPumpKinHistroyList.get(po);
    }

    @Override
    public long getItemId(int po) {
        // The id is just the position, so ids shift whenever rows are inserted or removed.
        return po;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The position must be below getCount, or get throws.
        BookPumpKinHistroy bookPumpKinHistroy = bookPumpKinHistroyList.get(position);
        ViewHolder holder = null;
        // Only a new row is inflated and has its child views looked up; a recycled row reuses the
        // holder from its tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = this.inflater.inflate(R.layout.item_list_pumpkin_received, null);
            holder.head_pic = (AccountHeadView) convertView.findViewById(R.id.head_view);
            holder.head_pic.setScreentype(1);
            holder.nickName = (AccountNameView) convertView.findViewById(R.id.nickname);
            holder.desc = (TextView) convertView.findViewById(R.id.time);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        TagUser user = bookPumpKinHistroy.getUser();
        if (user != null) {
            holder.head_pic.setUser(user);
            holder.head_pic.setImgWH(50, 50);
            String name = user.getNickName();
            // An empty nickname is shown through a blank TagUser instead of the real user.
            if (StringUtil.isEmpty(name))
                holder.nickName.setUser(new TagUser());
            else {
                holder.nickName.setUser(user);
            }
            // With a count of 3 this gives " 赠送了3个南瓜  " followed by the formatted last time.
            holder.desc.setText(" 赠送了" + bookPumpKinHistroy.getPumpKinCount() + "个南瓜  "
                    + DateFormatUtil.formatUpdateTime(bookPumpKinHistroy.getLast_time_value()));
        } else {
            // Every view is reset here so a recycled row shows nothing left over from its previous
            // item.
            holder.head_pic.setUser(new TagUser());
            holder.nickName.setUser(new TagUser());
            holder.desc.setText("");
        }

        return convertView;
    }

    /**
     * Caches the row's child views so findViewById runs once per inflated row.
     */
    class ViewHolder {
        public AccountHeadView head_pic;
        public AccountNameView nickName;
        public TextView desc;
    }

}
