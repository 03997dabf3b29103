/*
 * Fills the grid of gifts inside one gift group. Each cell shows an icon, a name, a count and a
 * coin price, plus a type badge for random gifts. Obtained gifts show their normal icon and name;
 * gifts not yet obtained show the offline icon and a masked name. Data comes in through setGifts
 * and appendGifts, and each of them refreshes the grid.
 */
package com.lordalio.module.reward.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixneren.gluepudding.util.ImageLoadUtil;
import com.ixneren.gluepudding.util.StringUtil;
import com.lordalio.R;
import com.lordalio.content.bean.reward.RewardGift;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * 单个礼物组适配器
 */
public class GiftAdapter extends BaseAdapter {

  private LayoutInflater inflater = null;
  private List<RewardGift> gifts;

  public GiftAdapter(Context context) {

    this.inflater = LayoutInflater.from(context);

  }

  /**
   * Adds to the gifts already held. BookRewardGroupAdapter calls it after setGifts so that
   * summonable gifts follow obtained ones.
   */
  public void appendGifts(Collection<RewardGift> giftstPart) {
    if (gifts == null) {
      gifts = new ArrayList<RewardGift>();
    }
    gifts.addAll(giftstPart);
    notifyDataSetChanged();
  }

  /**
   * Replaces the current gifts, creating the list on first use. The parameter shadows the field,
   * so the field is reached through this.gifts.
   */
  public void setGifts(Collection<RewardGift> gifts) {
    if (this.gifts == null) {
      this.gifts = new ArrayList<RewardGift>();
    } else {
      this.gifts.clear();
    }
    this.gifts.addAll(gifts);
    notifyDataSetChanged();
  }

  @Override
  public int getCount() {
    return gifts == null ? 0 : gifts.size();
  }

  @Override
  public Object getItem(int position) {
    return gifts == null ? null : gifts.get(position);
  }

  @Override
  public long getItemId(int position) {
    return position;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {

    GiftViewHolder viewHolder = null;
    View rowView = convertView;
    if (rowView == null) {
      viewHolder = new GiftViewHolder();
      rowView = inflater.inflate(R.layout.grid_item_gift_detail, null);
      viewHolder.iconImage = (ImageView) rowView.findViewById(R.id.iv_giftIcon);
      viewHolder.nameText = (TextView) rowView.findViewById(R.id.tv_giftName);
      viewHolder.countText = (TextView) rowView.findViewById(R.id.tv_giftCount);
      viewHolder.coinsText = (TextView) rowView.findViewById(R.id.tv_giftCoins);
      viewHolder.typeImage = (ImageView) rowView.findViewById(R.id.iv_receivedGiftType);
      rowView.setTag(viewHolder);
    } else {
      viewHolder = (GiftViewHolder) rowView.getTag();
    }

    RewardGift rewardGift = gifts.get(position);
    // Both branches set the icon and the name, so a recycled cell never keeps the image or text of
    // the gift it showed before.
    if (rewardGift.getObtained()) { // 已获得礼物
      ImageLoadUtil.displayImage(viewHolder.iconImage, rewardGift.getGiftInfo().getIconUrl(), R.drawable.bg_loading_default);
      viewHolder.nameText.setText(rewardGift.getGiftInfo().getName());
    } else { // 未获得礼物
      ImageLoadUtil.displayImage(viewHolder.iconImage,  rewardGift.getGiftInfo().getOfflineIconUrl(), R.drawable.bg_loading_default);
      viewHolder.nameText.setText("？？？？");
    }
    if (rewardGift.getRandomGift()) { // 随机礼物
      viewHolder.typeImage.setVisibility(View.VISIBLE);
      ImageLoadUtil.displayImage(viewHolder.typeImage,  rewardGift.getRandomGiftIconUrl(), R.drawable.bg_loading_default_sq);

    } else {
      // INVISIBLE rather than GONE keeps the badge's space, so cells line up whether or not a gift
      // is random.
      viewHolder.typeImage.setVisibility(View.INVISIBLE);
    }

    // The count is formatted by StringUtil with 3 as the group argument, then prefixed with x.
    viewHolder.countText.setText("x" + StringUtil.formatNumberByGroup(rewardGift.getCount(), 3));
    viewHolder.coinsText.setText(rewardGift.getGiftInfo().getCoins()+"金币");
    return rowView;
  }

  class GiftViewHolder {
    ImageView iconImage;// 礼物前端图标
    ImageView typeImage;// 礼物属性类型图标
    TextView nameText;// 礼物名称
    TextView countText;// 礼物数量
    TextView coinsText;// 礼物金币
  }
}
