/*
 * Static helpers that turn forum post markup into data for display. cleanHtml strips image and
 * book-embed tags for plain text. parseImages and parseEmbeddedBooks scan those same tags and look
 * them up in the ForumContentAppendix maps, keyed by img src and book id. buildLinkSpans uses
 * extractLinks to replace anchor tags with their text, then adds clickable spans that open the URL
 * through RouteLauncher. The helpers share no state.
 */
package com.lordalio.module.forum.common;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ClickableSpan;
import android.view.View;

import com.ixneren.gluepudding.util.StringUtil;
import com.lordalio.content.bean.book.ReadBook;
import com.lordalio.content.bean.forum.ForumContentAppendix;
import com.lordalio.module.common.router.RouteLauncher;
import com.lordalio.module.emoticon.EmoticonManager;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 论坛的帖子内容的格式分类处理。
 * （1）图片处理：
 * 帖子的图片形如<img src="..." src-height="..." src-width="..." />，需同时包含这三个属性。
 * （2）作品处理：
 * 形如<embed class="book" book-id="..."/>的片段。
 * （3）链接处理：
 * <a href="{url}" ...>{name}</a> 替换为 name，并在 name 的位置设置可点击的链接。
 */
public class ForumContentHelper {

    /**
     * 帖子内容中不显示图片等一些XML标签。
     */
    public static String cleanHtml(String postContent){
    	// Null or blank content gives an empty string.
    	if(StringUtil.isBlank(postContent)) return "";
    	// The embed pattern here is case-sensitive and needs the exact attribute order with no
    	// space before "/>"; any other form stays in the text.
    	return StringUtil.deOutPutHtml(
    			postContent.replaceAll("<img[^>]*?src\\s*=\\s*(.*?)[^>]*?>", "")
    			.replaceAll("<embed class=\"book\" book-id=\"\\d+\"/>", "")
    			.trim());
    }

    /**
     * 处理 图片或链接信息。
     */
    public static List<ImageInfo> parseImages(String content, ForumContentAppendix appendix){
    	// Null content gives null, but a null appendix gives an empty list, so callers must handle
    	// both.
    	if(content == null) {
    		return null;
    	}
    	List<ImageInfo> images = new ArrayList<ImageInfo>();
    	if(appendix == null) {
    		return images;
    	}

    	Pattern p = Pattern.compile("<img[^>]*?src\\s*=\\s*(.*?)[^>]*?>",Pattern.CASE_INSENSITIVE);
		Matcher m = p.matcher(content);
		while(m.find()){
			String imgHtmlText = m.group();
			int srcIndex0 = imgHtmlText.indexOf("src");
			int srcWidthIndex0 = imgHtmlText.indexOf("src-width");
			int srcHeightIndex0 = imgHtmlText.indexOf("src-height");
			// Each index must be above 0; that always holds for a found attribute, because the
			// match starts with "<img". A tag missing any of the three attributes is skipped.
			if(srcIndex0 > 0 && srcWidthIndex0 > 0 && srcHeightIndex0 > 0){
				//如果不包含指定的三个属性，则认为不是图片！
				ImageInfo imageInfo = new ImageInfo();
				
				// "src-width" can't match here because "src" must be followed by optional spaces
				// and "=". The value ends at a quote, ">" or whitespace, so src="a.jpg" gives
				// a.jpg.
				Pattern p1 = Pattern.compile("src\\s*=\\s*\"?(.*?)(\"|>|\\s+)");
				Matcher m1 = p1.matcher(imgHtmlText);
				if(m1.find()){
					imageInfo.src = m1.group(1);
					if(appendix.getImgs()!=null){
						// The src value is the key into the appendix maps; a missing key leaves
						// imgUrl or imgLink null.
						imageInfo.imgUrl = appendix.getImgs().get(imageInfo.src);
					}
					if(appendix.getImglinks()!=null){
						imageInfo.imgLink = appendix.getImglinks().get(imageInfo.src);
					}
				}
				
				Pattern pdigital = Pattern.compile("\\d+");
				// findFirstMatch returns "" when there is no numeric src-width, so width stays 0.
				// src-width="300" gives 300. A digit run too long for an int makes parseInt throw.
				Matcher m2 = pdigital.matcher(findFirstMatch(imgHtmlText, "src-width=\"?\\d+\"?"));
				if(m2.find()){
					imageInfo.width =Integer.parseInt(m2.group());
				}
				
				Matcher m3 = pdigital.matcher(findFirstMatch(imgHtmlText, "src-height=\"?\\d+\"?"));
				if(m3.find()){
					imageInfo.height = Integer.parseInt(m3.group());
				}
				
				images.add(imageInfo);
			}
			
		}
		
		return images;
    }
    
