/*
 * Chooses which ad channel serves a given ad location and tracks per-day show counts against
 * per-channel caps. Location settings come from AppConfigManager's ad chances (show flag, parallel
 * channel, weight and limit lists, retry order), while today's counts live in AppPrefs keyed by
 * date and location. pickChannel draws a channel by weight, then calls isOverLimit and, if that
 * channel is capped, pickFallbackChannel. addShowCount and resetLimits write the stored records
 * that isOverLimit reads. "CHANNEL_NONE" is returned when ads are off or no channel qualifies.
 */
package com.lordalio.config;

import com.ixneren.gluepudding.ad.ADChance;
import com.ixneren.gluepudding.ad.ADLimit;
import com.ixneren.gluepudding.util.DateFormatUtil;
import com.ixneren.gluepudding.util.PackageUtil;
import com.lordalio.content.manager.AppPrefs;
import com.lordalio.content.session.AppConfigManager;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

/**
 * 广告渠道选择类
 * 
 *
 */
public class AdChannelPicker {

	/**
	 * 选择将要获取广告的渠道
	 * @return
	 */
	public static String pickChannel(String location){
		// The package-level ad switch is checked before any configuration is read; when it is off,
		// the location settings are never consulted.
		boolean isAdNyar = PackageUtil.showAd();
		if(!isAdNyar){
			return "CHANNEL_NONE";
		}
		String channel = "CHANNEL_NONE";
		List<ADChance> chanceList =  AppConfigManager.getInstance().getAdChances();
		if(chanceList!=null){  //如果读取广告设置成功.
			ADChance current = null;
			// There is no break, so if several entries share the location the last one wins,
			// whereas isLocationAdOn takes the first.
			for(int i=0;i<chanceList.size();i++){
				if(location.equals(chanceList.get(i).getLocation())){
					current = chanceList.get(i);
				}
			}
			if(current !=null){ //如果存在这个位置的广告
				if(current.getShow_ad() == 1){  //如果这个位置的广告应该显示
					channel = pickWeightedChannel(current.getChannel_list(), current.getChance_list());
				}  // End if ads should show
			}
			// The cap check runs even when no channel was drawn; "CHANNEL_NONE" is over limit only
			// if a full stored record exists under that name. The fallback walks the location's
			// channel_list, not its retry order.
			if(isOverLimit(location, channel) && current!=null && current.getChannel_list()!=null){
				channel = pickFallbackChannel(location, channel, current.getChannel_list());
			}
		}
		return channel;
	}
	
	/**
	 * 获取渠道的特殊匹配数据
	 * @param location 广告位置
	 * @param channel 渠道类型
	 * @return
	 */
	public static String getChannelExtra(String location, String channel){
		String extra = null;
		HashMap<String, String> values = AppConfigManager.getInstance().getAdPositionConfig(location);
		// The map pairs channel names with channel-specific extra data for this location; the
		// result is null when the map is missing or empty, or has no entry for the channel.
		if(values != null && values.size() > 0){
			return values.get(channel);
		}
		return extra;
	}
	
	/**
	 * 当前渠道是否超出了广告限制
	 * @param location 广告位
	 * @param channel 广告渠道
	 * @return
	 */
	private static boolean isOverLimit(String location, String channel){
		try{
			// The key is today's date formatted from the current time in seconds, so a new day
			// reads a different stored list.
			String today = DateFormatUtil.dateForTime(new Date().getTime()/1000);
			List<ADLimit> limits  = AppPrefs.getInstance().getAdLimitList(today, location);
			if(limits != null && limits.size()>0){
				for(int i=0;i<limits.size();i++){
					ADLimit limit = limits.get(i);
					// The first record matching both location and channel decides; e.g.
					// currentCount 5 with maxCount 5 is over limit. A channel with no record, or
					// any exception while reading, counts as under limit.
					if(limit.getLocation().equals(location) && limit.getChannel().equals(channel)){
						return limit.getCurrentCount() >= limit.getMaxCount();
					}
				}
			}
		}catch(Exception ex){
			ex.printStackTrace();
		}
		return false;
	}
	
