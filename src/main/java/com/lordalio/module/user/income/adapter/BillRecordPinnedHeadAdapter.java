/*
 * Feeds a pinned-header list of bill records grouped by month. Each AssetRecordsPerMonth is one
 * section: its month name is the header, and its AssetJournalRecord list supplies the rows.
 * SectionedBaseAdapter asks for section and row counts, then calls getSectionHeaderView and
 * getItemView, which both index into the same months list. Each row shows an icon, a description,
 * a signed amount, the trade time and a status, and sends taps on the row or on the icon to
 * TypParser.parseTarget.
 */
package com.lordalio.module.user.income.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixneren.gluepudding.util.DateFormatUtil;
import com.ixneren.gluepudding.util.ImageLoadUtil;
import com.handmark.pulltorefresh.library.pinnedheader.SectionedBaseAdapter;
import com.lordalio.R;
import com.lordalio.content.bean.incom.AssetJournalRecord;
import com.lordalio.content.bean.incom.AssetRecordsPerMonth;
import com.lordalio.module.common.typ.TypParser;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 账单流水list为pinnedList的Adapter
 *
 */
public class BillRecordPinnedHeadAdapter extends SectionedBaseAdapter {

    private Context context ;
    private LayoutInflater inflater;
    /**
     * Each element is one section, and its record list gives that section's rows; the list passed
     * in is held by reference, and a non-null list from updateDataset replaces it whole.
     */
    private ArrayList<AssetRecordsPerMonth> months;

    /**
     * 构造方法
     *
     * @param context 上下文环境
     * @param objects 请求返回对象列表
     */
    public BillRecordPinnedHeadAdapter(Context context, ArrayList<AssetRecordsPerMonth> objects) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        // A null argument becomes an empty list, so the count methods report zero sections instead
        // of failing.
        this.months = objects == null ? new ArrayList<AssetRecordsPerMonth>() : objects;
    }

    /**
     * 更新请求到的数据.
     *
     * @param months 数据月对象列表
     */
    public void updateDataset(ArrayList<AssetRecordsPerMonth> months) {
        // Null is ignored, which keeps the current months and triggers no redraw.
        if(null != months){
            this.months = months;
            notifyDataSetChanged();
        }
    }

    @Override
    public Object getItem(int section, int position) {
        return months == null ?null:months.get(section).getAssetJournalRecords().get(position);
    }

    @Override
    public long getItemId(int section, int position) {
        // Row ids are the position within the section, so rows at the same position in different
        // sections share an id.
        return position;
    }

    @Override
    public int getSectionCount() {
        return months == null ? 0 : months.size();
    }

    @Override
    public int getCountForSection(int section) {

        // The row count is the size of that month's record list, so section must be below
        // getSectionCount().
        return months == null ?0:months.get(section).getAssetJournalRecords().size();
    }

    @Override
    public View getSectionHeaderView(int section, View convertView, ViewGroup parent) {
        TextView tv;
        if (convertView == null) {
            // The root of the header layout must itself be a TextView, because the inflated or
            // recycled view is cast to one directly.
            tv = (TextView) inflater.inflate(
                    R.layout.item_bill_record_list_header, parent, false);
        } else {
            tv = (TextView) convertView;
        }
        AssetRecordsPerMonth assetRecordsPerMonth = months.get(section);
        // Concatenating with an empty string turns the month name into a String for setText.
        tv.setText(assetRecordsPerMonth.getMonthName()+"");
        return tv;
    }

    @Override
    public View getItemView(int section, int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_bill_record_list, parent, false);
            holder.ivRecordIcon =  (ImageView)convertView.findViewById(R.id.iv_item_bill_record_icon);
            holder.tvRecordSummary = (TextView)convertView.findViewById(R.id.tv_item_bill_record_summary);
            holder.tvRecordAmount = (TextView)convertView.findViewById(R.id.tv_item_bill_record_amount);
            holder.tvRecordTime = (TextView)convertView.findViewById(R.id.tv_item_bill_record_time);
            holder.tvRecordStatus = (TextView) convertView.findViewById(R.id.tv_item_bill_record_status);
            holder.viewRecoderDivider = convertView.findViewById(R.id.view_item_bill_recoder_divider);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // These lists are captured as finals, so the click listeners below read this row's data.
        AssetJournalRecord assetJournalRecord = months.get(section).getAssetJournalRecords().get(position);
        final  List<String> icons = assetJournalRecord.getIcon();
        final List<String> iconAction = assetJournalRecord.getIconAction();
        final  List<String> actions = assetJournalRecord.getAction();

        // 初始化图标种类
        if(icons.size() > 0){
            ImageLoadUtil.displayCircleImage(holder.ivRecordIcon, icons.get(icons.size()-1),R.drawable.guest);
        }else{
            holder.ivRecordIcon.setImageResource(R.drawable.guest);
        }
        holder.tvRecordSummary.setText(assetJournalRecord.getDescription());
        if(assetJournalRecord.isAmountAvailable()){
            // The amount is divided by 100 and printed with two decimals; the absolute value is
            // then signed by flow type. For example, 1234 with flow type 1 shows "+12.34", and
            // -550 with flow type 2 shows "-5.50". Only flow types 1 and 2 write text here.
            double amout = assetJournalRecord.getAmount()/100.0;
            DecimalFormat df = new DecimalFormat("0.00");
            if(1 == assetJournalRecord.getFlowType()){
                holder.tvRecordAmount.setText("+"+df.format(Math.abs(amout)));
            }else  if(2 == assetJournalRecord.getFlowType()){
                holder.tvRecordAmount.setText("-"+df.format(Math.abs(amout)));
            }
        }else{
            // When no amount is available, a fixed text saying the amount is still being
            // calculated replaces the number.
            holder.tvRecordAmount.setText("金额核算中");
        }
        holder.tvRecordTime.setText(DateFormatUtil.formatRewardUpdateTime(assetJournalRecord.getTradeTime()));
        holder.tvRecordStatus.setText(assetJournalRecord.getStatusMsg());
        // The divider is hidden only under the last row of a section; both branches set visibility
        // because a recycled view may carry either state.
        if(position == months.get(section).getAssetJournalRecords().size()-1){
            holder.viewRecoderDivider.setVisibility(View.GONE);
        }
        else {
            holder.viewRecoderDivider.setVisibility(View.VISIBLE);
        }
        // Listeners are rebound on every bind so a recycled row acts on its current record; a row
        // tap passes the last action string to TypParser.parseTarget and does nothing when the
        // list is empty.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(actions.size() > 0){
                    TypParser.parseTarget(context, actions.get(actions.size() - 1));
                }
            }
        });
        // A tap on the icon uses the last iconAction entry instead, separately from the row
        // action.
        holder.ivRecordIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(iconAction.size() > 0){
                    TypParser.parseTarget(context, iconAction.get(iconAction.size() - 1));
                }
            }
        });
        return convertView;
    }

    /**
     * @ClassName: ViewHolder
     * @Description: View Holder
     *
     */
    class ViewHolder {

        /**
         * Child views are looked up once per inflated row and kept in the row's tag, so recycled
         * rows skip findViewById.
         */
        ImageView ivRecordIcon ;
        TextView tvRecordSummary;
        TextView tvRecordAmount ;
        TextView tvRecordTime ;
        TextView tvRecordStatus ;
        View viewRecoderDivider ;

    }
}
