/*
 * Provides the chapter-draft text editor: an AppCompatEditText whose text carries image
 * attachments as HTML-like runs, each covered by an AttachmentImageSpan and a clickable span, with
 * paragraphs indented by two ideographic spaces. A TextWatcher installed by initView drives most
 * behaviour. It counts typed characters to take undo snapshots, indents after a newline, moves
 * text typed onto an attachment line to a new line, and deletes an attachment's whole line when a
 * deletion touches it. Programmatic edits switch recordingEnabled and restoringHistory around
 * their changes so the watcher leaves them alone. Undo and redo walk at most 20 snapshots built by
 * pushHistory; reformatText normalizes paragraphs, and getEncodedText and buildHtml export the
 * content. setContext and the text-changed and scroll listeners should be set before editing or
 * scrolling, because the watcher and scroll handler call those listeners without a null check.
 */
package com.lordalio.module.write.editor;

import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.support.v7.widget.AppCompatEditText;
import android.text.Editable;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.ViewTreeObserver;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ixneren.gluepudding.util.StringUtil;
import com.lordalio.helper.StringHelper;
import com.lordalio.module.common.ActionPopupWindow;
import com.lordalio.module.write.draft.ChapterSaver;
import com.lordalio.module.write.draft.WriteDraftEditActivity;
import com.lordalio.module.write.draft.WriteImageAnnoationEditActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Registers itself as its own editor-action listener in initView, so an Enter key event reaches
 * onEditorAction.
 */
