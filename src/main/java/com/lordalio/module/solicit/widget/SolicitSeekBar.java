/*
 * Wraps a SeekBar with a floating label above the track that shows the current progress, plus min
 * and max labels and a wider touch area. Progress changes from the SeekBar flow into updateThumb,
 * which swaps drawables, sets the label, moves the floating container by its left margin and then
 * notifies the ProgressListener. onMeasure captures the SeekBar size, left edge and padding that
 * this positioning needs. onLayout hands the container's bounds to ExpandedTouchDelegate so
 * touches on it reach the SeekBar.
 */
package com.lordalio.module.solicit.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.TouchDelegate;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.ixneren.gluepudding.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class SolicitSeekBar extends FrameLayout {

	private int thumbWidth;
	/**
	 * These are defaults used only until the first onMeasure replaces them with the SeekBar's real
	 * padding.
	 */
	private int paddingLeft = 8;
	private int paddingRight = 8;
	// 总宽度
	private int seekBarWidth;
	private int seekBarLeft;
	/**
	 * Held as a double so that progress / maxProgress divides in floating point. It is seeded from
	 * the layout's max and replaced by setMaxAndProgress.
	 */
	private double maxProgress;
	private SeekBar seekBar;
	private TextView progressText;
	private TextView maxText;
	private ImageView thumbImage;
	private View thumbContainer;
	private LinearLayout.LayoutParams thumbParams;
	private Context context;
	private ExpandedTouchDelegate touchDelegate;
	private View parentView;

	public SolicitSeekBar(Context context) {
		this(context, null);
	}

	public SolicitSeekBar(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public SolicitSeekBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		initViews();
	}

	private void initViews() {
		LayoutInflater.from(context).inflate(R.layout.solicit_seekbar_layout, this, true);
		parentView = findViewById(R.id.parent);
		thumbContainer = findViewById(R.id.thumb_layout);
		thumbImage = (ImageView) findViewById(R.id.thumb);
		progressText = (TextView) findViewById(R.id.seek_status);
		seekBar = (SeekBar) findViewById(R.id.seek_bar);
		TextView minText = (TextView) findViewById(R.id.seek_min);
		maxText = (TextView) findViewById(R.id.seek_max);
		maxProgress = seekBar.getMax();
		thumbParams = (LinearLayout.LayoutParams) thumbContainer.getLayoutParams();
		seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			@Override
			@SensorsDataInstrumented
			public void onStopTrackingTouch(SeekBar seekBar) {
				SensorsDataAutoTrackHelper.trackViewOnClick(seekBar);
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean arg2) {
				updateThumb(progress, true);
			}
		});
		//增大点击区域
		Rect rect = new Rect(0,0,0,0);
		// Starts with an empty rectangle, which contains no point, so no touch is forwarded until
		// onLayout supplies the container's bounds.
		touchDelegate = new ExpandedTouchDelegate(rect, seekBar);

		parentView.setTouchDelegate(touchDelegate);

	}

	/**
	 * 更新按钮position
	 * 
	 * @param progress
	 */
	private void updateThumb(int progress,boolean request) {
		// Progress 0 gets its own pair of thumb drawables; every other value uses the second pair.
		if(progress==0){
			thumbImage.setImageResource(R.drawable.icon_solicit_thumb_bg1); 
			seekBar.setThumb(getResources().getDrawable(
					R.drawable.solicit_seekbar_custom_thumb1));
		}else{
			thumbImage.setImageResource(R.drawable.icon_solicit_thumb_bg2); 
			seekBar.setThumb(getResources().getDrawable(
					R.drawable.solicit_seekbar_custom_thumb));
		}
		progressText.setText(progress + "");
		if (maxProgress == 0) {
			thumbParams.leftMargin = 0 + seekBarLeft
							+ paddingLeft - thumbWidth / 2;
		} else {
			// Centres the container over the thumb along the padded track. Example: seekBarLeft
			// 20, paddings 8 and 8, seekBarWidth 216, thumbWidth 40, progress 50 of 100 gives 20 +
			// 8 + 0.5 × 200 − 20 = 108.
			thumbParams.leftMargin = (int) (0 + seekBarLeft + paddingLeft + progress
							/ maxProgress
							* (seekBarWidth - paddingLeft - paddingRight) - thumbWidth / 2);
		}
		thumbContainer.setLayoutParams(thumbParams);
		if(request){
			requestLayout();
		}
		// Runs on every update, including those from onMeasure, so the listener can receive the
		// same value more than once.
		if (listener != null) {
			listener.onProgressChanged2(progress);
		}
	}

	/**
	 * maxProgress is set before setProgress so that a resulting progress callback positions the
	 * thumb against the new max.
	 */
	public void setMaxAndProgress(int max, int progress) {
		if (seekBar != null) {
			maxProgress = max;
			seekBar.setMax(max);
			maxText.setText(String.valueOf(max));
			seekBar.setProgress(progress);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		thumbWidth = thumbContainer.getMeasuredWidth();
		seekBarWidth = seekBar.getMeasuredWidth();
		// getLeft reflects the last layout pass, so on the first measure this is 0. Later passes
		// place the thumb again with the real value.
		seekBarLeft = seekBar.getLeft();
		paddingLeft = seekBar.getPaddingLeft();
		paddingRight = seekBar.getPaddingRight();
		// Passes false so no extra layout is requested from inside measurement; the progress
		// callback passes true.
		updateThumb(seekBar.getProgress(),false);
	}
	
	@Override
	  protected void onLayout(boolean changed, int l, int t, int r, int bt) {
	    super.onLayout(changed, l, t, r, bt);
	    int originX = thumbContainer.getLeft();
	    int originY = thumbContainer.getTop();
	    int originRight = thumbContainer.getRight();
	    int originBottom = thumbContainer.getBottom();
	    Rect expanded = new Rect(originX, originY, originRight, originBottom);
	    // Refreshed on every layout because the container moves whenever its margin changes.
	    touchDelegate.updateBounds(expanded);
	  }

	public ProgressListener listener;

	public void setOnSeekBarChangeListener(ProgressListener listener) {
		this.listener = listener;
	}
	/**
	 *  monitor the seeks action 
	 *
	 */
	public interface ProgressListener {

		public void onProgressChanged2(int progress);

	}
    
	/**
	 * 扩展了点击区域
	 */
	class ExpandedTouchDelegate extends TouchDelegate {

	  private Rect expandedBounds;
	  private Rect bounds;
	  private boolean touching;
	  private View delegateView;
	  private int touchSlop;

	  public ExpandedTouchDelegate(Rect bounds, View delegateView) {
	    super(bounds, delegateView);
	    this.bounds = bounds;
	    // touchSlop is kept so that updateBounds can grow each new rectangle by the same amount on
	    // every side.
	    this.touchSlop = ViewConfiguration.get(delegateView.getContext()).getScaledTouchSlop();
	    this.expandedBounds =  new Rect(bounds);
	    expandedBounds.inset(-touchSlop, -touchSlop);
	    this.delegateView = delegateView;
	  }

	  public void updateBounds(Rect expanded) {
	    this.bounds = expanded;
	    this.expandedBounds = new Rect(bounds);
	    expandedBounds.inset(-touchSlop, -touchSlop);
	  }

	  @Override
	  public boolean onTouchEvent(MotionEvent event) {
		
	    int x = (int) event.getX();
	    int y = (int) event.getY();
	    boolean sendToDelegate = false;
	    boolean handled = false;
	    switch (event.getAction()) {
	    case MotionEvent.ACTION_DOWN:
	      // A gesture is claimed only if it starts inside bounds. The touching flag then carries
	      // that decision through the moves and the final up or cancel.
	      touching = sendToDelegate = bounds.contains(x, y);
	      break;

	    case MotionEvent.ACTION_UP:
	    case MotionEvent.ACTION_CANCEL:
	      // Forwards the end of a claimed gesture so the SeekBar finishes tracking, then resets
	      // the flag for the next gesture.
	      sendToDelegate = touching;
	      touching = false;
	      break;

	    case MotionEvent.ACTION_MOVE:
	      sendToDelegate = touching;
	      break;
	    }

	    // Other actions, such as extra pointers, leave sendToDelegate false, and the method
	    // returns false for them.
	    if (sendToDelegate) {
	      // Offset event coordinates to be inside the target view
	      event.setLocation(x-delegateView.getLeft(), delegateView.getHeight() / 2);
	      // y is set to half the SeekBar's height, so a touch anywhere in the container's rows
	      // still lands on the track. The SeekBar's result becomes the return value.
	      handled = delegateView.dispatchTouchEvent(event);
	    }
	    return handled;
	  }
	}
}