    /**
     * 处理显示作品内容
     * @param content 需要处理的帖子内容
     * @param appendix 附加内容
     */
    public static List<EmbeddedBook> parseEmbeddedBooks(String content, ForumContentAppendix appendix){
    	// The empty list is returned both when nothing matches and when the appendix or content is
    	// missing.
    	List<EmbeddedBook> embeddedBooks = new ArrayList<EmbeddedBook>();
    	if(appendix==null || StringUtil.isBlank(content)) {
    		return embeddedBooks;
    	}
    	
    	Pattern pdigital = Pattern.compile("\\d+");
    	Pattern p = Pattern.compile("<embed class=\"book\" book-id=\"\\d+\"/>",Pattern.CASE_INSENSITIVE);
		Matcher m = p.matcher(content);
		while(m.find()){
			String bookHtmlText = m.group();
			EmbeddedBook embeddedBook = new EmbeddedBook();
			// The first digit run is the book-id, since the rest of the tag has no digits.
			Matcher m1 = pdigital.matcher(bookHtmlText);
			if(m1.find()){
				String id = m1.group();
				if(appendix.getBooks()!=null){
					embeddedBook.book = appendix.getBooks().get(id);
				}
			}
			// Added even when the id isn't found, so the list holds one entry per tag, in order.
			embeddedBooks.add(embeddedBook);
		}
		
    	return embeddedBooks;  
    }

    /**
     * Returns "" when there is no match, so callers can run a further matcher on the result
     * without a null check.
     */
    private static String findFirstMatch(String text, String pattern){
		Pattern p$ = Pattern.compile(pattern, Pattern.CASE_INSENSITIVE);
		Matcher m$ = p$.matcher(text);
		if(m$.find()){
			return m$.group();
		}
		return "";
	}
    
    /**
     * 显示链接格式化
     */
    public static SpannableString buildLinkSpans(Context context, String content){
    	ArrayList<LinkSpan> linkSpans = new ArrayList<LinkSpan>(); //显示链接的LinkSpan。
		//处理链接
		String cleanContent = extractLinks(content, linkSpans);
		// The spans use the offsets recorded in cleanContent, the text after all anchors were
		// replaced.
		SpannableString spContent = EmoticonManager.getInstance().toSpannable(context, cleanContent);
		for(int i = 0; i < linkSpans.size(); ++i) {
			final LinkSpan link = linkSpans.get(i);
			spContent.setSpan(new ClickableSpan(){
				@Override
				public void onClick(View widget) {
					RouteLauncher.launch(context, link.url);
				}
			}, link.start , link.end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		return spContent;
    }
   
	
	/**
	 * 帖子中显示链接相关处理：逐个把链接替换为其文本，并记录文本位置和链接地址。
	 */
	public static String extractLinks(String text, ArrayList<LinkSpan> linkSpans) {
		// The href must be double-quoted and directly follow "<a"; the matching is
		// case-insensitive and lazy.
		Pattern p = Pattern.compile("<a\\s*href\\s*=\\s*\"(.*?)\".*?>(.*?)</a>", Pattern.CASE_INSENSITIVE);
		Matcher m = p.matcher(text);
		boolean isFound = false;
		// Handles one link per call, then recurses on the rewritten text. Earlier links are
		// already replaced, so m.start() is a position in the final text. Example: see <a
		// href="x">doc</a> gives start 4, end 7 and text "see doc". Recursion depth equals the
		// number of links.
		if(m.find()) {
			isFound = true;
			String url = m.group(1);
			String name = m.group(2);
			int start = m.start();
			int end = start + name.length();
			linkSpans.add(new LinkSpan(start, end, url, name));
		}
		return isFound ? extractLinks(m.replaceFirst("$2"), linkSpans) : text;
	}
}