public class TangyWriteEditTextView extends AppCompatEditText implements
		TextView.OnEditorActionListener {

	/**
	 * 编辑内容部分
	 */
	private int contentWidth = -1; // 编辑内容区域宽度，单位为px

	/**
	 * 图片附件部分
	 */
	private List<ImageAttachment> imageAttachments = new ArrayList<ImageAttachment>();
	/**
	 * Src names of attachments added or replaced since the last setFormattedText, which resets the
	 * list; a name is dropped again when the watcher deletes that attachment's line.
	 */
	private List<String> changedImageNames = new ArrayList<String>();

	/**
	 * 撤销恢复
	 */
	private List<HistoryEntry> history;
	/**
	 * While false, the TextWatcher skips history counting, auto-indenting, moving text off
	 * attachment lines and attachment cleanup, so nested or programmatic edits are not processed
	 * twice.
	 */
	private boolean recordingEnabled = true;

	private int historyIndex = -1;

	/**
	 * True only while undo or redo set the text, so the watcher resets the character count instead
	 * of marking pending input or taking a snapshot.
	 */
	private boolean restoringHistory = false;

	/**
	 * Guards onSelectionChanged against re-entry, because the setSelection and append calls inside
	 * it fire onSelectionChanged again.
	 */
	private boolean inSelectionHandler = false;

	// 最后编辑位置
	private int lastEditPosition = 0;

	public ActionPopupWindow attachmentPopup;

	public PopupWindow linkPopup;

	// 附属元素被编辑的光标起始行（用于删除该附属元素）
	private int attachmentLine = -1;

	private ContentFillListener contentFillListener;

	public interface ContentFillListener {
		public void onContentFilled();
	}

	private WriteDraftEditActivity activity;

	/**
	 * Read once per class; tapRunnable is posted after the sum of both timeouts and
	 * longPressCancelRunnable 200 ms before the long-press timeout.
	 */
	private static final int longPressTimeout = ViewConfiguration
			.getLongPressTimeout();
	private static final int tapTimeout = ViewConfiguration.getTapTimeout();

	/**
	 * Runs the delayed span click and long-press cancel on the thread that created the view.
	 */
	final Handler handler = new Handler();

	public TangyWriteEditTextView(Context context) {
		super(context);
		initView();
	}

	public TangyWriteEditTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	public TangyWriteEditTextView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		initView();
	}

	@Override
	public void clearFocus() {
		super.clearFocus();
	}

	@Override
	public void computeScroll() {
		super.computeScroll();
	}

	/**
	 * 获取所有附件元素
	 * 
	 * @return
	 */
	public List<ImageAttachment> getAllImageAttachments() {
		return imageAttachments;
	}

	/**
	 * 获取发生了变化的附件元素（用于替换上传附件之后，获取需要替换的文件名）
	 * 
	 * @return
	 */
	public List<String> getChangeImageAttachments() {
		return changedImageNames;
	}

	/**
	 * Counts every character, including the HTML text of each attachment.
	 */
	public int getContentLength() {

		return getText().toString().length();

	}

	public int getInDeistinctWidth() {
		return contentWidth;
	}

	/**
	 * Removes each img tag before counting. For example "ab<img src=x>c" is counted as "abc" by
	 * StringUtil.getWordLength.
	 */
	public int getWordCount() {
		String text = getText().toString();
		Pattern imgPattern = Pattern.compile("<\\s*img\\s+([^>]*)\\s*>");
		Matcher matcher = imgPattern.matcher(text);
		text = matcher.replaceAll("");
		return StringUtil.getWordLength(text);
	}

	/**
	 * Handles only the key-down of Enter with the caret at the very end: it appends a blank line
	 * plus indent and consumes the event. Elsewhere it returns false, and the watcher adds the
	 * indent after the typed newline.
	 */
	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		if (event != null && KeyEvent.KEYCODE_ENTER == event.getKeyCode()
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			// 行首缩进
			if (this.getSelectionStart() == getContentLength()) {
				this.insertText("\n\n\u3000\u3000");
				this.setSelection(this.getSelectionStart());
				return true;
			}
		}
		return false;
	}

	/**
	 * The back key first closes an open popup before the IME sees it; the attachment popup is
	 * checked first, so one press closes at most one popup. A repeat count above zero falls
	 * through to the default handling.
	 */
	@Override
	public boolean onKeyPreIme(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			// 附件显示操作
			if (attachmentPopup != null) {
				if (attachmentPopup.isShowing()) {
					attachmentPopup.dismiss();
					return true;
				}
			}
		}
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			// 超链接显示操作
			if (linkPopup != null) {
				if (linkPopup.isShowing()) {
					linkPopup.dismiss();
					return true;
				}
			}
		}

		return super.onKeyPreIme(keyCode, event);
	}

	/**
	 * When focused with a caret and no range selected, scrolling drops focus and notifies
	 * scrollListener. If a touch is still active, the scroll position is restored and the caret is
	 * put at the touched offset, clamped to the text length. lastEditPosition is filled here only
	 * while it is 0.
	 */
	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);

		int changed = this.getSelectionEnd() - this.getSelectionStart();
		if (this.hasFocus() && changed == 0) {
			// ensure this view doesn't have focus while scrolling
			int start = getSelectionStart();
			this.clearFocus();
			scrollListener.onContentEditAreaScroll();

			if (lastEditPosition == 0) {
				lastEditPosition = start;
			}

			if (lastEditPosition > this.length()) {
				lastEditPosition = this.length();
			}

			if (touchActive) {
				this.scrollTo(l, t);
				// 对于指向定位
				setSelection(touchCharOffset > getText().length() ? getText()
						.length() : touchCharOffset);
			}
		}
	}

	/**
	 * Keeps the cursor off a line that holds a clickable attachment by moving
	 * it to the start of the following line.
	 */
	@Override
	protected void onSelectionChanged(int selStart, int selEnd) {
		super.onSelectionChanged(selStart, selEnd);
		if (lineLinkPending && !inSelectionHandler) {
			inSelectionHandler = true;
			Editable text = this.getText();
			// 对于超链接，新开一行
			if (linkLineEnd < text.length()) {
				this.setSelection(linkLineEnd);
			} else {
				if (text.length() != 0
						&& text.charAt(text.length() - 1) == '\n') {
					text.append("\u3000\u3000");
					this.setSelection(text.length());
				} else {
					text.append("\n\u3000\u3000");
					this.setSelection(text.length());
				}

			}
			lineLinkPending = false;
			// The flag is re-armed if the line the cursor moved to holds a clickable span, with that
			// line's end kept for the next selection change.
			Layout layout = this.getLayout();
			int line = layout.getLineForOffset(getSelectionEnd());
			int start = layout.getLineStart(line);
			int end = layout.getLineEnd(line);

			ClickableSpan[] link = getText().getSpans(start, end,
					ClickableSpan.class);

			// lineLinkPending在下一次销毁前保持该状态
			if (link.length != 0) {
				lineLinkPending = true;
				linkLineEnd = end;
			}
			inSelectionHandler = false;
		}
	}

	/**
	 * Set only when unrecorded input exists and the menu item is cut or paste; the watcher then
	 * snapshots the text before the change, and onTextContextMenuItem snapshots it again
	 * afterwards.
	 */
	private boolean cutOrPaste;

	// 记录输入的字符数，超过20个时记录一次历史
	private int inputCharCount;

	// 文字选择或弹出操作记录
	@Override
	public boolean onTextContextMenuItem(int id) {
		if (pendingInput
				&& (id == android.R.id.cut || id == android.R.id.paste)) {
			cutOrPaste = true;
		}
		boolean consumed = super.onTextContextMenuItem(id);

		if (cutOrPaste) {
			this.pushHistory();
			cutOrPaste = false;
		}

		return consumed;
	}
	/**
	 * Set by the watcher on each user edit not yet in history and cleared by pushHistory; undo
	 * snapshots first when it is set, so the latest typing can be undone.
	 */
	private boolean pendingInput;

	/**
	 * Squared so a move can be compared with dx*dx + dy*dy without a square root.
	 */
	private int touchSlopSquared;
	private int downX;
	private int downY;
	int touchY;
	private ClickableSpan pressedSpan;

	/**
	 * Called by every constructor; it sets up the editor-action listener, the history list, the
	 * touch slop, the width measurement and the TextWatcher.
	 */
	private void initView() {

		this.setOnEditorActionListener(this);

		history = new ArrayList<HistoryEntry>();

		this.setGravity(Gravity.TOP);

		int scaledTouchSlop = ViewConfiguration.get(getContext())
				.getScaledTouchSlop();
		touchSlopSquared = scaledTouchSlop * scaledTouchSlop;

		// Measures the content width only while it is still -1, so it is taken from the first
		// layout. For example, a measured width of 1080 px with 32 px padding on each side gives
		// 1016.
		this.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {

					@Override
					public void onGlobalLayout() {
						if (TangyWriteEditTextView.this.contentWidth == -1) {
							TangyWriteEditTextView.this.contentWidth = TangyWriteEditTextView.this
									.getMeasuredWidth()
									- TangyWriteEditTextView.this
											.getPaddingLeft()
									- TangyWriteEditTextView.this
											.getPaddingRight();
						}

					}
				});

		this.addTextChangedListener(new TextWatcher() {
			@Override
			public void afterTextChanged(Editable s) {
				// Fires after every change, including programmatic ones, so the word count and
				// attachment count shown elsewhere stay current.
				editorTextListener.onEditorTextChanged(
						TangyWriteEditTextView.this.getWordCount(),
						TangyWriteEditTextView.this.getAllImageAttachments()
								.size());
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				// Any edit ends touch positioning, so onScrollChanged stops moving the caret to
				// the touched offset.
				touchActive = false;

				attachmentLine = -1;
				if (recordingEnabled) {
					// For a pure deletion (after is 0), the line being edited is remembered when
					// its first clickable span is an attachment whose image span still covers a
					// non-empty range; onTextChanged then removes that attachment.
					if (after == 0) {
						// 判断是否正在对附件元素操作（编辑某一行，而该行附加了附件）
						Layout layout = TangyWriteEditTextView.this
								.getLayout();
						if (layout != null) {
							int line = layout.getLineForOffset(start);
							int startLine = layout.getLineStart(line);
							int end = layout.getLineEnd(line);

							ClickableSpan[] links = getText().getSpans(
									startLine, end, ClickableSpan.class);

							if (links.length != 0
									&& links[0] instanceof AttachmentClickSpan) {
								ImageAttachment element = ((AttachmentClickSpan) links[0])
										.getElement();
								AttachmentImageSpan attachmentImageSpan = element
										.getAttachmentImageSpan(activity);

								Editable text = getText();

								if (text.getSpanStart(attachmentImageSpan) != text
										.getSpanEnd(attachmentImageSpan)) {
									attachmentLine = line;
								}
							}
						}
					}

					// 如果正在恢复，则不需要计算
					if (restoringHistory) {
						inputCharCount = 0;
					} else {
						pendingInput = true;

						// Deletions add the removed count and insertions the inserted count. A
						// multi-character insertion that pushes the count past 20 is capped at 19,
						// so it triggers no snapshot by itself. With single keystrokes, the 21st
						// raises the count to 21 and the text is snapshotted before that keystroke
						// applies; pushHistory then resets the count to 0.
						if (after == 0) {
							inputCharCount += count;
						} else {
							inputCharCount += after;
							if (after > 1 && inputCharCount > 20) {
								inputCharCount = 19;
							}
						}

						// Snapshots only for single-character edits or deletions (after of 0 or
						// 1), or whenever a cut or paste is in progress.
						if (cutOrPaste
								|| (((inputCharCount > 20) || attachmentLine > -1) && (after <= 1))) {
							pushHistory();
						}
					}
				}

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

				touchActive = false;
				// Records where the edit ends, for example start 5 with count 3 gives 8.
				int editEnd = start + count;
				lastEditPosition = editEnd;

				if (recordingEnabled) {

					Editable text = TangyWriteEditTextView.this.getText();

					// An edit that adds exactly one character which is a newline, such as Enter
					// typed mid-text, gets the two-space indent through insertText, which turns
					// recording off so this watcher does not react again.
					if (before + 1 == count && s.charAt(start) == '\n') {
						insertText("\u3000\u3000");
					}

					// Text typed onto a line holding a clickable span gets "\n" plus an indent
					// inserted before it at the edit start, which moves the typed text onto a new
					// indented line. Recording is off during that insert so the nested change is
					// not processed.
					if (count > 0 && !restoringHistory) {
						Layout layout = TangyWriteEditTextView.this
								.getLayout();

						if (layout != null) {
							int line = layout.getLineForOffset(editEnd);
							int startLine = layout.getLineStart(line);
							int end = layout.getLineEnd(line);

							ClickableSpan[] link = text.getSpans(startLine,
									end, ClickableSpan.class);

							if (link.length != 0) {
								recordingEnabled = false;
								text.insert(start, "\n\u3000\u3000");
								recordingEnabled = true;
							}
						}
					}

					// 附加元素删除时自动删除所附加的元素
					if (attachmentLine > 0) {
						Layout layout = TangyWriteEditTextView.this
								.getLayout();

						if (layout != null) {
							int startLine = layout.getLineStart(attachmentLine);
							int end = layout.getLineEnd(attachmentLine);

							ClickableSpan[] link = text.getSpans(startLine,
									end, ClickableSpan.class);

							if (link.length != 0) {
								recordingEnabled = false;
								ImageAttachment element = ((AttachmentClickSpan) link[0])
										.getElement();
								imageAttachments.remove(element);

								if (changedImageNames.contains(element.getSrc())) {
									changedImageNames.remove(element.getSrc());
								}
								text.removeSpan(element
										.getAttachmentImageSpan(activity));
								text.removeSpan(element.getClickSpan());

								text.delete(startLine, end);

								recordingEnabled = true;
								lineLinkPending = false;
								attachmentLine = -1;
							}
						}

					}
				}
			}

		});
	}

	/**
	 * Builds an undo snapshot. Text between attachments is copied as plain text, and each
	 * attachment is re-created from its own getText with its image span and a new click span, so
	 * snapshots keep working attachments. The spans are sorted by start so segments come out in
	 * document order. The loop stops at the first span that starts before the previous end or past
	 * the content length.
	 */
	private void pushHistory() {
		inputCharCount = 0;
		String content = getText().toString();

		SpannableStringBuilder text = new SpannableStringBuilder("");

		AttachmentImageSpan[] attachments = getText().getSpans(0,
				getText().length(), AttachmentImageSpan.class);
		if (attachments.length > 0) {

			// 需要对数组进行排序（文本位置、SPAN起始位置），以处理文章段落分开的情况。
			Arrays.sort(attachments, new SpanStartComparator());

			int beginPos = 0;

			for (int i = 0; i < attachments.length; i++) {

				AttachmentImageSpan attachment = attachments[i];

				int spanStart = getText().getSpanStart(attachment);
				int spanEnd = getText().getSpanEnd(attachment);

				if (beginPos < 0
						|| beginPos > spanStart
						|| spanStart > content
								.length()) {
					break;
				}

				final String formerText = content.substring(beginPos, spanStart);

				text.append(formerText);

				// 附加段落处理
				{

					ImageAttachment imageAttachment = attachment.element;

					AttachmentClickSpan clickSpan = new AttachmentClickSpan(
							imageAttachment, activity);

					SpannableString span = new SpannableString(
							attachment.getText());

					span.setSpan(attachment, 0, span.length(),
							Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

					span.setSpan(clickSpan, 0, span.length(),
							Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

					text.append(span);
				}

				beginPos = spanEnd;
			}

			// 剩下的最后内容
			if (beginPos < content.length()) {
				text.append(content.substring(beginPos, content.length()));
			}

		} else {
			text.append(content);
		}

		// The entry copies both lists element by element, so later changes to the live lists do
		// not alter it; the ImageAttachment objects themselves are shared.
		HistoryEntry entry = new HistoryEntry(text, this.getSelectionStart(),
				imageAttachments, changedImageNames);

		// 清楚当前执行位置以后的所有历史记录
		while (history.size() > historyIndex + 1) {
			history.remove(history.size() - 1);
		}

		history.add(entry);

		// 只保留20条记录
		historyIndex++;
		// Because the list is kept at 20, it holds at most 21 here. One oldest entry is then
		// removed and the index is shifted so it still points at the new entry.
		if (history.size() > 20) {
			for (int i = 0; i < history.size() - 20; i++) {
				history.remove(0);
				historyIndex--;
			}
		}

		pendingInput = false;
	}

	/**
	 * 格式化编辑区域文字
	 */
	public synchronized void reformatText() {
		String content = getText().toString();

		if (StringUtil.isBlank(content)) {
			return;
		}

		SpannableStringBuilder text = new SpannableStringBuilder("");

		AttachmentImageSpan[] attachments = getText().getSpans(0,
				getText().length(), AttachmentImageSpan.class);
		if (attachments.length > 0) {

			// 需要对数组进行排序（文本位置、SPAN起始位置），以处理文章段落分开的情况。
			Arrays.sort(attachments, new SpanStartComparator());

			int beginPos = 0;
			for (int i = 0; i < attachments.length; i++) {

				AttachmentImageSpan attachment = attachments[i];

				int spanStart = getText().getSpanStart(attachment);
				int spanEnd = getText().getSpanEnd(attachment);

				// 忽略不规范的位置
				if (spanStart >= 0 && spanEnd <= content.length()) {

					final String formerText = content.substring(beginPos,
							spanStart);

					// 段落提取
					if (StringUtil.isNotBlank(formerText)) {
						// 分行处理
						String[] formerLines = formerText.split("\n");

						String trimLine;
						boolean previousIsLastLineEmpty = false;

						for (int j = 0; j < formerLines.length; j++) {

							trimLine = formerLines[j];

							trimLine = trimParagraph(trimLine);

							if (StringUtil.isNotBlank(trimLine)) {
								text.append("\u3000\u3000").append(trimLine)
										.append("\n");
								previousIsLastLineEmpty = false;
							} else {
								// 连续空白行合并为一行
								if (!previousIsLastLineEmpty) {
									text.append("\u3000\u3000").append("\n");
								}
								previousIsLastLineEmpty = true;
							}
						}

						// 删除最后添加的换行
						if (formerLines.length > 0) {
							text = text.delete(text.length() - 1, text.length());
						}
					}
				}

				{

					ImageAttachment imageAttachment = attachment.element;

					AttachmentClickSpan clickSpan = new AttachmentClickSpan(
							imageAttachment, activity);

					String added = "\n" + attachment.getText() + "\n";

					SpannableString span = new SpannableString(added);

					span.setSpan(attachment, 1, span.length() - 1,
							Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

					span.setSpan(clickSpan, 1, span.length() - 1,
							Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

					text.append(span);
				}

				// Skips the character right after the span; for an attachment inserted by
				// addImageAttachment that is its trailing newline, which the rebuilt "\n" already
				// replaces.
				beginPos = spanEnd + 1;
			}

			// 剩下的最后内容
			if (beginPos < content.length()) {
				final String lastText = content.substring(beginPos,
						content.length());

				if (StringUtil.isNotBlank(lastText)) {
					// 分行处理
					String[] latterLines = lastText.split("\n");

					String trimLine;
					boolean previousIsLastLineEmpty = false;

					for (int j = 0; j < latterLines.length; j++) {

						trimLine = latterLines[j];

						trimLine = trimParagraph(trimLine);

						if (StringUtil.isNotBlank(trimLine)) {
							text.append("\u3000\u3000").append(trimLine)
									.append("\n");
							previousIsLastLineEmpty = false;
						} else {
							if (!previousIsLastLineEmpty) {
								// 2连续空白行合并
								text.append("\u3000\u3000").append("\n");
							}
							previousIsLastLineEmpty = true;
						}
					}

					// 删除最后添加的换行
					if (latterLines.length > 0) {
						text = text.delete(text.length() - 1, text
								.length());
					}
				}
			}

		} else if (StringUtil.isNotBlank(content)) {

			String[] formerLines = content.split("\n");
			String trimLine;
			boolean previousIsLastLineEmpty = false;

			for (int j = 0; j < formerLines.length; j++) {

				trimLine = formerLines[j];

				trimLine = trimParagraph(trimLine);

				if (StringUtil.isNotBlank(trimLine)) {
					text.append("\u3000\u3000").append(trimLine).append("\n");
					previousIsLastLineEmpty = false;
				} else {
					// 连续空白行合并为一行
					if (!previousIsLastLineEmpty) {
						text.append("\u3000\u3000").append("\n");
					}
					previousIsLastLineEmpty = true;
				}
			}

			// 删除最后添加的换行
			if (formerLines.length > 0 && text.length() > 0) {
				text = text.delete(text.length() - 1, text.length());
			}
		}

		// 保存结果
		setFormattedText(text);

		// 清理多余的撤销数据，只保留最后一条
		if (history.size() > 1) {
			int size = history.size();
			while (true) {
				historyIndex = size - 1;
				if (historyIndex <= 0) {
					return;
				}
				history.remove(0);
				size = historyIndex;
			}
		}
		historyIndex = 0;
	}

	/**
	 * 设置格式化后的文字，并记录历史
	 */
	public void setFormattedText(Spanned formatted) {
		recordingEnabled = false;
		int start = this.getSelectionStart();
		setText("");
		if (formatted.length() < 1) {
			setText(formatted);
			recordingEnabled = true;
			pushHistory();
			return;
		}
		this.clearComposingText();
		setText(formatted);
		Editable text = this.getText();
		if (start >= 0 && start > text.length()) {
			text.length();
		}
		this.setSelection(text.length());
		recordingEnabled = true;
		editorTextListener.onEditorTextChanged(getWordCount(),
				getAllImageAttachments().size());
		changedImageNames = new ArrayList<String>();
		pushHistory();
		ContentFillListener listener = contentFillListener;
		if (listener != null) {
			listener.onContentFilled();
		}
	}

	// 去掉行首空白以及行尾换行和空白
	public String trimParagraph(String s) {

		if (StringUtil.isBlank(s)) {
			return "";
		}

		char[] content = s.toCharArray();

		int startPos = 0;
		int endPos = s.length() - 1;
		char ch = content[startPos];

		String trimed;

		while (startPos < endPos
				&& (ch == ' ' || ch == '\u3000' || ch == '\u00a0')) {

			startPos++;

			if (startPos < content.length) {
				ch = content[startPos];
			}
		}

		ch = content[endPos];
		while (endPos > startPos
				&& (ch == '\n' || ch == ' ' || ch == '\u3000' || ch == '\u00a0')) {

			if (--endPos >= 0) {
				ch = content[endPos];
			}
		}

		// 取子串
		int len = endPos - startPos + 1;
		if (len > 0) {
			trimed = new String(content, startPos, len);
		} else {
			trimed = "";
		}

		return trimed;

	}

	/**
	 * Moves forward one snapshot and restores copies of its attachment and changed-name lists. The
	 * text is set with restoringHistory on so the watcher records nothing, and the caret goes to
	 * the saved position clamped between 0 and the text length.
	 */
	public void redo() {
		if (canRedo()) {
			historyIndex++;
			HistoryEntry entry = history.get(historyIndex);

			this.imageAttachments.clear();

			for (int i = 0; i < entry.attachments.size(); i++) {
				this.imageAttachments.add(entry.attachments.get(i));
			}

			this.changedImageNames.clear();

			for (int i = 0; i < entry.changedImageNames.size(); i++) {
				this.changedImageNames.add(entry.changedImageNames.get(i));
			}

			SpannableStringBuilder s = entry.text;

			restoringHistory = true;

			if (s.length() < 1) {
				super.setText(s);
			} else {
				this.clearComposingText();
				super.setText(s);
			}
			restoringHistory = false;

			this.postInvalidate();

			int pos = entry.cursorPosition >= 0 ? entry.cursorPosition > this
					.getText().length() ? this.getText().length()
					: entry.cursorPosition : 0;
			this.setSelection(pos);

		}
	}

	/**
	 * True when an entry exists after the current one; otherwise it also pulls an index past the
	 * end back to the last entry.
	 */
	public boolean canRedo() {
		if (this.historyIndex + 1 >= 0
				&& this.historyIndex + 1 < history.size()) {
			return true;
		}

		if (historyIndex >= history.size()) {
			historyIndex = history.size() - 1;
		}
		return false;
	}

	/**
	 * Unrecorded typing is snapshotted first, so it becomes the current entry and can be redone.
	 * For example, with [A] at index 0 and five typed characters, B is pushed at index 1 and A is
	 * restored.
	 */
	public void undo() {
		if (this.pendingInput) {
			pushHistory();
		}

		if (canUndo()) {
			historyIndex--;
			HistoryEntry entry = history.get(historyIndex);

			imageAttachments.clear();
			for (int i = 0; i < entry.attachments.size(); i++) {
				imageAttachments.add(entry.attachments.get(i));
			}

			changedImageNames.clear();
			for (int i = 0; i < entry.changedImageNames.size(); i++) {
				changedImageNames.add(entry.changedImageNames.get(i));
			}

			SpannableStringBuilder s = entry.text;
			restoringHistory = true;

			if (s.length() < 1) {
				super.setText(s);
			} else {
				this.clearComposingText();

				super.setText(s);
			}
			restoringHistory = false;

			this.postInvalidate();

			int pos = entry.cursorPosition >= 0 ? entry.cursorPosition > this
					.getText().length() ? this.getText().length()
					: entry.cursorPosition : 0;
			this.setSelection(pos);
		}
	}

	/**
	 * Requires an entry before the current one, so an index of 0 or -1 means nothing to undo.
	 */
	public boolean canUndo() {
		if (historyIndex - 1 >= 0 && historyIndex - 1 < history.size()) {
			return true;
		}

		if (historyIndex >= history.size()) {
			historyIndex = history.size() - 1;
		}
		return false;
	}

	public void setContentFillContentListener(
			ContentFillListener contentFillListener) {
		this.contentFillListener = contentFillListener;
	}

	public void insertIndentAtEnd() {
		insertIndentAt(getText().length());
	}

	/**
	 * The target is insertPosition plus the caret, clamped to the text. From insertIndentAtEnd
	 * with length 10 and the caret at 3, 13 is clamped to 10. Recording is off, so no snapshot or
	 * extra indent follows.
	 */
	public void insertIndentAt(int insertPosition) {
		recordingEnabled = false;
		Editable text = TangyWriteEditTextView.this.getText();
		int set = insertPosition + this.getSelectionStart();
		this.setSelection(set >= 0 ? set > text.length() ? text.length() : set
				: 0);
		this.insertText("\u3000\u3000");
		recordingEnabled = true;
	}

	/**
	 * Inserts at the caret when it lies inside the text, or otherwise appends and moves the caret
	 * to the end. Unlike insertText, recording stays on, so the watcher processes this edit.
	 */
	public void appendText(String text) {
		Editable currentText = this.getText();

		int start = this.getSelectionStart();

		if (start >= 0 && start < this.getText().length()) {
			currentText.insert(start, text);
		} else {
			currentText.append(text);
			this.setSelection(currentText.length());
		}
	}

	/**
	 * Same placement as appendText, but with recording off, so the watcher neither counts the edit
	 * nor indents it again.
	 */
	public void insertText(String text) {

		recordingEnabled = false;

		Editable currentText = this.getText();

		int start = this.getSelectionStart();

		if (start >= 0 && start < this.getText().length()) {

			currentText.insert(start, text);

		} else {
			currentText.append(text);
			this.setSelection(currentText.length());
		}

		recordingEnabled = true;

	}

	private WriteDraftEditActivity.OnEditorTextChangedListener editorTextListener;

	/**
	 * One undo snapshot: the rebuilt text with working spans, the caret position, and copies of
	 * both attachment lists at that moment.
	 */
	private class HistoryEntry {

		public SpannableStringBuilder text;

		public List<ImageAttachment> attachments = new ArrayList<ImageAttachment>();

		public List<String> changedImageNames = new ArrayList<String>();

		public int cursorPosition;

		public HistoryEntry(SpannableStringBuilder text, int pos,
				List<ImageAttachment> attachmentList,
				List<String> changedImageNames) {
			this.text = text;
			cursorPosition = pos;
			for (int i = 0; i < attachmentList.size(); i++) {
				attachments.add(attachmentList.get(i));
			}

			for (int i = 0; i < changedImageNames.size(); i++) {
				this.changedImageNames.add(changedImageNames.get(i));
			}
		}
	}

	/**
	 * Orders spans by their current start offset in this view's text, so the sort must run while
	 * the spans are still attached to it.
	 */
	private class SpanStartComparator implements Comparator<AttachmentImageSpan> {
		@Override
		public int compare(AttachmentImageSpan lhs, AttachmentImageSpan rhs) {
			return getText().getSpanStart(lhs) - getText().getSpanStart(rhs);
		}
	}

	/**
	 * When the element's span is in the text, loads the image from a path built from url and src,
	 * and swaps the old image span for a new one over the same range. Its src is marked as
	 * changed. A span that is not found restores recording and returns without a snapshot; a null
	 * element still invalidates and pushes a snapshot.
	 */
	public void replaceImageAttachment(ImageAttachment element) {

		if (element != null) {
			recordingEnabled = false;
			Editable content = this.getText();

			AttachmentImageSpan span = element
					.getAttachmentImageSpan(activity);

			int start = content.getSpanStart(span);
			int end = content.getSpanEnd(span);

			if (start < 0 || end < 0) {
				recordingEnabled = true;
				return;
			}

			// Example: src "p.jpg" with url "d" reads the image from "d/h_p.t".
			String path = element.getSrc().replace(".jpg", ".t");
			path = element.getUrl() + "/h_" + path;

			ChapterSaver.prepareImage(path);
			element.setPage(ChapterSaver.loadImage(path));

			lineLinkPending = false;
			content.removeSpan(element.getAttachmentImageSpan(activity));
			AttachmentImageSpan newSpan = element
					.getNewAttachmentImageSpan(activity);
			SpannableString ss = new SpannableString(newSpan.getText());
			ss.setSpan(newSpan, 0, newSpan.getText().length(),
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

			content.replace(start, end, ss);

			recordingEnabled = true;

			if (!changedImageNames.contains(element.getSrc()))
				changedImageNames.add(element.getSrc());

		}

		this.postInvalidate();

		this.pushHistory();
	}

	/**
	 * Removes the attachment from the list, strips both its spans and deletes its range. A failing
	 * delete is printed, and the finally block still clears the link flag and turns recording back
	 * on before the snapshot.
	 */
	public void removeImageAttachment(ImageAttachment element) {
		if (element != null) {
			recordingEnabled = false;
			imageAttachments.remove(element);
			Editable content = this.getText();
			AttachmentImageSpan span = element
					.getAttachmentImageSpan(activity);
			int start = content.getSpanStart(span);
			int end = content.getSpanEnd(span);

			content.removeSpan(element.getAttachmentImageSpan(activity));
			content.removeSpan(element.getClickSpan());
			try {
				content.delete(start, end);
			} catch (Exception ex) {
				ex.printStackTrace();
			} finally {
				lineLinkPending = false;
				recordingEnabled = true;
			}
		}

		this.postInvalidate();

		this.pushHistory();

	}

	/**
	 * Inserts "\n" + html + "\n" at the caret with both spans covering only the html, then an
	 * indent after it. The caret lands after the indent: for html of 30 characters, span1 is 32
	 * long and the caret ends at current + 34. The link flag is cleared first so
	 * onSelectionChanged does not move the caret, and recording is off during the inserts.
	 */
	public void addImageAttachment(ImageAttachment imageAttachment) {

		this.imageAttachments.add(imageAttachment);

		if (!changedImageNames.contains(imageAttachment.getSrc()))
			changedImageNames.add(imageAttachment.getSrc());

		AttachmentImageSpan span = imageAttachment
				.getAttachmentImageSpan(activity);

		AttachmentClickSpan clickSpan = new AttachmentClickSpan(
				imageAttachment, activity);

		recordingEnabled = false;

		Editable text = TangyWriteEditTextView.this.getText();
		int current = TangyWriteEditTextView.this.getSelectionStart();

		SpannableString span1 = new SpannableString("\n"
				+ imageAttachment.toHtml() + "\n");
		span1.setSpan(span, 1, span1.length() - 1,
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		span1.setSpan(clickSpan, 1, span1.length() - 1,
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

		lineLinkPending = false;
		text.insert(current, span1);
		text.insert(current + span1.length(), "\u3000\u3000");

		this.setSelection(current + span1.length() + 2);

		recordingEnabled = true;

		this.pushHistory();
	}

	public void setOnEditorTextChangedListener(
			WriteDraftEditActivity.OnEditorTextChangedListener l) {
		editorTextListener = l;
	}

	/**
	 * 获取编辑文本（附件以外的文字转义为HTML）
	 * 
	 * @return
	 */
	public String getEncodedText() {

		String content = getText().toString();

		StringBuilder text = new StringBuilder("");

		AttachmentImageSpan[] attachments = getText().getSpans(0,
				getText().length(), AttachmentImageSpan.class);

		// 需要对数组进行排序（文本位置、SPAN起始位置），以处理文章段落分开的情况。
		Arrays.sort(attachments, new SpanStartComparator());

		int beginPos = 0;
		int endPos = 0;
		for (int i = 0; i < attachments.length; i++) {

			AttachmentImageSpan attachment = attachments[i];

			Object[] aa = new Object[1];
			aa[0] = attachment.getText().length() + "---";

			// 开始位置
			beginPos = endPos;
			endPos = getText().getSpanStart(attachment);

			String currentText = "";

			final String formerText = content.substring(beginPos, endPos);

			text.append(StringHelper.escapeHtml(formerText));

			endPos = getText().getSpanEnd(attachment);

			currentText = content.substring(getText().getSpanStart(attachment),
					getText().getSpanEnd(attachment));

			text.append(currentText);
			beginPos = endPos;

		}

		// 剩下的最后内容
		if (endPos < content.length()) {
			final String lastText = content.subSequence(endPos, content.length())
					.toString();
			text.append(StringHelper.escapeHtml(lastText));
		}

		return text.toString();
	}

	/**
	 * Wraps the encoded text in a page with a timestamp meta tag, an optional author-speak meta
	 * tag and the title. Every newline in the whole result, including those inside the title or
	 * meta values, becomes <BR/>. It is synchronized with reformatText.
	 */
	public synchronized String buildHtml(String title, long timestamp,
			String authorSpeak) {

		String html = getEncodedText();
		StringBuilder htmlBuilder = new StringBuilder(
				"<html><head>");
		htmlBuilder.append("<meta content=\"" + timestamp
				+ "\" name=\"chapter:timestamp\" />");
		if (authorSpeak != null) {
			htmlBuilder.append("<meta content=\"" + authorSpeak
					+ "\" name=\"chapter:authorspeak\" />");
		}
		htmlBuilder.append("<title>" + title + "</title>");

		htmlBuilder.append("</head><body>");
		htmlBuilder.append(html);
		htmlBuilder.append("</body>");
		htmlBuilder.append("</html>");

		return htmlBuilder.toString().replaceAll("\n", "<BR/>");
	}

	/**
	 * 更新图片附件的注释，并重建其显示
	 */
	public void updateImageAnnotation(
			WriteImageAnnoationEditActivity.EditAnnationData data) {
		// The lookup uses contains and indexOf with a key that carries only the sequence in data.type.
		ImageAttachment key = new ImageAttachment(null, null, -1);
		key.setSequence(data.type);

		// With a match, the element's title is set and its image span rebuilt over the same range,
		// with recording off so the watcher stays out. A snapshot is pushed whether or not a match
		// was found.
		if (imageAttachments.contains(key)) {
			lineLinkPending = false;
			recordingEnabled = false;

			ImageAttachment element = imageAttachments.get(imageAttachments
					.indexOf(key));
			Editable content = this.getText();

			AttachmentImageSpan span = element
					.getAttachmentImageSpan(activity);

			int start = content.getSpanStart(span);
			int end = content.getSpanEnd(span);

			element.setTitle(data.text);

			content.removeSpan(element.getAttachmentImageSpan(activity));
			AttachmentImageSpan newSpan = element
					.getNewAttachmentImageSpan(activity);
			SpannableString ss = new SpannableString(newSpan.getText());
			ss.setSpan(newSpan, 0, newSpan.getText().length(),
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

			content.replace(start, end, ss);

			recordingEnabled = true;
		}

		this.postInvalidate();

		this.pushHistory();
	}

	/**
	 * Set by touch or selection handling when the line under the touch or caret holds a clickable
	 * span; linkLineEnd keeps that line's end offset. The next onSelectionChanged consumes the
	 * flag and moves the caret off the line.
	 */
	private boolean lineLinkPending;

	private int linkLineEnd;

	/**
	 * Text offset under the last ACTION_DOWN, used by onScrollChanged to place the caret while
	 * touchActive is true; touchActive is set on down or move and cleared by the next text change.
	 */
	int touchCharOffset = 0;

	boolean touchActive = false;

	/**
	 * The activity passed here is given to every span factory and AttachmentClickSpan, so it must
	 * be set before attachments are added or edited.
	 */
	public void setContext(WriteDraftEditActivity context) {
		this.activity = context;

	}

	/**
	 * The span fires only if the finger stays down within the slop until the delay ends, since
	 * ACTION_UP and a move beyond the slop both remove this runnable.
	 */
	Runnable tapRunnable = new Runnable() {

		public void run() {
			if (pressedSpan != null) {
				pressedSpan.onClick(TangyWriteEditTextView.this);
			}
		}

	};

	/**
	 * Cancels the view's own pending long press shortly before it would start, so holding on an
	 * attachment leads to the span click instead.
	 */
	Runnable longPressCancelRunnable = new Runnable() {

		public void run() {
			if (pressedSpan != null) {
				cancelLongPress();
			}
		}

	};

	/**
	 * Always hands the event to super afterwards, so the normal caret and selection handling still
	 * runs.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		final int action = event.getAction();
		final int x = (int) event.getX();
		final int y = (int) event.getY();

		if (action == MotionEvent.ACTION_DOWN) {

			// 点击定位
			Layout layout = this.getLayout();
			// Converts the touch into layout coordinates by removing the top padding and adding
			// the scroll offset, then finds the line and the character offset on it.
			touchY = (int) event.getY();
			touchY -= getTotalPaddingTop();
			touchY += getScrollY();

			int line = layout.getLineForVertical(touchY);
			touchCharOffset = layout.getOffsetForHorizontal(line, x);

		}

		if (action == MotionEvent.ACTION_DOWN
				|| (action == MotionEvent.ACTION_MOVE)) {

			touchActive = true;
			lineLinkPending = false;
			linkLineEnd = 0;

			// 获取当前行中是否包含超链接
			{
				touchY = (int) event.getY();
				touchY -= getTotalPaddingTop();
				touchY += getScrollY();

				final Layout layout = TangyWriteEditTextView.this.getLayout();
				final int line = layout.getLineForVertical(touchY);
				int start = layout.getLineStart(line);
				int end = layout.getLineEnd(line);

				ClickableSpan[] link = getText().getSpans(start, end,
						ClickableSpan.class);

				// lineLinkPending在下一次销毁前保持该状态
				if (link.length != 0) {
					lineLinkPending = true;
					linkLineEnd = end;
				}
			}
		}

		// 点击
		if (longPressPending) {

			if (event.getAction() == MotionEvent.ACTION_UP) {
				handler.removeCallbacks(tapRunnable);
				longPressPending = false;
			}
			if (event.getAction() == MotionEvent.ACTION_MOVE) {
				// 移动超出触摸阈值时取消点击
				int dx = x - downX;
				int dy = y - downY;
				int distance = (dx * dx) + (dy * dy);
				if (distance > touchSlopSquared) {
					handler.removeCallbacks(tapRunnable);
					longPressPending = false;
				}
			}
		}

		// A new press on a clickable span schedules the click and the long-press cancel. For
		// example, with a 100 ms tap timeout and a 500 ms long-press timeout, the cancel runs at
		// 300 ms and the click at 600 ms.
		if (action == MotionEvent.ACTION_DOWN && !longPressPending) {
			downX = x;
			downY = y;

			int textX = x - getTotalPaddingLeft();
			int textY = y - getTotalPaddingTop();

			textX += getScrollX();
			textY += getScrollY();

			final Layout layout = TangyWriteEditTextView.this.getLayout();
			final int line = layout.getLineForVertical(textY);
			final int off = layout.getOffsetForHorizontal(line, textX);

			ClickableSpan[] link = getText().getSpans(off, off,
					ClickableSpan.class);
			if (link.length != 0) {
				pressedSpan = link[0];

				handler.removeCallbacks(tapRunnable);
				handler.postDelayed(tapRunnable, tapTimeout
						+ longPressTimeout);

				handler.removeCallbacks(longPressCancelRunnable);
				handler.postDelayed(longPressCancelRunnable, longPressTimeout
						- 200);

				longPressPending = true;
			}

		}

		return super.onTouchEvent(event);

	}

	/**
	 * True while a delayed span click is scheduled; cleared by ACTION_UP or by a move beyond the
	 * touch slop.
	 */
	private boolean longPressPending;

	@Override
	public boolean requestFocus(int direction, Rect previouslyFocusedRect) {
		return super.requestFocus(direction, previouslyFocusedRect);
	}

	/**
	 * Called from onScrollChanged whenever the focused view scrolls with a caret, so it must be
	 * set first.
	 */
	private WriteDraftEditActivity.OnContentEditAreaScrollListener scrollListener;

	public void setContentEditAreaScrollListener(
			WriteDraftEditActivity.OnContentEditAreaScrollListener listener) {
		this.scrollListener = listener;
	}
}
