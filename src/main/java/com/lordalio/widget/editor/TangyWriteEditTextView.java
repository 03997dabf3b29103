/*
 * An EditText for chapter drafts that keeps image attachments as image and click spans on lines of
 * their own and guards those lines while the user types or deletes. It indents each new paragraph
 * with two full-width spaces and serializes the text to HTML. needProcessTextOnChanged is the
 * shared switch: each programmatic edit turns it off around its own mutation so the TextWatcher
 * logic does not react to it. Touch handling sets isInImageLine and imgLineEnd, and
 * onSelectionChanged then moves the caret off image lines. Both callbacks have to be set before
 * text changes or scrolling, because they are called without null checks.
 */
package com.lordalio.widget.editor;

import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.text.Editable;
import android.text.Layout;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.ViewTreeObserver;

import com.ixneren.gluepudding.widget.text.FastScrollEditText;
import com.lordalio.module.write.ChapterAuthorManager;
import com.lordalio.module.write.WriteAnnoationEditActivity;
import com.lordalio.module.write.WriteDraftEditActivity;
import com.lordalio.util.StringUtils;
import com.lordalio.widget.fbreader.ZLAndroidImageData;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.regex.Pattern;

public class TangyWriteEditTextView extends FastScrollEditText {
	/**
	 * When false, the TextWatcher skips the indent and attachment-guard logic. Every method that
	 * edits the text sets it false before the edit and true afterwards, so its own inserts do not
	 * re-enter that logic.
	 */
	private boolean needProcessTextOnChanged = true;
	private WriteDraftEditActivity ctx;
	/**
	 * Content width without horizontal padding, captured at the first global layout; it stays -1
	 * until then.
	 */
	private int widthInDistinct = -1;
	private List<ImageAttachmentElement> imageAttachments = new ArrayList<ImageAttachmentElement>();
	
	/**
	 * Set by touch when the touched line holds a ClickableSpan, and consumed by
	 * onSelectionChanged; imgLineEnd is that line's end offset.
	 */
	private boolean isInImageLine = false;	
	private int imgLineEnd = 0;
	/**
	 * Index of a line holding an attachment on which a pure deletion started, recorded in
	 * beforeTextChanged and acted on in onTextChanged.
	 */
	private int deleteLine = -1;
	
	/**
	 * Re-entrancy guard, because onSelectionChanged calls setSelection, which calls
	 * onSelectionChanged again.
	 */
	private boolean selectionChanging = false;
	
	private WriteDraftEditActivity.OnContentEditAreaScrollCallback contentEditAreaScrollCallback;
	private WriteDraftEditActivity.OnEditorTextChangedCallback textChangedCallback;
	
	private final static int LONGPRESS_TIMEOUT = ViewConfiguration.getLongPressTimeout();
    private final static int TAP_TIMEOUT = ViewConfiguration.getTapTimeout();
    
    private boolean mInLongPress;
    private int mLastFocusX;
    private int mLastFocusY;
    /**
     * Compared with squared move distances so no square root is needed.
     */
    private int mTouchSlopSquare;
    private ClickableSpan _span;
    
    /**
     * Offset just after the latest text change; onScrollChanged uses it to restore the caret after
     * typing. For example, inserting 3 characters at 10 gives 13.
     */
    private int inputstart = 0;
    
    final Handler handler = new Handler();
    /**
     * Fires the span recorded on ACTION_DOWN as a click once the touch has been held long enough,
     * which lets a long press open an attachment.
     */
    Runnable mLongPressed = new Runnable() { 
        public void run() { 
        	if(_span != null)
        		_span.onClick(TangyWriteEditTextView.this);
        }   	
    };

    /**
     * Posted to run before the click; it cancels the view's own pending long press so that
     * built-in long-press behaviour does not also start on the span.
     */
    Runnable mCancelLongPressed = new Runnable() { 
        public void run() { 
        	if(_span != null)
        		cancelLongPress();
        }   	
    };
	
