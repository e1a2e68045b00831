/*
 * Custom on/off switch drawn from three bitmaps: an off background, an on background and a thumb.
 * Its initial state comes from AppSettings.isVoiceEnabled. onTouch records the finger position
 * while dragging and decides the state on release. onDraw picks the background from the thumb
 * position and places the thumb. setChecked changes the state without notifying the
 * ToggleListener.
 */
package com.quanenia.common;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.quanenia.R;
import com.quanenia.data.AppSettings;

public class SlipButton extends View implements View.OnTouchListener {

	/** 是否开启 */
	public boolean checked;

	/**
	 * True between an accepted ACTION_DOWN and ACTION_UP; while set, onDraw follows thumbX instead
	 * of the checked state.
	 */
	private boolean dragging = false;

	/**
	 * Thumb bounds at rest: offRect sits at the left edge, onRect sits flush with the right edge
	 * of the on bitmap.
	 */
	private Rect onRect;
	private Rect offRect;

	/** 按钮 */
	private Bitmap thumbBitmap;

	/** 背景 */
	private Bitmap backgroundBitmap;

	/** 当前X */
	private float thumbX;

	/** 按下时的位置 */
	private float downX;

	private ToggleListener listener;

	private boolean hasListener = false;

	/** 开启状态背景 */
	private Bitmap onBitmap;

	public SlipButton(Context context) {
		super(context);
		initView(context, null);
	}

	public SlipButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context, attrs);
	}

	private void initView(Context context, AttributeSet attrs) {
		checked = AppSettings.isVoiceEnabled();
		// All three attributes must be set, because the thumb and on bitmaps are measured right
		// after decoding.
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SlipButton);
		int backgroundResource = a.getResourceId(R.styleable.SlipButton_background, 0);
		int onResource = a.getResourceId(R.styleable.SlipButton_on, 0);
		int thumbResource = a.getResourceId(R.styleable.SlipButton_thumb, 0);
		a.recycle();

		backgroundBitmap = BitmapFactory.decodeResource(getResources(), backgroundResource);
		onBitmap = BitmapFactory.decodeResource(getResources(), onResource);
		thumbBitmap = BitmapFactory.decodeResource(getResources(), thumbResource);

		offRect = new Rect(0, 0, thumbBitmap.getWidth(), thumbBitmap.getHeight());
		onRect = new Rect(onBitmap.getWidth() - thumbBitmap.getWidth(), 0, onBitmap.getWidth(), thumbBitmap.getHeight());
		setOnTouchListener(this);
	}

	public final void setOnToggleListener(ToggleListener listener) {
		this.hasListener = true;
		this.listener = listener;
	}

	public final void setChecked(boolean isChecked) {
		this.checked = isChecked;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		Matrix matrix = new Matrix();
		Paint paint = new Paint();

		// At rest the thumb position jumps to the full width when checked, or to 0 when not, which
		// also selects the matching background below.
		if (!dragging)
			thumbX = checked ? backgroundBitmap.getWidth() : 0;

		if (thumbX < (backgroundBitmap.getWidth() / 2))//Draw the state switch mat
			canvas.drawBitmap(backgroundBitmap, matrix, paint);
		else
			canvas.drawBitmap(onBitmap, matrix, paint);

		float thumbLeft = 0.0f;
		// While dragging, the thumb is centred on the finger. Example: with a 100 px background
		// and a 40 px thumb, a finger at 30 gives left 10; a finger at 90 gives 70, which the
		// clamp below cuts to 60.
		if (dragging) {
			if (thumbX >= backgroundBitmap.getWidth())
				thumbLeft = backgroundBitmap.getWidth() - (thumbBitmap.getWidth() / 2);
			else
				thumbLeft = thumbX - (thumbBitmap.getWidth() / 2);
		} else {
			if (checked)
				thumbLeft = onRect.left;
			else
				thumbLeft = offRect.left;
		}
		// The clamp keeps the thumb inside the background, with its left edge between 0 and the
		// background width minus the thumb width.
		if (thumbLeft < 0) {
			thumbLeft = 0.0f;
		} else if (thumbLeft > (backgroundBitmap.getWidth() - thumbBitmap.getWidth())) {
			thumbLeft = backgroundBitmap.getWidth() - thumbBitmap.getWidth();
		}
		canvas.drawBitmap(thumbBitmap, thumbLeft, 0, paint);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_MOVE:
			thumbX = event.getX();
			break;
		case MotionEvent.ACTION_DOWN:
			// Touches that start outside the background bitmap are declined; returning false for
			// DOWN means this listener gets no further events of that gesture.
			if (event.getX() > backgroundBitmap.getWidth() || event.getY() > backgroundBitmap.getHeight()) {
				return false;
			}
			dragging = true;
			downX = event.getX();
			thumbX = downX;
			break;
		case MotionEvent.ACTION_UP:
			dragging = false;
			boolean wasChecked = this.checked;
			// The state is decided by release position alone, not by drag distance. Example: with
			// a 100 px background, releasing at 50 turns it on and releasing at 49 turns it off.
			if (event.getX() >= (backgroundBitmap.getWidth() / 2))
				this.checked = true;
			else
				this.checked = false;
			// The listener hears only real changes, so a tap on the side already active fires
			// nothing.
			if (hasListener && wasChecked != this.checked) {
				listener.onToggle(this.checked);
			}
			break;
		}
		// Every handled event triggers a redraw and is consumed.
		invalidate();
		return true;
	}
}
