/*
 * Draws the recording overlay: a rounded dark panel showing either a microphone with volume bars
 * or a red cross, plus a countdown of the remaining seconds. A main-thread Handler does two jobs.
 * The recorder posts volume levels to it through getHandler. It also runs a one-second tick that
 * starts when the view becomes visible. When the count reaches the limit, ticking stops and the
 * listener is told to finish the input.
 */
package com.pritanex.activities.chat.base;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;

import com.audio.FileSizeUtil;

/**
 * 录音提示：显示音量和剩余时间，手指移出按钮时(tape state)显示松开取消。
 * 录音器把音量消息发到getHandler()；显示后到达时长上限时通知监听器结束录音。
 */
public class CLSpeechAnimationView extends View {

	/** 录音时长上限(秒) */
	private static final int LIMIT_SECONDS = 60;
	private static final int MSG_TICK = 1;

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF rect = new RectF();
	private boolean tapeState = false;
	private int voiceLevel = 0;
	private int seconds = 0;
	private OnLimitTimerArriveListener limitListener = null;

	private final Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == FileSizeUtil.MSG_VOICE_LEVEL) {
				voiceLevel = msg.arg1;
				invalidate();
			} else if (msg.what == MSG_TICK) {
				seconds++;
				invalidate();
				// At 60 ticks no further tick is posted, so finishVoiceInput is called once per
				// showing.
				if (seconds >= LIMIT_SECONDS) {
					if (limitListener != null) {
						limitListener.finishVoiceInput();
					}
				} else {
					sendEmptyMessageDelayed(MSG_TICK, 1000);
				}
			}
		}
	};

	public CLSpeechAnimationView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * @return 接收录音音量消息的Handler
	 */
	@Override
	public Handler getHandler() {
		return handler;
	}

	public void setTapeState(boolean tapeState) {
		this.tapeState = tapeState;
		invalidate();
	}

	public boolean getTapeState() {
		return tapeState;
	}

	public void setOnLimitTimerArriveListener(OnLimitTimerArriveListener listener) {
		this.limitListener = listener;
	}

	/**
	 * 显示时开始计时，隐藏时停止
	 */
	@Override
	public void setVisibility(int visibility) {
		super.setVisibility(visibility);
		// Any visibility call, even VISIBLE again, cancels pending ticks and restarts the count
		// from zero, so repeated calls never run two timers.
		handler.removeMessages(MSG_TICK);
		seconds = 0;
		voiceLevel = 0;
		if (visibility == View.VISIBLE) {
			handler.sendEmptyMessageDelayed(MSG_TICK, 1000);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		// Pending ticks are removed so the handler no longer counts or redraws for a detached
		// view.
		handler.removeMessages(MSG_TICK);
		super.onDetachedFromWindow();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float w = getWidth();
		float h = getHeight();
		// All shapes scale from a tenth of the shorter side; a 200x300 view gives unit 20.
		float unit = Math.min(w, h) / 10f;
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(Color.argb(0xAA, 0, 0, 0));
		rect.set(0, 0, w, h);
		canvas.drawRoundRect(rect, unit, unit, paint);

		if (tapeState) {
			// 松开取消：红色叉
			paint.setColor(Color.rgb(0xE5, 0x39, 0x35));
			paint.setStrokeWidth(unit / 2);
			canvas.drawLine(w / 2 - 2 * unit, h / 2 - 2 * unit, w / 2 + 2 * unit, h / 2 + 2 * unit, paint);
			canvas.drawLine(w / 2 + 2 * unit, h / 2 - 2 * unit, w / 2 - 2 * unit, h / 2 + 2 * unit, paint);
		} else {
			// 话筒和音量条
			paint.setColor(Color.WHITE);
			rect.set(w / 2 - 2.5f * unit, h / 2 - 3 * unit, w / 2 - 0.5f * unit, h / 2 + unit);
			canvas.drawRoundRect(rect, unit, unit, paint);
			// A level of 50 gives 3 bars and 100 gives 6; anything under 17 rounds down to 0 and
			// is raised to the minimum of 1 bar.
			int bars = Math.max(1, voiceLevel * 6 / 100);
			for (int i = 0; i < bars; i++) {
				// Bars stack upward from the microphone's bottom edge, each 0.7 units higher and
				// 0.4 units wider than the one below.
				float top = h / 2 + unit - (i + 1) * 0.7f * unit;
				rect.set(w / 2 + unit, top, w / 2 + unit + (i + 1) * 0.4f * unit, top + 0.4f * unit);
				canvas.drawRect(rect, paint);
			}
		}
		// 剩余秒数
		paint.setColor(Color.WHITE);
		paint.setTextSize(unit * 1.2f);
		paint.setTextAlign(Paint.Align.CENTER);
		// Shows 60 minus the elapsed ticks with a seconds mark; for example, 45" after 15 ticks.
		canvas.drawText((LIMIT_SECONDS - seconds) + "\"", w / 2, h - unit, paint);
	}

	public interface OnLimitTimerArriveListener {
		Boolean finishVoiceInput();
	}
}
