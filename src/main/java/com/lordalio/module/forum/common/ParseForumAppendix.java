/*
 * Pulls media out of forum post HTML: image tags and book embeds are either stripped to leave
 * plain text or turned into ImageMeta and BookMeta entries, whose URLs and ReadBook are looked up
 * in the ForumContentAppendix maps by src or book id. Anchor tags are unwrapped by traverseLinked,
 * and getLinkedContent puts click spans at the offsets it records.
 */
package com.lordalio.module.forum.common;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;

import com.ixneren.gluepudding.util.StringUtil;
import com.lordalio.content.bean.book.ReadBook;
import com.lordalio.content.bean.forum.ForumContentAppendix;
import com.lordalio.module.common.typ.TypParser;
import com.lordalio.module.emoticon.EmoticonManager;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 帖子媒体内容解析类
 *
 */
public class ParseForumAppendix {

	/**
	 * Group 1 is the href, group 2 the inner text; without DOTALL an anchor that spans lines is
	 * not matched.
	 */
	private static final String REGX_TEXT_LINK = "<a\\s*href\\s*=\\s*\"(.*?)\".*?>(.*?)</a>";
	private static final String REGX_IMG_TAG = "<img[^>]*?src\\s*=\\s*(.*?)[^>]*?>";
	/**
	 * Only the exact form <embed class="book" book-id="123"/> matches; other spacing or attribute
	 * order is neither removed nor extracted.
	 */
	private static final String REGX_BOOK_TAG = "<embed class=\"book\" book-id=\"\\d+\"/>";

	/**
	 * 获取文本内容
	 * @param contentWithMedia
	 * @return
	 */
	public static String getContentText(String contentWithMedia) {
		if(StringUtil.isBlank(contentWithMedia))
			return "";
		
		String contentText = contentWithMedia.replaceAll(REGX_IMG_TAG, "")//移除img标签 
				.replaceAll(REGX_BOOK_TAG, "")//移除书籍嵌套
				.trim();
		return StringUtil.deOutPutHtml(contentText);
	}
	
	/**
	 * 抽取媒体内容
	 * @param contentWithMedia
	 * @return
	 */
	public static List<ImageMeta> getContentImageTag(String contentWithMedia,ForumContentAppendix extra) {
		// Null content gives null, but a null extra gives an empty list.
		if(contentWithMedia == null) 
			return null;
		
		List<ImageMeta> imageList = new ArrayList<ImageMeta>();
		if(extra != null){
			Pattern p = Pattern.compile(REGX_IMG_TAG, Pattern.CASE_INSENSITIVE);
			Matcher m = p.matcher(contentWithMedia);
			
			while(m.find()){
				String imgHtml = m.group();
				
				int srcIndex = imgHtml.indexOf("src");
				int srcWidthIndex = imgHtml.indexOf("src-width");
				int srcHeightIndex = imgHtml.indexOf("src-height");
				
				// Tags missing src-width or src-height are skipped entirely, not added with a zero
				// size.
				if ((srcIndex > 0) && (srcWidthIndex > 0) && (srcHeightIndex > 0)) {
					ImageMeta imgItem = new ImageMeta();
					String imgSrc = "";
					String widthTmp = "";
					String heightTmp = "";
					
					// Captures lazily up to the first quote, > or whitespace, so src="a.jpg"
					// yields a.jpg; src-width cannot match because of its dash.
					Pattern ptnImgSrc = Pattern.compile("src\\s*=\\s*\"?(.*?)(\"|>|\\s+)");
					Matcher mchImgSrc = ptnImgSrc.matcher(imgHtml);
					if(mchImgSrc.find()){
						imgSrc = mchImgSrc.group(1);
						
						imgItem.virtualPath = imgSrc;
						// The raw src text is the key into both appendix maps.
						if(extra.getImgs() != null)
							imgItem.remoteUrl = extra.getImgs().get(imgSrc);
						if(extra.getImglinks() != null)
							imgItem.turnUrl = extra.getImglinks().get(imgSrc);
					}
					
					// For src-width="640", getAttribute returns src-width="640" and the digit
					// pattern pulls out 640; with no match it returns "" and the width stays 0. A
					// digit run beyond int range makes parseInt throw NumberFormatException.
					widthTmp = getAttribute(imgHtml, "src-width=\"?\\d+\"?");
					Pattern ptn = Pattern.compile("\\d+");
					Matcher mch1 = ptn.matcher(widthTmp);
					if(mch1.find()){
						imgItem.placeHolderWidth = Integer.parseInt(mch1.group());
					}
					
					heightTmp = getAttribute(imgHtml, "src-height=\"?\\d+\"?");
					Matcher mch2 = ptn.matcher(heightTmp);
					if(mch2.find()){
						imgItem.placeHolderHeight = Integer.parseInt(mch2.group());
					}
					
					imageList.add(imgItem);
				}
			}	
		}
		return imageList;
	}
	
