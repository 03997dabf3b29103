/*
 * Loads two emoticon sets from asset files and splits them into fixed-size pages for picker grids.
 * It also maps each text code to a drawable name, so that toSpannable can replace codes in text
 * with bitmap spans. Decoded bitmaps are cached by resource id after scaling to imageSize. For
 * this reason setScale must run before the first toSpannable call, or earlier bitmaps stay at
 * their old size. getFileText must run before the page lists are read. Each call appends the
 * entries again.
 */
package com.lordalio.module.emoticon;

import com.lordalio.R;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.util.DisplayMetrics;
import android.util.SparseArray;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class EmoticonManager {
	private static EmoticonManager instance;
	
	/**
	 * The side length in pixels of the single icon used by toSpannableWithIcon. setScale does not
	 * change it.
	 */
	private int emojiSize = 50;
	private int imageSize = 80;
	
	/**
	 * Keyed by drawable resource id. It holds bitmaps already scaled for spans, so each emoticon
	 * is decoded once per process.
	 */
	private SparseArray<Bitmap> bitmapCache;

	/**
	 * Shared by both sets. A code that appears in both asset files ends up pointing at the entry
	 * loaded last, the second file.
	 */
	private HashMap<String, String> codeToResName;
	
	//文字表情
	private List<EmoticonItem> emojiList;
	public List<List<EmoticonItem>> emojiPages;
	
	//图片表情
	private List<EmoticonItem> huliList;
	public List<List<EmoticonItem>> huliPages;
	
	/**
	 * Each emoji page holds 27 cells plus a trailing delete cell, 28 in all. Image pages hold up
	 * to 12 cells with no padding.
	 */
	public static int emojiPageSize = 27;
	public static int huliPageSize = 12;
	
	private EmoticonManager(){
		bitmapCache = new SparseArray<Bitmap>(63);
		codeToResName = new HashMap<String, String>();
		
		emojiList = new ArrayList<EmoticonItem>();
		emojiPages = new ArrayList<List<EmoticonItem>>();
		
		huliList = new ArrayList<EmoticonItem>();
		huliPages = new ArrayList<List<EmoticonItem>>();
	}

	/**
	 * The single instance is created on the first call and kept in a static field.
	 */
	public static EmoticonManager getInstance() {

		if (instance == null) {
			instance = new EmoticonManager();
		}
		return instance;
	}

	/**
	 * The text set is loaded before the image set. A missing asset yields null lines, and that set
	 * is then skipped.
	 */
	public void getFileText(Context context) {
		//文字表情
		List<String> lines = EmoticonUtil.readAssetLines(context, "emoji");
		loadEmoticons(lines, context);
		
		//图片表情
		lines = EmoticonUtil.readAssetLines(context, "emoji_huli");
		loadHuliEmoticons(lines, context);
	}
	
	private void loadEmoticons(List<String> lines, Context context) {
		if(lines == null){
			return;
		}
		try {
			int resId;
			for (String line : lines) {
				String[] arr = line.split(",");
				// Each line is "file.ext,code". The drawable name is the file name without its
				// last extension. A line without a dot or comma throws, and the catch below ends
				// the whole load, including paging.
				String resName = arr[0].substring(0, arr[0].lastIndexOf("."));
				// The code is mapped even when no drawable is found. replaceEmoticons looks the id
				// up again and skips it when the id is 0.
				codeToResName.put(arr[1], resName);

				// Only entries whose drawable exists in this package are added to the list and
				// paged.
				resId = context.getResources().getIdentifier(resName, "drawable", context.getPackageName());
				if (resId != 0) {
					EmoticonItem emoji = new EmoticonItem();
					emoji.setResId(resId);
					emoji.setName(arr[1]);
					emoji.setDescription(resName);
					emojiList.add(emoji);
				}
			}
			//分页
			int itemGroupCount = (int) Math.ceil((double)emojiList.size() / (emojiPageSize * 1.0));
			for (int i = 0; i < itemGroupCount; i++) {
				emojiPages.add(getEmojiPage(i));
			}
		} catch (Exception e) {
			e.printStackTrace();
		} 
		
	}

	
	private void loadHuliEmoticons(List<String> lines, Context context) {
		if(lines == null){
			return;
		}
		try {
			int resId;
			for (String line : lines) {
				String[] arr = line.split(",");
				String resName = arr[0].substring(0, arr[0].lastIndexOf("."));
				codeToResName.put(arr[1], resName);

				resId = context.getResources().getIdentifier(resName, "drawable", context.getPackageName());
				if (resId != 0) {
					EmoticonItem emoji = new EmoticonItem();
					emoji.setResId(resId);
					emoji.setName(arr[1]);
					emoji.setDescription(resName);
					huliList.add(emoji);
				}
			}
			//分页
			int itemGroupCount = (int) Math.ceil((double)huliList.size() / (huliPageSize * 1.0));
			for (int i = 0; i < itemGroupCount; i++) {
				huliPages.add(getHuliPage(i));
			}
		} catch (Exception e) {
			e.printStackTrace();
		} 
		
	}

	/**
	 * Scales imageSize starting from its current value, not from the initial 80, so every call
	 * compounds on the previous result. The reference width is 1280 in landscape and 720 in
	 * portrait.
	 */
	public void setScale(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		float density = dm.densityDpi;
		float scale;
		if (dm.widthPixels > dm.heightPixels) {
			scale = dm.widthPixels / 1280.0f;
		} else {
			scale = dm.widthPixels / 720.0f;
		}
		// At 480 dpi or more, the size is scaled by density/192. For example, 80 at 480 dpi
		// becomes 200. Below that, the width-based scale is used: 80 on a 1080-pixel-wide portrait
		// screen gives 80 × 1.5 = 120.
		if (density >= 480) {
			imageSize = (int) (imageSize * (density / 192.0f));
		} else {
			imageSize = scaleSize(density, scale, imageSize);
		}
	}
	
	public SpannableString toSpannable(Context context, String content) {
		SpannableString spannableString = new SpannableString(content);
		// Matches one bracketed token with no brackets inside it, such as "[abc]". Tokens that are
		// not in the code map are left as plain text.
		Pattern pattern = Pattern.compile("\\[[^\\[\\]]+\\]", 
				Pattern.CASE_INSENSITIVE);
		try {
			// Any exception inside stops the replacement. The string is still returned, with spans
			// set on the tokens handled so far.
			replaceEmoticons(context, spannableString, pattern, 0);
		} catch (Exception e) {
			//出错时返回当前已处理的结果
		}
		return spannableString;
	}
	
	/**
	 * Returns null for null or empty content. Otherwise the whole text is covered by one span
	 * showing the given icon, scaled to emojiSize square.
	 */
	public SpannableString toSpannableWithIcon(Context context, int iconResId, String content){
		if(TextUtils.isEmpty(content)){
			return null;
		}
		Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), iconResId);
		Bitmap b = Bitmap.createScaledBitmap(bitmap, emojiSize, emojiSize, true);
		ImageSpan span = new ImageSpan(context, b);
		SpannableString spannableString = new SpannableString(content);
		spannableString.setSpan(span, 0, content.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		
		return spannableString;
	}

	private void replaceEmoticons(Context context, SpannableString spannable,
			Pattern pattern, int startIndex) throws Exception {
		Matcher matcher = pattern.matcher(spannable);
		while(matcher.find()) {
			String code = matcher.group();
			// With a start index of 0, as toSpannable passes, every match is processed. A larger
			// index skips matches that begin before it.
			if(matcher.start() < startIndex) 
				continue;
			
			String resName = codeToResName.get(code);
			if(TextUtils.isEmpty(resName)){
				continue;
			}
			Bitmap b = null;
			int resId = context.getResources().getIdentifier(resName, "drawable",
					context.getPackageName());
			if (resId != 0) {
				// The cache lookup comes before any decoding. A miss loads the drawable, or
				// decodes the raw resource when it is not a BitmapDrawable, then scales and stores
				// the result.
				b = bitmapCache.get(resId);
				if(b == null){
					Drawable d = context.getResources().getDrawable(resId);
					if(d instanceof BitmapDrawable){
						b = ((BitmapDrawable)d).getBitmap();
					}else{
						InputStream in = context.getResources().openRawResource(resId);
						try {
							b = BitmapFactory.decodeStream(in);
						} finally {
							in.close();
						}
					}
					// Codes containing that fixed name are cached at their native bitmap size. All
					// others are scaled to imageSize.
					if(!code.contains("汤小狸")){
						b = Bitmap.createScaledBitmap(b, imageSize, imageSize, true);
					}
					bitmapCache.append(resId, b);
				}
				
				EmoticonSpan imageSpan = new EmoticonSpan(b);
				int start = matcher.start();
				int end = start + code.length();
				// The span covers exactly the matched token, including both brackets.
				spannable.setSpan(imageSpan, matcher.start(), end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
			}
		}
	}
	
	/**
	 * Returns a copy of the slice, clamped at the list end. The last page may therefore be shorter
	 * than 12.
	 */
	private List<EmoticonItem> getHuliPage(int i) {
		int startIndex = i * huliPageSize;
		int endIndex = startIndex + huliPageSize;
		if (endIndex > huliList.size()) {
			endIndex = huliList.size();
		}

		List<EmoticonItem> emojis = new ArrayList<EmoticonItem>();
		emojis.addAll(huliList.subList(startIndex, endIndex));
		return emojis;
	}
	
	/**
	 * Copies the slice, pads it with blank items up to 27, then appends a delete item. For
	 * example, a last page with 6 emojis gets 21 blanks and the delete cell.
	 */
	private List<EmoticonItem> getEmojiPage(int i) {
		int startIndex = i * emojiPageSize;
		int endIndex = startIndex + emojiPageSize;
		if (endIndex > emojiList.size()) {
			endIndex = emojiList.size();
		}
		List<EmoticonItem> emojis = new ArrayList<EmoticonItem>();
		emojis.addAll(emojiList.subList(startIndex, endIndex));
		if (emojis.size() < emojiPageSize) {
			for (int j = emojis.size(); j < emojiPageSize; j++) {
				EmoticonItem item = new EmoticonItem();
				emojis.add(item);
			}
		}
		// Padding always brings the size to exactly 27, so every emoji page ends with the delete
		// cell.
		if (emojis.size() == emojiPageSize) {
			EmoticonItem item = new EmoticonItem();
			item.setResId(R.drawable.w_sticker_del);
			emojis.add(item);
		}
		return emojis;
	}

	
	/**
	 * Dividing by rate and multiplying back cancels out in float math, so the result is size ×
	 * scale truncated to an int. For example, 80 × 1.5 gives 120.
	 */
	public int scaleSize(float density, float scale, float size) {
		float rate = density / 160;
		return (int) (size / rate * rate * scale);
	}
}