	public TangyWriteEditTextView(Context context) {
		super(context);		
		init();
	}
	public TangyWriteEditTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}
	public TangyWriteEditTextView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		init();
	}
	public int getInDeistinctWidth() {
		return widthInDistinct;
	}
	
	public void setContext(WriteDraftEditActivity ctx) {
		this.ctx = ctx;
	}
	
	/**
	 * Sets up scrolling and gravity, the touch slop, the one-time width capture and the
	 * TextWatcher that carries all typing-time rules.
	 */
	private void init() {
		setFastScrollEnabled(true);
		setGravity(Gravity.TOP);
		
		ViewConfiguration configuration = ViewConfiguration.get(getContext());
		int touchSlop = configuration.getScaledTouchSlop();
        mTouchSlopSquare = touchSlop * touchSlop;
		
		// This listener fires on every layout pass, but only the first measurement is kept because
		// of the -1 check.
		getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				if(widthInDistinct == -1) {
					widthInDistinct = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
				}
			}
		});
		
		addTextChangedListener(new TextWatcher() {
	        public void onTextChanged(CharSequence s, int start,
	                int before, int count) {			
	        	
	        	// Typing clears the touch flag, so onScrollChanged restores the caret to
	        	// inputstart rather than to the touched offset.
	        	isOnTounch = false;  
	        	
	        	inputstart = start + count;
	             
	        	if(!needProcessTextOnChanged) return;	        	
	        	
	        	Editable edit = getText();	
	        	// Detects a single newline typed by the user: for Enter with nothing replaced,
	        	// before is 0 and count is 1, and the first new character is '\n'. Two full-width
	        	// spaces are then inserted at the selection as the paragraph indent.
	        	if ((before + 1) == count && s.charAt(start) == '\n') {	        		
	        		insertString("　　");
	        	}	        	
	        		        	   
	        	// 根据点击位置，判断是否选择附件锚点，如果是，则插入换行移除锚点
	        	if (count > 0) {
	        		// If the typed text ends on a line that holds an attachment, a newline and an
	        		// indent are inserted at the change start, so the typed characters land on a
	        		// new line of their own. The flag is toggled so this insert does not trigger
	        		// the same rule again.
	        		Layout layout = getLayout();
	        		if(layout != null) {
	             	   int line = layout.getLineForOffset(start + count);
	                   int linestart=layout.getLineStart(line); 
	                   int lineend=layout.getLineEnd(line);
	                   ClickableSpan[] link = edit.getSpans(linestart, lineend, ClickableSpan.class);
	                   if (link.length != 0) {
	                	   needProcessTextOnChanged = false;
	                	   edit.insert(start, "\n　　");
	                	   needProcessTextOnChanged = true;
	                   }
	        		}
	            }
	        	
	        	// 判断删除的是否为附件所在行，如果是，则移除该附件及其锚点
	        	if (deleteLine > 0) {
	        		// A deletion that started on an attachment line removes the whole line's text,
	        		// the attachment from the list and both of its spans, so no half-deleted
	        		// placeholder text is left behind.
	        		Layout layout = getLayout();
	        		if(layout != null) {
	                   int linestart=layout.getLineStart(deleteLine); 
	                   int lineend=layout.getLineEnd(deleteLine);
	                   ClickableSpan[] link = edit.getSpans(linestart, lineend, ClickableSpan.class);
	                   if (link.length != 0) {
	                	   
	                	   needProcessTextOnChanged = false;
	                	   
	                	   // Treats the first clickable span on the line as an AttachmentClickSpan
	                	   // to get its element back.
	                	   ImageAttachmentElement e = ((AttachmentClickSpan) link[0]).getImageAttachmentElement();
	        			   imageAttachments.remove(e);
	        			   edit.removeSpan(e.getAttachmentImageSpan());
	        			   edit.removeSpan(e.getClickSpan());
	        			   // 编辑器文本内容中也要修改
	        			   edit.delete(linestart, lineend);
	        			   needProcessTextOnChanged = true;
	        			   isInImageLine   = false;
	                	   deleteLine = -1;
	                   }
	        		}
	            }
	           
	        }                                      
	        public void beforeTextChanged(CharSequence s, int start,
	                int count, int after) {
	        	
	        	isOnTounch = false;
	        	
	        	// Reset on every change so a line recorded by an earlier edit is never acted on
	        	// again.
	        	deleteLine = -1;
	        	
	        	if(!needProcessTextOnChanged) return;
	        	
	        	// after == 0 means characters are only being removed, with nothing inserted in
	        	// their place.
	        	if(after == 0) {
	        		Layout layout = getLayout();
	        		if(layout != null) {
	             	   int line = layout.getLineForOffset(start);
	                   int linestart=layout.getLineStart(line); 
	                   int lineend=layout.getLineEnd(line);
	                   ClickableSpan[] link = getText().getSpans(linestart, lineend, ClickableSpan.class);
	                   if (link.length != 0) {
	                	   
	                	   deleteLine = line;
	                   }            	   
	        		}
	            }    	
	        }                

	        public void afterTextChanged(Editable s) {
	        	// Runs for programmatic edits too, since it does not check
	        	// needProcessTextOnChanged, so the word and attachment counts are reported after
	        	// every change.
	        	int wordCount = getWordCount();
				int imgageAttachementNum = getAllImageAttachments().size();
				textChangedCallback.onTextChanged(wordCount, imgageAttachementNum);           
	        	
	        }                
		});		
	}
	 
	@Override
	public void computeScroll() {
		super.computeScroll();
	}
	
	/**
	 * 在进从其他页面跳转回该编辑器时，需要加载之前的内容
	 */
	public void loadContent(Spanned content){
		// The text is replaced with the watcher logic turned off, so the loaded content is not
		// indented or changed by the attachment guards. For empty content this method sends no
		// callback of its own.
		needProcessTextOnChanged = false;        	
		int index = getSelectionStart();
		setText("");
		if (content.length() < 1) { // 还原为初始状态
			setText(content);
			needProcessTextOnChanged = true;
		}else {
			clearComposingText();			
			setText(content);
			Editable edit = getText();
			if(index >= 0 && index > edit.length()) index = edit.length();
			// 到最后
			setSelection(edit.length());
			needProcessTextOnChanged = true;
			
			int wordCount = getWordCount();
			int imgageAttachementNum = getAllImageAttachments().size();
			textChangedCallback.onTextChanged(wordCount, imgageAttachementNum);   
		} 		
	}
	
	public List<ImageAttachmentElement> getAllImageAttachments(){
		return this.imageAttachments;
	}
	
	/**
	 * Reloads an attachment's thumbnail and swaps its image span over the same range. With
	 * attachment file "a.jpg" the path becomes dir + "/h_a.t". The cache entry is cleared first so
	 * fresh data is loaded.
	 */
	public void replaceAttachmentElementImage(ImageAttachmentElement imageAttachment){
		if (imageAttachment != null) {
			needProcessTextOnChanged = false;
			Editable eidt = getText();
			AnnotationImageSpan span = imageAttachment.getAttachmentImageSpan();
			// The range must be read before removeSpan, because after that the span no longer has
			// a position in the text.
			int start = eidt.getSpanStart(span);
			int end   = eidt.getSpanEnd(span);			
			
			String attachmentName = imageAttachment.attachmentFile().replace(".jpg", ".t");
			String fullPath = imageAttachment.getAttachmentImageFilePath() + "/" + "h_" + attachmentName;			
			ChapterAuthorManager.clearImageDataCache(fullPath);
			ZLAndroidImageData imgData = ChapterAuthorManager.getThumbBitmapByName(fullPath);						
			imageAttachment.setImageData(imgData);
			
			this.isInImageLine   = false;
			eidt.removeSpan(imageAttachment.getAttachmentImageSpan());
			AnnotationImageSpan newSpan = imageAttachment.getNewAttachmentImageSpan();
			SpannableString ss = new SpannableString(newSpan.getSpanString());
			ss.setSpan(newSpan, 0, newSpan.getSpanString().length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
			eidt.replace(start, end, ss);
			needProcessTextOnChanged = true;		
		}
		postInvalidate();
	} 
	
	/**
	 * Inserts the attachment at the caret as "\n" + span text + "\n" with both spans over the
	 * inner part, then an indent, and moves the caret past it. For span text of length 5, the
	 * spans cover 1..6 of 7 characters and the caret ends at index + 9.
	 */
	public void addAttachment(ImageAttachmentElement atchment) {
		this.imageAttachments.add(atchment);
		AnnotationImageSpan imageSpan = atchment.getAttachmentImageSpan();		
		AttachmentClickSpan clickSpan = new AttachmentClickSpan(atchment,ctx);
		needProcessTextOnChanged = false;
	 	Editable eidt = getText();
	 	int index = getSelectionStart();
		SpannableString spannableString = new SpannableString("\n"+atchment.getSpanString()+"\n");
		spannableString.setSpan(imageSpan, 1, spannableString.length()-1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
		spannableString.setSpan(clickSpan, 1, spannableString.length()-1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
		this.isInImageLine   = false;		
		
		// 在光标处插入图片，并在图片前后加回车，保证图片单独占一行
		String eg = "　　";
		eidt.insert(index, spannableString);
		eidt.insert(index+spannableString.length(), eg);
		setSelection(index+spannableString.length()+eg.length());
		
		needProcessTextOnChanged = true;
	}	
	/**
	 * 移到输入焦点到最前面
	 */
	public void moveStart(){
		needProcessTextOnChanged = false;	        	
    	@SuppressWarnings("unused")
		Editable edit = getText();	
    	int index = 0;
    	setSelection(index);
    	needProcessTextOnChanged = true;
	}
	/**
	 * 移到输入焦点的位置
	 * @param offset
	 */
	public void moveFocus(int offset){
		needProcessTextOnChanged = false;	        	
    	Editable edit = getText();	
    	int index = getSelectionStart();
    	index+=offset;
    	if (index < 0) index = 0;
    	else if (index > edit.length()) index = edit.length(); 
    	setSelection(index);
    	insertString("　　");
    	needProcessTextOnChanged = true;
	}
	
	/**
	 * Passes the whole length as an offset, which always clamps to the end. For example, caret 5
	 * and length 20 give 25, clamped to 20, and the indent is appended at the end.
	 */
	public void moveToEnd() {
	    Editable edit = getText();	
	    int index = edit.length();
	    moveFocus(index);
	}
	
	/**
	 * 在当前输入焦点插入字符
	 * @param str - 需插入的字符串
	 */
	public void insertString(String str) {
		needProcessTextOnChanged = false;
		Editable edit = getText();	
		int index = getSelectionStart();
		if(index >= 0 && index < getText().length()) edit.insert(index, str);
		else  edit.append(str);
		needProcessTextOnChanged = true;
	}
	
	/**
	 * 获取内容，换行替换为<BR/>
	 * @param chapterTitle 章节标题
	 * @return
	 */
	public synchronized String getContentString(String chapterTitle, long setTimeOfDraft){
		
		String eacapedContent = this.escapeInputContent();
		String timestampStirng = "<meta content=\"" + setTimeOfDraft + "\" name=\"chapter:timestamp\" />";
		String bookName = "<title>" + chapterTitle + "</title>";
		String contentString = "<html><head>" +
				timestampStirng
				+ bookName + "</head><body>"
				+ eacapedContent
				+ "</body></html>";
		contentString = contentString.replaceAll("\n", "<BR/>");		
		return contentString;
	}
	
	
	/**
	 * 将内容中所有特殊字符进行转化
	 * @return
	 */
	public String escapeInputContent() {
		
		String rawContent = this.getText().toString();
		int handleBeginPostion = 0;
		StringBuilder escapeContent = new StringBuilder("");
		AnnotationImageSpan[] spans = this.getText().getSpans(0, this.getText().length(), AnnotationImageSpan.class);
		// getSpans gives no positional order, and the substring walk needs spans sorted by start;
		// otherwise handleBeginPostion could pass a later span's start.
		Arrays.sort(spans, new SortComparator());
		for (int i = 0; i < spans.length; i++) {
			AnnotationImageSpan span = spans[i];			
			Log.d("AnnotationImageSpan", span.getSpanString().length()+"---");
			int tagBegin = this.getText().getSpanStart(span);	
			// 在编辑器内文本框中，span len已经作为标记，span len = tagEnd - tagBegin;
			int tagEnd = this.getText().getSpanEnd(span);
			escapeContent.append(StringUtils.encodeHTMLEntity(rawContent.substring(handleBeginPostion, tagBegin)));			
			// 不转义
		    escapeContent.append(rawContent.substring(tagBegin, tagEnd));		  		
		    handleBeginPostion = tagEnd;
		}
		
		if(handleBeginPostion < rawContent.length()) {			
			escapeContent.append(StringUtils.encodeHTMLEntity(rawContent.substring(handleBeginPostion, rawContent.length())));		  
		}	

		return escapeContent.toString();
		
	}	
	
	/**
	 * 统计文本字数：中文每个字算一个字，英文字母和数字则每2个字母算一个字
	 * @return
	 */
	public int getWordCount(){
		String rawContent = this.getText().toString();		
		
		// 去除IMG标签等
		String imgTag = "<([^>]*)>";  // 正则表达式
		Pattern patternImg = Pattern.compile(imgTag);
		rawContent = patternImg.matcher(rawContent).replaceAll("");
		
		// 去掉特殊字符 空格、制表符、换页符等空白字符的其中任意一个或多个
		String SPECIAL = "\\s*|\t|\r|\n|　";
		Pattern patternSpecial = Pattern.compile(SPECIAL);
		rawContent = patternSpecial.matcher(rawContent).replaceAll("");	
		
		int length = 0;
		for(int i =0;i<rawContent.length();i++){
			char temp  = rawContent.charAt(i);
			int b  =(int)temp;  
			if(b>=0 && b<=127){
				length++;  
			} else {
				length+=2;
			}
		}			
		return (int)Math.ceil(length / 2.0);		
	}
	
	
	/**
	 * 更新图片附件的注释内容，并替换其span
	 * @param editData
	 */
	public void updateImageAttachmentElementAnnotationContent(WriteAnnoationEditActivity.EditAnnationData editData){
		ImageAttachmentElement e = new ImageAttachmentElement(null,null,-1);		
		e.setIndex(editData.index);
		if (e !=null && this.imageAttachments.contains(e)) {
			this.isInImageLine = false;
			needProcessTextOnChanged = false;
			ImageAttachmentElement e1 = this.imageAttachments.get(this.imageAttachments.indexOf(e));
			Editable eidt = getText();
			AnnotationImageSpan span = e1.getAttachmentImageSpan();
			int start = eidt.getSpanStart(span);
			int end   = eidt.getSpanEnd(span);
			// 替换span
			e1.setAnnotationContent(editData.content);
			eidt.removeSpan(e1.getAttachmentImageSpan());
			AnnotationImageSpan newSpan = e1.getNewAttachmentImageSpan();			
			SpannableString ss = new SpannableString(newSpan.getSpanString());
			ss.setSpan(newSpan, 0, newSpan.getSpanString().length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
			eidt.replace(start, end, ss);
		    needProcessTextOnChanged = true;
		}	
		postInvalidate();
	}
	
	/** 
	 * 删除附件元素及其对应的span
	 * @param e
	 */
	public void removeImageAttachment(ImageAttachmentElement e) {
		if (e != null) {
			needProcessTextOnChanged = false;
			this.imageAttachments.remove(e);
			Editable eidt = getText();
		   	AnnotationImageSpan span = e.getAttachmentImageSpan();
		   	int start = eidt.getSpanStart(span);
		   	int end   = eidt.getSpanEnd(span);
		   	eidt.removeSpan(e.getAttachmentImageSpan());		   	
		   	eidt.removeSpan(e.getClickSpan());
		   	
		   	eidt.delete(start, end);
		   	this.isInImageLine = false;
		   	needProcessTextOnChanged = true;
		}
		postInvalidate();
	}
	
	@Override 
    public boolean onTouchEvent(MotionEvent event) { 
		final int action = event.getAction();
		int x = (int) event.getX();
        int y = (int) event.getY();
		
		// On press, the vertical position is converted to layout coordinates through top padding
		// and scroll, and the offset under the finger is kept for onScrollChanged.
		if (action == MotionEvent.ACTION_DOWN) {
			Layout layout = getLayout();
			y1 = (int) event.getY();
			y1-=getTotalPaddingTop();
	        y1+=getScrollY(); 
			int line = layout.getLineForVertical(y1);
			tounchIndex = layout.getOffsetForHorizontal(line, x);
			System.out.println("===ACTION_DOWN===tounchIndex:" + tounchIndex);
		}
	       
		// On press or drag, marks whether the finger is on a line holding an attachment, so the
		// selection change that follows can move the caret off it.
		if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE) {
			isOnTounch = true;
		
			isInImageLine = false;
			imgLineEnd = 0;
			y1 = (int) event.getY();
			y1-=getTotalPaddingTop();
	        y1+=getScrollY(); 
			Layout layout = getLayout();
			int line = layout.getLineForVertical(y1);
			int linestart=layout.getLineStart(line); 
			int lineend=layout.getLineEnd(line);
			ClickableSpan[] link = getText().getSpans(linestart, lineend, ClickableSpan.class);
			if (link.length != 0) {
				isInImageLine = true;
				this.imgLineEnd = lineend;
			}
		}
		
        if (mInLongPress) {        // 长按等待期间，抬起或移动过远则取消长按
            if (event.getAction() == MotionEvent.ACTION_UP) {        // if keep up, cancel long press
            	handler.removeCallbacks(mLongPressed);
                mInLongPress = false;
            }
            if (event.getAction() == MotionEvent.ACTION_MOVE) {        // if move too much, cancel long press
                int deltaX = x - mLastFocusX;
                int deltaY = y - mLastFocusY;
                int distance = (deltaX * deltaX) + (deltaY * deltaY);
                if (distance > mTouchSlopSquare) {
                	handler.removeCallbacks(mLongPressed);
                    mInLongPress = false;
                }
            }
        } 
        
        // The focus point is stored in raw view coordinates, because later move distances are
        // measured in the same raw coordinates; only the copy used for the layout lookup is
        // shifted by padding and scroll.
        if ( action == MotionEvent.ACTION_DOWN && !mInLongPress) {	       
	        mLastFocusX = x;
	        mLastFocusY = y;
	        
	        x-=getTotalPaddingLeft();
	        y-=getTotalPaddingTop();
	        x+= getScrollX();
	        y+=getScrollY();        	
	        Layout layout = getLayout();
	        int line = layout.getLineForVertical(y);
	        int off = layout.getOffsetForHorizontal(line, x);
	        ClickableSpan[] link = getText().getSpans(off, off, ClickableSpan.class);
	        
	        // 如果点击的是可点击的span，则记录它，准备长按时触发点击
	        if (link.length != 0) {
	        	_span = link[0];	
	        	handler.removeCallbacks(mLongPressed);
	        	// For example, with a tap timeout of 100 ms and a long-press timeout of 500 ms,
	        	// the view's own long press is cancelled at 300 ms and the span click fires at 600
	        	// ms.
	        	handler.postDelayed(mLongPressed, TAP_TIMEOUT + LONGPRESS_TIMEOUT);
	        	handler.removeCallbacks(mCancelLongPressed);
	        	handler.postDelayed(mCancelLongPressed, LONGPRESS_TIMEOUT - 200);
	        	mInLongPress = true;
	        }
        }		
    	return super.onTouchEvent(event); 
	}

	@Override    
	protected void onSelectionChanged(int selStart, int selEnd) {
		super.onSelectionChanged(selStart, selEnd);
		
		if(isInImageLine && !selectionChanging) {
			System.out.println("===ImageLineSelection Handle Process....");
			selectionChanging = true;			
			Editable edit = getText();	
			if (this.imgLineEnd < edit.length()) {
				setSelection(this.imgLineEnd);
			} else {
				if(edit.length()!=0  && edit.charAt(edit.length()-1) == '\n'){
					edit.append("　　");
					setSelection(edit.length());
				}else{
					edit.append("\n　　");
					setSelection(edit.length());
				}
			}
								
			isInImageLine = false;
			
			// 重新检查是否为图片行
			Layout layout = getLayout();
     	    int line = layout.getLineForOffset(getSelectionEnd());
            int linestart=layout.getLineStart(line); 
            int lineend=layout.getLineEnd(line);
            ClickableSpan[] link = getText().getSpans(linestart, lineend, ClickableSpan.class);
            if (link.length != 0) {
            	isInImageLine = true;
				this.imgLineEnd = lineend;					
            }		
            
            selectionChanging = false;
		}
	}
	
	/**
	 * Counts every character, including the placeholder text under image spans.
	 */
	public int getContentLength() {
		return this.getText().toString().length();
	}
	
	/**
	 * Orders image spans by start offset. Subtraction does not overflow here because both starts
	 * are non-negative offsets of spans taken from the text.
	 */
	private class SortComparator implements Comparator<AnnotationImageSpan>{
		@Override
		public int compare(AnnotationImageSpan lhs, AnnotationImageSpan rhs) {
			return TangyWriteEditTextView.this.getText().getSpanStart(lhs) - TangyWriteEditTextView.this.getText().getSpanStart(rhs);
		}
		
	}
	
	/**
	 * Touch state shared between onTouchEvent, the TextWatcher and onScrollChanged.
	 */
	boolean isOnTounch = false;
	int tounchIndex = 0;
	int y1;
	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);		
		int selectlength=this.getSelectionEnd()-this.getSelectionStart(); 
	    if(this.hasFocus()&&selectlength==0){ 
	    	int index=getSelectionStart(); 
	        this.clearFocus(); 
	        contentEditAreaScrollCallback.onScrollChanged();
	        
	        
	        if(inputstart == 0)
	        	inputstart = index;
	        if (inputstart > this.length()) 
	        	inputstart = this.length(); 
	        
	        if(!isOnTounch){
		        this.setSelection(inputstart);
	        } else {
	        	scrollTo(l, t);
	        	this.setSelection(tounchIndex);
	        	
	        	
	        }
	    }         
	}
	
	@Override
	public boolean requestFocus(int direction, Rect previouslyFocusedRect) {
		return  super.requestFocus(direction, previouslyFocusedRect);
	};
	
	@Override
	public void clearFocus(){
		super.clearFocus();
	};
	
	/**
	 * Needs to be set before the first scroll, because onScrollChanged calls it directly.
	 */
	public void setContentEditAreaScrollListener( WriteDraftEditActivity.OnContentEditAreaScrollCallback contentEditAreaScrollCallback){
		this.contentEditAreaScrollCallback = contentEditAreaScrollCallback;
	}	
	
	/**
	 * Needs to be set before any text change or loadContent, because both call it without a null
	 * check.
	 */
	public void setOnEditorTextChangedListener(WriteDraftEditActivity.OnEditorTextChangedCallback textChangedListener) {
		this.textChangedCallback =  textChangedListener;
	}
}