	public static List<BookMeta> getContentBookEmbedTag(String contentWithMedia,ForumContentAppendix extra) {
		// Never null: blank content or a null extra just yields no entries.
		List<BookMeta> books = new ArrayList<BookMeta>();
		if(extra != null && !StringUtil.isBlank(contentWithMedia)){
			Pattern ptnId = Pattern.compile("\\d+");
			Pattern ptn = Pattern.compile(REGX_BOOK_TAG, Pattern.CASE_INSENSITIVE);
			Matcher mch = ptn.matcher(contentWithMedia);
			while(mch.find()){
				String embed = mch.group();
				BookMeta bookMeta = new BookMeta();
				Matcher mchId = ptnId.matcher(embed);
				// The tag pattern guarantees digits, and the only digits in the tag are the
				// book-id, so this always finds it.
				if(mchId.find()){
					String bookId = mchId.group();
					bookMeta.bookId = bookId;
					
					if(extra.getBooks() != null){
						bookMeta.book = extra.getBooks().get(bookId);
					}	
				}
				books.add(bookMeta);
			}
		}
		return books;
	}

	/**
	 * 匹配媒体内容的属性
	 * @param sourceStr
	 * @param regStr
	 * @return
	 */
	private static String getAttribute(String sourceStr, String regStr) {
		/**
		 *   regStr 正则规则字符串
		 *   例如：
		 *   img.*src=\".*\"      匹配图片中正则规则字符串
		 */
        Pattern ptn = Pattern.compile(regStr, Pattern.CASE_INSENSITIVE);   
        Matcher mchThis = ptn.matcher(sourceStr);
        String strThis = "";
        if (mchThis.find()) {
        	strThis = mchThis.group();
        }   
        
        return strThis;
	}
	
	/**
	 * 获取含表情超链接文本
	 * @param context
	 * @return
	 */
	public static SpannableString getLinkedContent(final Context context, String textContent) {
		ArrayList<LinkedText> linkedTexts = new ArrayList<LinkedText>();
		
		String curContent = textContent;
		// resultContent has every anchor replaced by its inner text, and the recorded offsets
		// index into that string.
		String resultContent = traverseLinked(curContent, linkedTexts);
		SpannableString emoticonString = EmoticonManager.getInstance().toSpannable(context, resultContent);
		for(int i=0;i<linkedTexts.size();i++) {
			final LinkedText linkedText = linkedTexts.get(i); 
			//只要跟文字关联的 ，就可以设置点击事件  
			ClickableSpan cs = new ClickableSpan() {  
			        @Override  
			        public void onClick(View widget) {  
			        	// Each span captures its own LinkedText, so a click passes that link's
			        	// href to TypParser.parseTarget.
			        	TypParser.parseTarget(context, linkedText.target);
			        }  
			};  
			emoticonString.setSpan(cs, linkedText.start, linkedText.end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);  	      
		}
		
		return emoticonString;
	}
	
	/**
	 * Unwraps only the first remaining anchor per call and recurses on the result until none is
	 * left, one stack level per anchor. Later anchors lie after earlier ones, so the recorded
	 * offsets stay valid in the final string.
	 */
	public static String traverseLinked(String curContent,ArrayList<LinkedText> linkedTexts) {
		
		boolean isFind =false;
		
		Pattern p = Pattern.compile(REGX_TEXT_LINK, Pattern.CASE_INSENSITIVE);
		Matcher m = p.matcher(curContent);
		if(m.find()){
			String target = m.group(1);
			String content = m.group(2);
			int start = m.start();
			// In go <a href="x">here</a>! the match starts at 3, giving 3 to 7 with target x, and
			// the next call sees go here!.
			int end = start+content.length();
			linkedTexts.add(new LinkedText(start, end, target, content));
			isFind = true;
		}
		
		return  isFind?traverseLinked(m.replaceFirst("$2"), linkedTexts):curContent;
		
	}//end of : traverse
}
