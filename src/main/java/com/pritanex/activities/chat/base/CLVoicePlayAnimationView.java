/*
 * A chat voice-message bubble that shows either the sender-side or the receiver-side layout, plays
 * the message through the shared VoicePlayer singleton and runs a frame animation while it plays.
 * bind must run before play, because play reads the voiceId and voicePath that bind stores. The
 * view registers itself as the player's completion listener, so the end of playback, detaching
 * from the window and any setVisibility call all stop the shared player and put the static icon
 * back.
 */
package com.pritanex.activities.chat.base;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.audio.VoicePlayer;
import com.pritanex.chat.CLChatHandleManage;
import com.pritanex.utils.timer.ScheduledTask;
import com.skyours.cloudheart.R;

public class CLVoicePlayAnimationView extends FrameLayout implements OnCompletionListener{

	private Context context = null;
	private LinearLayout oneselfLayout = null;
	private ImageView oneselfImage = null;
	private TextView oneselfText = null;
	
	private LinearLayout otherLayout = null;
	private ImageView otherImage = null;
	private TextView otherText = null;
	
	private String voicePath = "";
	private int playState = 0;
	/**
	 * Defaults to 2, so before bind is called play takes the sender-side branch.
	 */
	private int fromType = 2;
	private long voiceId = 0;
	private Boolean isPlayBack = false;
	private ScheduledTask voicePlayer = null;
	private AnimationDrawable currentAnimation = null;
	
	public CLVoicePlayAnimationView(Context context) {
		super(context);
		initView(context);
	}
	
	public CLVoicePlayAnimationView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}
	
	public CLVoicePlayAnimationView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}
	
	private void initView(Context context) {
		
		this.context = context;
		
		// Inflated without a parent, so the layout's own root params are dropped and the fill
		// params below size it inside this frame.
		View rootView = LayoutInflater.from(context).inflate(R.layout.voice_play_animation_view, null, false);
		LayoutParams params = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		addView(rootView, params);
		
		// These lookups search this view's children, so they only find anything after the addView
		// call above.
		oneselfLayout = (LinearLayout) this.findViewById(R.id.id_voice_play_animation_view_oneself);
		oneselfImage = (ImageView) this.findViewById(R.id.id_voice_play_animation_view_oneself_imageView);
		oneselfText = (TextView) this.findViewById(R.id.id_voice_play_animation_view_oneself_textview);
		otherLayout = (LinearLayout) this.findViewById(R.id.id_voice_play_animation_view_other_sid);
		otherText = (TextView) this.findViewById(R.id.id_voice_play_animation_view_other_sid_textview);
		otherImage= (ImageView) this.findViewById(R.id.id_voice_play_animation_view_other_sid_imageView);
	}
	
	/**
	 * Stops whichever animation play started and restores the static icon on both sides, whatever
	 * fromType is.
	 */
	private void resetAnimation() {
		if (currentAnimation != null) {
			currentAnimation.stop();
		}
		playState = 0;
		oneselfImage.setImageResource(R.drawable.speech_003);
		otherImage.setImageResource(R.drawable.speech_03);
	}
	
	public void play() {
		
		// If the returned url is null or empty, nothing is played and isPlayBack keeps its
		// previous value.
		String url = CLChatHandleManage.getInstance().downloadFile(voiceId + "", this.voicePath);
		if (!TextUtils.isEmpty(url)) {
			// Passing this as the completion listener is what routes the end of playback to
			// onCompletion.
			VoicePlayer.getInstance().play(url, this, this);
			this.setIsPlayBack(true);
			
			// 2 marks a message sent by oneself
			if (fromType == 2) {
				oneselfImage.setImageResource(R.drawable.voice_to_icon);
				// The cast requires voice_to_icon to be an AnimationDrawable; getDrawable returns
				// the drawable just set.
				currentAnimation = (AnimationDrawable) oneselfImage.getDrawable();
			} else {
				otherImage.setImageResource(R.drawable.voice_from_icon);
				currentAnimation = (AnimationDrawable) otherImage.getDrawable();
			}
			
			currentAnimation.start();
		}
	}

	public void bind(long voiceId, int fromType, String dataString) {
		
		this.voiceId = voiceId;
		// data is "<path>&#!<duration>"
		String[] voices = dataString.split("&#!", 2);
		this.voicePath = voices[0];
		
		this.fromType = fromType;

		// Both are hidden first so that after each bind only the layout matching fromType is
		// visible, whatever an earlier bind showed.
		oneselfLayout.setVisibility(View.GONE);
		otherLayout.setVisibility(View.GONE);
		
		if (fromType == 2) {
			 oneselfLayout.setVisibility(View.VISIBLE);
			 // A duration of "7" is shown as "7'".
			 oneselfText.setText(voices[1] + "'");
		} else {
			otherLayout.setVisibility(View.VISIBLE);
             otherText.setText(voices[1] + "'");
		}
	}
	
	
	/**
	 * stop only resets this view's flag and icons, while this also stops the shared player, which
	 * may be playing for another bubble.
	 */
	public void stopPlayback() {
		this.stop();
		
		VoicePlayer.getInstance().stop();
	}
	
	public void stop() {
		this.setIsPlayBack(false);
		this.resetAnimation();
	}

	public Boolean getIsPlayBack() {
		return isPlayBack;
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		this.stopPlayback();
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
	
		this.stopPlayback();
	}

	public void setIsPlayBack(Boolean isPlayBack) {
		this.isPlayBack = isPlayBack;
	}
	
	@Override
	public void setVisibility(int visibility) {
		super.setVisibility(visibility);
		// Any visibility change, even to VISIBLE, stops playback.
		this.stopPlayback();
	}
}
