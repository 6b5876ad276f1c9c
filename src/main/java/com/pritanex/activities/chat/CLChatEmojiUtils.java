/*
 * Maps bracketed emoji names in chat text to drawable resources and renders them as inline images.
 * The map keeps insertion order, which the expression panel uses as its grid order. getSmiledText
 * looks for each name in turn and covers every occurrence with an ImageSpan.
 */
package com.pritanex.activities.chat;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;

import com.skyours.cloudheart.R;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 聊天表情：文字中的"[名称]"显示为表情图片。
 */
public class CLChatEmojiUtils {

	/** 表情面板的删除键 */
	public static final String DELETE_KEY = "delete_expression";

	/**
	 * A LinkedHashMap, so iteration follows insertion order; getEmoticons hands out this same map
	 * object.
	 */
	private static final Map<String, Integer> emoticons = new LinkedHashMap<String, Integer>();

	static {
		emoticons.put("[微笑]", R.drawable.chat_emoji_1);
		emoticons.put("[大笑]", R.drawable.chat_emoji_2);
		emoticons.put("[流泪]", R.drawable.chat_emoji_3);
		emoticons.put("[生气]", R.drawable.chat_emoji_4);
		emoticons.put("[害羞]", R.drawable.chat_emoji_5);
		emoticons.put("[惊讶]", R.drawable.chat_emoji_6);
		emoticons.put("[爱心]", R.drawable.chat_emoji_7);
		emoticons.put("[点赞]", R.drawable.chat_emoji_8);
	}

	/**
	 * @return 表情名称和图片，按面板顺序
	 */
	public static Map<String, Integer> getEmoticons() {
		return emoticons;
	}

	public static boolean containsKey(String key) {
		return emoticons.containsKey(key);
	}

	/**
	 * 把文字中所有的表情名称换成表情图片
	 */
	public static CharSequence getSmiledText(Context context, String text) {
		Spannable spannable = new SpannableString(text == null ? "" : text);
		String content = spannable.toString();
		// The image side is 20dp converted to pixels; for example, density 2.0 gives 40px.
		int size = (int) (20 * context.getResources().getDisplayMetrics().density);
		for (Map.Entry<String, Integer> entry : emoticons.entrySet()) {
			String key = entry.getKey();
			// The search works on the unchanged string, so offsets stay valid while spans are
			// added.
			int start = content.indexOf(key);
			while (start >= 0) {
				Drawable drawable = context.getResources().getDrawable(entry.getValue());
				drawable.setBounds(0, 0, size, size);
				spannable.setSpan(new ImageSpan(drawable), start, start + key.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				// The search resumes just past each match, so "[微笑][微笑]" gets two spans, at 0-4
				// and 4-8.
				start = content.indexOf(key, start + key.length());
			}
		}
		return spannable;
	}
}