	/**
	 * 取得当前广告位置设置中的限额相关设置
	 * @param location 广告位置
	 * @return
	 */
	public static List<ADLimit> loadLimitsForLocation(String location){
		List<ADLimit> result = null;
		List<ADChance> chanceList =  AppConfigManager.getInstance().getAdChances();
		
		if(chanceList==null){
			return null;
		}
		ADChance current = null;
		try {
			for(int i=0;i<chanceList.size();i++){
				if(location.equals(chanceList.get(i).getLocation())){
					current = chanceList.get(i);
				}
			}
			if(current ==null){
				return null;
			}
			// Builds fresh zero-count records from the configured caps; the result is null if the
			// location is absent, its lists differ in length, or an exception is caught.
			result = createLimits(location,current.getChannel_list(),current.getLimit_count_list());
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return result;
	}
	
	/**
	 * 特定位置的广告是否开启
	 * @param location
	 * @return
	 */
	public static boolean isLocationAdOn(String location){
		List<ADChance> chanceList =  AppConfigManager.getInstance().getAdChances();
		if(chanceList == null || location ==null){
			return false;
		}
		ADChance current = null;
		for(int i=0;i<chanceList.size();i++){
			if(location.equals(chanceList.get(i).getLocation())){
				current = chanceList.get(i);
				break;
			}
		}  // End for
		if(current !=null){   //如果当前位置存在设置
			// Only show_ad == 1 counts as on; a null location or missing configuration also yields
			// false.
			return current.getShow_ad() == 1;
		}else{
			return false;
		}
	}
	
	/**
	 * 取得当前渠道的广告渠道次序（已经将渠道从原次序中去除）
	 * @param location 当前广告位置
	 * @param channel 要排除的广告渠道
	 * @return
	 */
	public static ArrayList<String> getChannelOrder(String location, String channel){
		ArrayList<String> result = new ArrayList<String>();
		List<ADChance> chanceList =  AppConfigManager.getInstance().getAdChances();
		if(chanceList == null){
			return result;
		}
		ADChance current= null;
		for(int i=0;i<chanceList.size();i++){
			if(location.equals(chanceList.get(i).getLocation())){
				current = chanceList.get(i);
			}
		}
		// A location that is switched off yields an empty list, the same as a missing one.
		if(current !=null && current.getShow_ad() == 1){  //如果当前位置存在，开启
			List<String> channelOrderList = current.getChannel_order();
			result  = removeChannel(channelOrderList,channel);
		}
		return result;
	}
	
	/**
	 * 将当前渠道从指定列表中删除
	 * @param rawList
	 * @param channel
	 * @return
	 */
	private static ArrayList<String> removeChannel(List<String> rawList, String channel){
		ArrayList<String> result = new ArrayList<String>();
		// A null list gives an empty result and a null channel gives an unfiltered copy; otherwise
		// every occurrence of the channel is dropped and the remaining order is kept.
		if(rawList == null || channel == null){
			if(rawList != null){ result.addAll(rawList); }
			return result;
		}
		String item;
		for(int i=0;i<rawList.size();i++){
			item = rawList.get(i);
			if(item.equals(channel)){ //如果找到了要排除的渠道
				continue;
			}else{   //否则将当前渠道保存
				result.add(item);
			}
		}
		return result;
	}
	
	/**
	 * 根据渠道权重选择渠道
	 * @param channelList 渠道列表
	 * @param weightList 权重列表
	 * @return
	 */
	private static String pickWeightedChannel(List<String> channelList, List<Double>weightList){
		// Weights are paired with channels by index, so both lists must be the same length;
		// otherwise "CHANNEL_NONE" is returned.
		if(channelList !=null && weightList !=null && channelList.size() == weightList.size()){
			int pickedIndex = 0;
			List<Double> points;  //设置渠道选择的加权值
			points = new ArrayList<Double>();
			// Builds running totals; e.g. weights 0.2, 0.5 and 0.3 give points 0.2, 0.7 and 1.0.
			for(int i=0;i<weightList.size();i++){
				if(i==0){
					points.add(weightList.get(i));
				}else{
					points.add(points.get(i-1)+Double.valueOf(weightList.get(i)));
				}
			}  // end for
			double random = new Random().nextDouble();
			// The first point not below the draw in [0,1) is picked; with the points above, a draw
			// of 0.65 selects index 1. If the draw exceeds every point, pickedIndex stays 0 and
			// the first channel is returned.
			for(int i=0;i<points.size();i++){
				if(random<=points.get(i)){  //取得当前应该选中的渠道在渠道列表中的位置
					pickedIndex = i;
					break;
				}
			}
			return channelList.get(pickedIndex);
		}else{
			return "CHANNEL_NONE";
		}
	}
	
	/**
	 * update today's ad limit list with the limit counts from the ad chance settings,
	 * then save it for each ad location.
	 */
	public static void resetLimits(){
		String today = DateFormatUtil.dateForTime(new Date().getTime()/1000);
		List<ADChance> chances = AppConfigManager.getInstance().getAdChances();
		// Only caps are refreshed: each stored record whose channel matches takes the limit at
		// that channel's index in limit_count_list, and current counts are kept. The list is
		// written back even when nothing was stored for the location.
		for(ADChance chance:chances){
			String location = chance.getLocation();
			List<ADLimit> existingLimits = AppPrefs.getInstance().getAdLimitList(today, location);
			List<String> channelList = chance.getChannel_list();
			if(channelList !=null && channelList.size()>0){
				for(int i=0;i<channelList.size();i++){
					String channel = channelList.get(i);
					if(existingLimits !=null && existingLimits.size()>0){
						for(int j=0;j<existingLimits.size();j++){
							if(existingLimits.get(j).getChannel().equals(channel)){
								existingLimits.get(j).setMaxCount(chance.getLimit_count_list().get(i));
							}
						}
					}
				}
			}
			AppPrefs.getInstance().setAdLimitList(today, location, existingLimits);
		}
	}
	
	/**
	 * add show count to specified ad location and channel which today
	 * @param location 广告位
	 * @param channel 广告渠道
	 * @param count 计数增加值
	 */
	public static void addShowCount(String location, String channel, int count){
		// Null arguments or a non-positive count are ignored, and so is a location with no stored
		// records for today.
		if(location == null || channel == null || count<=0){
			return;
		}
		String today = DateFormatUtil.dateForTime(new Date().getTime()/1000);
		List<ADLimit> limits = AppPrefs.getInstance().getAdLimitList(today, location);
		if(limits == null || limits.size()<=0){
			return;
		}
		boolean counted = false;
		for(int i=0;i<limits.size();i++){
			ADLimit current = limits.get(i);
			// Increments the first matching record; e.g. a stored count of 4 plus a count of 1
			// gives 5.
			if(current.getChannel().equals(channel) && current.getLocation().equals(location)){
				int currentCount = current.getCurrentCount();
				current.setCurrentCount(currentCount+count);
				counted = true;
				break;
			}
		}
		if(!counted){
			int maxCount = 0;
			List<ADChance> chances = AppConfigManager.getInstance().getAdChances();
			// With no matching record, the cap is looked up across every location's settings by
			// the channel's index, and the last match found wins. A new record starting at count
			// is added only if that cap is positive.
			for(ADChance chance:chances){
				List<String> channels = chance.getChannel_list();
				if(channels !=null && channels.size()>0){
					for(int i=0;i<channels.size();i++){
						if(channel.equals(channels.get(i))){
							if(chance.getLimit_count_list()!=null && chance.getLimit_count_list().size()>0 && chance.getLimit_count_list().size() > i){
								maxCount = chance.getLimit_count_list().get(i);
							}
						}
					}
				}
			}
			if(maxCount>0){
				ADLimit temp = new ADLimit();
				temp.setChannel(channel);
				temp.setCurrentCount(count);
				temp.setLocation(location);
				temp.setMaxCount(maxCount);
				limits.add(temp);
			}
		}
		AppPrefs.getInstance().setAdLimitList(today, location, limits);
	}
	
	/**
	 * pick fallback channel when current intended channel was chosen but already over maximum count.
	 * @param location 当前广告位
	 * @param lastPicked 上一次选择的广告渠道
	 * @param channels 降级补充选择的渠道
	 * @return
	 */
	private static String pickFallbackChannel(String location, String lastPicked, List<String> channels){
		try{
			// Works on a copy so the configured list is not changed; remove drops only the first
			// occurrence of the previously picked channel. The remaining channels are tried in
			// list order, and the first one not over limit is returned.
			ArrayList<String> channelList = new ArrayList<String>(channels);
			channelList.remove(lastPicked);
			for(int i=0;i<channelList.size();i++){
				if(!isOverLimit(location, channelList.get(i))){
					return channelList.get(i);
				}
			}
		}catch(Exception ex){
			ex.printStackTrace();
		}
		return "CHANNEL_NONE";
	}
	
	private static List<ADLimit> createLimits(String location, List<String> channels, List<Integer> limitCounts){
		// Channels and limit counts are paired by index and must match in length; otherwise the
		// result is null.
		if(channels != null && limitCounts!=null && channels.size()==limitCounts.size()){
			List<ADLimit> limits = new ArrayList<ADLimit>();
			for(int i=0;i<channels.size();i++){
				ADLimit limit = new ADLimit();
				limit.setChannel(channels.get(i));
				limit.setCurrentCount(0);
				limit.setLocation(location);
				limit.setMaxCount(limitCounts.get(i));
				limits.add(limit);
			}
			return limits;
		}
		return null;
	}

	/**
	 * The channels to retry when channel fails: {@link #getChannelOrder}.
	 */
	public static ArrayList<String> getChannelParam(String location, String channel){
		return getChannelOrder(location, channel);
	}
}
