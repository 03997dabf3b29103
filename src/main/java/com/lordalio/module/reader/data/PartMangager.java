/*
 * Splits a chapter's lines into page-sized PagePart objects. createPart walks paragraph, title,
 * text and image spans, wraps text with breakLines and adds up a running page height. Whenever the
 * next item would reach the usable height, the buffered spans become a part linked to the previous
 * one, and the height restarts at the padding. Page size, fonts and spacing come from the reader's
 * page config.
 */
package com.lordalio.module.reader.data;

import android.graphics.Paint;
import android.text.TextPaint;

import com.lordalio.content.bean.book.ReadChapter;
import com.lordalio.content.bean.span.SpanBuilder;
import com.lordalio.content.bean.span.TyCharSequence;
import com.lordalio.content.bean.span.TyImageSpan;
import com.lordalio.content.bean.span.TyParagraphSpan;
import com.lordalio.content.bean.span.TyPreViewImageSpan;
import com.lordalio.content.bean.span.TyTextSpan;
import com.lordalio.content.bean.span.TyTitleSpan;
import com.lordalio.module.reader.ReadMainActivity;
import com.lordalio.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class PartMangager {
	
	
	/**
	 * When false, breakLines keeps punctuation from opening a line: an overflowing mark either
	 * stays on the current line or moves down together with the character before it.
	 */
	public static boolean isAllowPunctuationAtLineHead = false;
	
	/**
	 * 将章节内容按页面尺寸分解到 pageParts中
	 * @param chapter 
	 * @return 
	 */
	public static ArrayList<Part> createPart(ReadChapter chapter){
		int width = ReadMainActivity.getPageConfig().screenWidth;
		int height = ReadMainActivity.getPageConfig().screenHight;
	    int charspace = ReadMainActivity.getPageConfig().charspace;
	    int linespace = ReadMainActivity.getPageConfig().linespace;
	    int paramfontsize= ReadMainActivity.getPageConfig().textsize;
	    int paramfonttitlesize= ReadMainActivity.getPageConfig().titleSize;
	    int titlespace = ReadMainActivity.getPageConfig().titleSpace;
	    int readpadding= ReadMainActivity.getPageConfig().padding;
	    int imgbound= ReadMainActivity.getPageConfig().imgbound;
	    int paragraphspace = ReadMainActivity.getPageConfig().paragraphspace;

	    int topBarHeight = ReadMainActivity.getPageConfig().topBarHeight;
		int bottomBarHeight = ReadMainActivity.getPageConfig().bottomBarHeight;
	    
	    ArrayList<Part> parts=new ArrayList<Part>() ;
	    int chapterlinessize=chapter.getChapterLines().size();
	    int partindex = 0;
	    int startline=0;
	    int endline=0;
	    int startoffset=0;
	    int endoffset=0;
	    
	    // In mode 2 the top and bottom bar heights are subtracted from the usable page height.
	    if(ReadMainActivity.getinstance().MODE==2){
	    	height=height-topBarHeight-bottomBarHeight;
	    }
	    SpanBuilder spannableStringBuilder=new SpanBuilder();
	    
	    TextPaint p = new TextPaint();
	    p.setAntiAlias(true);
	    p.setTextSize(paramfontsize);
	    p.setFlags(Paint.ANTI_ALIAS_FLAG);//抗锯齿
	    
	    TextPaint ptitle=new TextPaint();
	    ptitle.setAntiAlias(true);
	    ptitle.setTextSize(paramfonttitlesize);
	    ptitle.setFakeBoldText(true);
	    
	    int i = 0;
	    // One line's height is the font ascent, negated because ascent is negative in Android font
	    // metrics.
	    float paraheight=-p.getFontMetrics().ascent;
	    float titleheight=-ptitle.getFontMetrics().ascent;
	    int currentlinecount = 0;
	    // Padding comes off both sides horizontally but only once vertically, and the running
	    // height starts at the top padding. Example: height 1600 and padding 40 give a maxHeight
	    // of 1560, with the first line starting at 40.
	    int maxWidth = width - readpadding * 2;
	    int maxHeight = height - readpadding;
	    float currentLineheight=readpadding;
	    PagePart prepart=null;
	    for (; i<chapterlinessize; i++){
	    	TyCharSequence tyspan=chapter.getChapterLines().get(i);
	    	
	    	if(tyspan instanceof TyParagraphSpan){
			//判断是否生成part
			     if(paragraphspace+currentLineheight>=maxHeight){
			    	endline=i;
			    	PagePart tempart=createPart(chapter,partindex, startline, endline, startoffset, endoffset, 
			    			spannableStringBuilder,(int)currentLineheight);
			    	 parts.add(tempart);
			    	 tempart.prePart = prepart;
			    	 if(tempart.prePart != null)
			    		 tempart.prePart.nextPart = tempart;
			    	 prepart = tempart;
			    	 startline=endline+1;
			    	 endoffset=0;
			    	 currentLineheight=readpadding;
			    	 currentlinecount=0;
			    	 partindex++;
	            	 
	            	 spannableStringBuilder.clear();
			     }
			     currentLineheight+=paragraphspace;
			     spannableStringBuilder.append(tyspan);
			}else if(tyspan instanceof TyTitleSpan){
				// Title text is filtered and wrapped with the bold paint, and each line adds line
				// spacing plus title height. The last line also adds one body line height as a
				// gap. Title lines never trigger a page break themselves.
				String chapterline=StringUtils.StringFilter(tyspan.toString());
				List<String> titleLines=breakLines(ptitle, chapterline, maxWidth);
				for(int j=0;j<titleLines.size();j++){
					TyTitleSpan spannabletmp=new TyTitleSpan(titleLines.get(j).toCharArray());
					currentLineheight+=linespace+titleheight;
					if(j==titleLines.size()-1){
						spannabletmp.setLastLineOfTitle(true);
						currentLineheight+=paraheight;
					}
					spannableStringBuilder.add(spannabletmp);
				}
			}else if(tyspan instanceof TyTextSpan){
				// endoffset counts how many characters of this text span are placed so far, so a
				// page break can resume mid-span.
				endoffset=0;
				String chapterline=tyspan.toString();
				List<String> lines=breakLines(p, chapterline, maxWidth);
				for(int j=0;j<lines.size();j++){
					// Checked before each wrapped line: if one more body line would reach
					// maxHeight, the buffered lines become a part whose height includes one extra
					// line spacing.
					if(currentLineheight+paraheight>=maxHeight){
						//生成part
						endline=i;
						PagePart tempart=createPart(chapter,partindex, startline, endline, startoffset, endoffset, spannableStringBuilder,(int)(linespace+currentLineheight));
						parts.add(tempart);
						tempart.prePart = prepart;
						if(tempart.prePart != null)
							tempart.prePart.nextPart = tempart;
						prepart = tempart;
						
						// Decides where the next page resumes. Example: for a 50-character span
						// whose first 30 characters fit, the next page gets startline i and
						// startoffset 30. When nothing of the span is placed yet, endoffset 0
						// gives a startoffset of 0.
						if(endoffset>=chapterline.length()){
							startline=endline+1;
							endoffset=0;
						}else{
							startline=endline;
						}
						if((endoffset-1)<0){
							startoffset=0;
						}else{
							startoffset=endoffset;
						}
						currentLineheight=readpadding;
						currentlinecount=0;
						partindex++;
						
						spannableStringBuilder.clear();
					}
					TyTextSpan spannabletmp=new TyTextSpan(lines.get(j).toCharArray());
					if(j==lines.size()-1){
						spannabletmp.setLastLineOfParagraph(true);
					}
					spannableStringBuilder.append(spannabletmp);
					currentlinecount++;
					endoffset+=lines.get(j).length();
					currentLineheight+=linespace+paraheight;
				}
			}
	    	
	    	if(tyspan instanceof TyImageSpan||tyspan instanceof TyPreViewImageSpan){
	    		
	    		// Images fit two thirds of the text width minus the image border on both sides;
	    		// maxWidth 900 and imgbound 10 give 580.
	    		int maxImgWidth=maxWidth*2/3- ReadMainActivity.getPageConfig().imgbound*2;
	    		
	    		double remain=maxHeight-currentLineheight;
	    		endoffset=0;
	    		currentlinecount=0;
	    		TyImageSpan imgspan=(TyImageSpan) tyspan;
	    		
	    		double imgw=imgspan.getImgw();
	    		double imgh=imgspan.getImgh();
	    		
	    		if(imgw!=0&&imgh!=0){
					// Wide and tall images both take the fitted width, with a height derived from
					// the stored scale. If that height overshoots the remaining space by more than
					// 10 and less than 30, it is trimmed by the overshoot; for example, remain 400
					// and height 420 give 400. Square images become the fitted width on both
					// sides.
					if (imgw>imgh) {
						imgw = maxImgWidth;
						imgh = imgw/imgspan.getScale();
						double padding = imgh - remain;
						if (padding > 10 && padding < 30) {
							imgh-=padding;
						}
					} else if (imgw == imgh) {
						imgw = maxImgWidth;
						imgh = maxImgWidth;
					} else {
						imgw = maxImgWidth;
						imgh = imgw/imgspan.getScale();
						double padding = imgh - remain;
						if (padding > 10 && padding < 30) {
							imgh-=padding;
						}
					}
	    		}else{
	    			// 未知尺寸的图片使用默认宽高
	    			imgw=maxWidth*2/3- ReadMainActivity.getPageConfig().imgbound*2;
            		imgh=(int)(1.2*imgw);
            		imgspan.setImgw((int)imgw);
            		imgspan.setImgh((int)imgh);
            		imgspan.setScale(imgw/imgh);
			     }
					
				imgspan.setImgwidth((int)imgw);
				imgspan.setImgheight((int)imgh);
		            
				//当前页剩余高度放不下图片时，先生成part
				if(imgh >= remain){
	        		PagePart tmpart=createPart(chapter,partindex, startline, endline, startoffset, endoffset,spannableStringBuilder,(int)currentLineheight);
	        		parts.add(tmpart);
	        		tmpart.prePart = prepart;
	        		if(tmpart.prePart != null)
	        			tmpart.prePart.nextPart = tmpart;
	        		prepart = tmpart;
	        		partindex++;
	        		startoffset=0;
	        		spannableStringBuilder.clear();
	        		
	        		spannableStringBuilder.append(imgspan);
	        		currentLineheight=(float)(paraheight+imgh+readpadding+linespace+imgbound);
	        		
	        	}else{
	        		// A fitting image stays on this page, moves the end line here and adds the
	        		// same spacing as above, without padding.
	        		endline=i;
	        		spannableStringBuilder.append(imgspan);
	        		currentLineheight=(float)(currentLineheight+(paraheight+imgh+linespace+imgbound));
	        	}
	    	}	
		}
	    
	    // Leftover spans form the final part, ending at the line count with endoffset - 1, and are
	    // flagged as the chapter's last part. Otherwise the last part already made gets that flag.
	    // An empty chapter returns an empty list.
	    if( spannableStringBuilder.size()>0){
			PagePart part = new PagePart(chapter,startline,i,startoffset,endoffset-1,
					spannableStringBuilder);
			part.partHeight=(int) currentLineheight;
			part.index=partindex;
			parts.add(part);
			part.prePart = prepart;
			if(prepart != null)
				prepart.nextPart = part;
			part.isChapterlastPart=true;
    	    }else{
    	    	int size = parts.size();
    	    	if(size > 0){
		    	   PagePart part=(PagePart) parts.get(size-1);
		    	   part.prePart = prepart;
		    	   part.isChapterlastPart=true;
    	         }
    	        }
	    
	    // The shared buffer is cleared after use; each part holds its own SpanBuilder, filled
	    // through addAll in the PagePart constructor.
	    spannableStringBuilder.clear();
	    return parts;
	}
	
	/**
	 * 生成part
	 * @param chapter 
	 * @param pageid
	 * @param startline
	 * @param endline
	 * @param startoffset
	 * @param endoffset
	 * @param tspan
	 * @param height
	 * @return
	 */
	private static PagePart createPart(ReadChapter chapter,int pageid,int startline,int endline,int startoffset,
			                               int endoffset,SpanBuilder tspan,int height) {  
		// Wraps the constructor and sets the page index and the height reached when the page
		// closed.
		PagePart part = new PagePart(chapter,startline,endline,startoffset,endoffset,tspan);
		part.index=pageid;
		part.partHeight=height;
		return part;	
		
	}
	
	/**
	 * 按行宽将文本断行，并避免标点出现在行首
	 * @param p
	 * @param text
	 * @param width
	 * @return
	 */
	private static List<String> breakLines(Paint p, String text, float width) {  
	    // Blank text yields no lines. The loop runs one step past the last character, so the
	    // overflow check also covers the final character appended.
	    List<String> strings = new ArrayList<String>();  
	    if (StringUtils.isBlank(text)) {  
	        return strings;  
	    }  
	    char[] textchars = text.toCharArray();      
	    float characterWidth = 0;
	    float measuredLineWidth = 0;
	    StringBuilder subString = new StringBuilder();  
	    for (int i = 0; i <= textchars.length; i++) {
	            // The width check comes before appending character i, so the overflowing character
	            // is the one last appended and characterWidth is its width.
	            if (measuredLineWidth > width) {  
	                int lineLastCharIndex = subString.length() - 1;
	                char lineLastChar = subString.charAt(lineLastCharIndex);
	                if (!isAllowPunctuationAtLineHead) {
	                	if (StringUtils.isPunctuation(lineLastChar)) {
	                		// 当前行最后一个字符是标点符号,判断下一行第一个字符是否为标点符号
	                		boolean isPunctuation = false;
	                		if (i < textchars.length) {
	                			char nextLineFirstChar = textchars[i];
	                			isPunctuation = StringUtils.isPunctuation(nextLineFirstChar);
	                		}
	                		// When two punctuation marks come in a row, the overflowing mark and
	                		// the character before it move to the next line, whose width restarts
	                		// as their two widths.
	                		if (isPunctuation) {// 连续两个标点符号    - 将上一个字符放到下一行
	                			char lastSecondChar = subString.charAt(lineLastCharIndex - 1);
	                			subString.delete(lineLastCharIndex - 1, subString.length());
	                			strings.add(subString.toString());
	                			subString.delete(0, subString.length());  
	                			subString.append(lastSecondChar).append(lineLastChar);
	                			float lastCharWidth = p.measureText(String.valueOf(lastSecondChar)); 
	                			measuredLineWidth = lastCharWidth + characterWidth;
	                		} else if (measuredLineWidth - width <= characterWidth * .3) {  // 超出部分不大于最后一个字符宽度的3分之一 - 不处理，只换行就可以
	                			strings.add(subString.toString());  
	                			subString.delete(0, subString.length());
	                			measuredLineWidth = 0;
	                		} else {  // 超出部分大于最后一个字符宽度的3分之一  - 则需要将此前一个字符放到下一行
	                			char lastSecondChar = subString.charAt(lineLastCharIndex - 1);
	                			subString.delete(lineLastCharIndex - 1, subString.length());
	                			strings.add(subString.toString());
	                			subString.delete(0, subString.length());  
	                			subString.append(lastSecondChar).append(lineLastChar);
	                			float lastCharWidth = p.measureText(String.valueOf(lastSecondChar)); 
	                			measuredLineWidth = lastCharWidth + characterWidth;
	                		}
	                	} else {
	                		// 将最后一个字符放到下一行
	                		subString.deleteCharAt(lineLastCharIndex);
	                		strings.add(subString.toString());  
	                		subString.delete(0, subString.length()); 
	                		subString.append(lineLastChar);
	                		measuredLineWidth = characterWidth;
	                	}
	                } else {
	                	subString.deleteCharAt(lineLastCharIndex);  
	                	strings.add(subString.toString());  
	                	subString.delete(0, subString.length());  
	                	subString.append(lineLastChar);
	                	measuredLineWidth = characterWidth;
	                }
	            }  
	            if (i == textchars.length) {
	                break;
	            }
	            subString.append(textchars[i]);
	            characterWidth = p.measureText(String.valueOf(textchars[i])); 
	            measuredLineWidth += characterWidth;
	    }  
	    if (subString.length() > 0) {
	        strings.add(subString.toString());
	    }
	    return strings;  
	} 
	 
	 /**
	  * Splits text with breakText, which returns how many characters from next fit in width. In
	  * that slice, a newline after position 0 ends the line before it and is skipped. Failing
	  * that, a space after position 0 ends the line just after the last space; otherwise the whole
	  * slice becomes the line. Example: "ab cd\nef" yields "ab cd" and then "ef".
	  */
	 public  ArrayList<String> staticLayout(int width,String chapterContent ,TextPaint textPaint){
		 	ArrayList<String> al = new ArrayList<String>(); 
		 	CharSequence toMeasure = chapterContent; 
		 	int end = toMeasure.length(); 
		 	int next = 0; 
		 	float[] widths = { 0F }; 
		 	while (next < end) { 
		 	// breakText 这个函数，返回 0 表示一个字都放不下 
		 	int bPoint = textPaint.breakText(toMeasure, next, end, true, width, widths);
		 	// 得到输入字符里面，首先出现回车的位置。 
		 	int enterPosition = chapterContent.substring(next, next + bPoint).indexOf('\n'); 
		 	int spacePosition = chapterContent.substring(next, next + bPoint).lastIndexOf(' '); 
		 	if (enterPosition <= 0) { 
		 		if (spacePosition <= 0){ 
		 			al.add(chapterContent.substring(next, next + bPoint)); 
		 			next += bPoint; } else { 
		 				// 用空格来优化断字，适用于英文文章。 
		 				al.add(chapterContent.substring(next, next + spacePosition + 1)); 
		 				next += spacePosition + 1; 
		 			} 
		 	} 
		 	else { 
		 		// 处理有回车的情况。 
		 		al.add(chapterContent.substring(next, next + enterPosition)); 
		 		next += enterPosition + 1; 
		 		} 
		 	 }
		 	 return al; 
		 	 }
	 
}
