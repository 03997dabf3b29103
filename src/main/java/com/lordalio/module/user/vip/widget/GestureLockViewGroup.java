/*
 * Draws a 3 x 3 grid of nodes and records the order in which one finger crosses them, each node at
 * most once, then reports whether that order equals the answer. Touch events feed select, which
 * hit-tests through nodeAt and the centre helpers. onDraw reads the same selected list to join the
 * chosen nodes and trail a line to the finger. The listener hears the start, each new node and the
 * result. resetWithDelay and setPattern share one posted resetter, so whichever acts last decides
 * what stays shown.
 */
package com.lordalio.module.user.vip.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A 3 x 3 gesture lock. The nodes have the ids 1 to 9, row by row. A finger drawn over them
 * selects them in order; on lifting, the drawn order is checked against the answer. setPattern
 * shows a pattern without touch, as the disabled preview does.
 */
public class GestureLockViewGroup extends View {

	public interface OnGestureLockViewListener {
		void onGestureStart();

		void onNodeSelected(int cId);

		void onGestureResult(boolean success);
	}

	private static final int COUNT = 3;

	private final Paint nodePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final List<Integer> selected = new ArrayList<Integer>();
	/**
	 * Empty until setAnswer is called, and matchesAnswer never accepts an empty answer, so until
	 * then every gesture fails.
	 */
	private int[] answer = new int[0];
	private OnGestureLockViewListener listener;
	/**
	 * The value -1 marks no finger position; onDraw draws the trailing line only when fingerX is 0
	 * or more.
	 */
	private float fingerX = -1;
	private float fingerY = -1;
	private boolean drawing;
	private final int normalColor = Color.parseColor("#DDDDDD");
	private final int selectedColor = Color.parseColor("#FF6846");

	/**
	 * Posted on the view's handler, so it clears on the main thread. Every path that changes the
	 * selection first removes it, so a late clear cannot wipe the new pattern.
	 */
	private final Runnable resetter = new Runnable() {
		@Override
		public void run() {
			selected.clear();
			invalidate();
		}
	};

	public GestureLockViewGroup(Context context) {
		this(context, null);
	}

	public GestureLockViewGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
		linePaint.setStyle(Paint.Style.STROKE);
		linePaint.setStrokeCap(Paint.Cap.ROUND);
		linePaint.setColor(selectedColor);
	}

	public void setOnGestureLockViewListener(OnGestureLockViewListener listener) {
		this.listener = listener;
	}

	public void setAnswer(int[] answer) {
		this.answer = answer == null ? new int[0] : answer;
	}

	/**
	 * Shows the given node ids as selected; null clears them.
	 */
	public void setPattern(List<Integer> pattern) {
		removeCallbacks(resetter);
		selected.clear();
		if (pattern != null) {
			selected.addAll(pattern);
		}
		invalidate();
	}

	public void resetWithDelay(int delayMs) {
		removeCallbacks(resetter);
		postDelayed(resetter, delayMs);
	}

	private float cellSize() {
		return Math.min(getWidth(), getHeight()) / (float) COUNT;
	}

	private float centerX(int id) {
		// The column is (id - 1) % 3, plus an offset that centres the grid in the unused width. In
		// a 300 x 450 view a cell is 100, so node 5 lies at x 150 and, through centerY, at y 75 +
		// 150 = 225.
		return (getWidth() - cellSize() * COUNT) / 2 + ((id - 1) % COUNT + 0.5f) * cellSize();
	}

	private float centerY(int id) {
		return (getHeight() - cellSize() * COUNT) / 2 + ((id - 1) / COUNT + 0.5f) * cellSize();
	}

	private float radius() {
		// A touch counts as a hit only within a quarter cell of a centre, so touches between nodes
		// select nothing.
		return cellSize() / 4;
	}

	private int nodeAt(float x, float y) {
		for (int id = 1; id <= COUNT * COUNT; id++) {
			float dx = x - centerX(id);
			float dy = y - centerY(id);
			if (dx * dx + dy * dy <= radius() * radius()) {
				return id;
			}
		}
		return -1;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled()) {
			return false;
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			removeCallbacks(resetter);
			selected.clear();
			drawing = true;
			if (listener != null) {
				listener.onGestureStart();
			}
			select(event.getX(), event.getY());
			return true;
		case MotionEvent.ACTION_MOVE:
			if (drawing) {
				select(event.getX(), event.getY());
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (drawing) {
				drawing = false;
				fingerX = -1;
				invalidate();
				// A gesture that touched no node gives no result, only the redraw that drops the
				// finger line.
				if (listener != null && !selected.isEmpty()) {
					listener.onGestureResult(matchesAnswer());
				}
			}
			return true;
		default:
			return false;
		}
	}

	private void select(float x, float y) {
		fingerX = x;
		fingerY = y;
		int id = nodeAt(x, y);
		// Passing over an already selected node again is ignored, so no id repeats and the list
		// grows to at most nine.
		if (id > 0 && !selected.contains(id)) {
			selected.add(id);
			if (listener != null) {
				listener.onNodeSelected(id);
			}
		}
		invalidate();
	}

	private boolean matchesAnswer() {
		// Lengths must match exactly: a pattern 1,2,3 against the answer 1,2,3,6 fails before any
		// element is compared.
		if (answer.length == 0 || answer.length != selected.size()) {
			return false;
		}
		for (int i = 0; i < answer.length; i++) {
			if (answer[i] != selected.get(i)) {
				return false;
			}
		}
		return true;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float radius = radius();
		linePaint.setStrokeWidth(radius / 4);
		for (int i = 1; i < selected.size(); i++) {
			canvas.drawLine(centerX(selected.get(i - 1)), centerY(selected.get(i - 1)),
					centerX(selected.get(i)), centerY(selected.get(i)), linePaint);
		}
		if (drawing && fingerX >= 0 && !selected.isEmpty()) {
			int last = selected.get(selected.size() - 1);
			canvas.drawLine(centerX(last), centerY(last), fingerX, fingerY, linePaint);
		}
		// Nodes are drawn after the lines so the lines run under them. A selected node is a filled
		// dot of half the radius; any other is an outline of the full radius.
		for (int id = 1; id <= COUNT * COUNT; id++) {
			boolean on = selected.contains(id);
			nodePaint.setStyle(on ? Paint.Style.FILL : Paint.Style.STROKE);
			nodePaint.setStrokeWidth(radius / 8);
			nodePaint.setColor(on ? selectedColor : normalColor);
			canvas.drawCircle(centerX(id), centerY(id), on ? radius / 2 : radius, nodePaint);
		}
	}
}
