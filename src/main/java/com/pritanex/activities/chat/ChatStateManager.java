/*
 * Lazily created single instance that records whether the chat screen's soft keyboard is open, set
 * through setKeyboardShown.
 */
package com.pritanex.activities.chat;

/**
 * 聊天界面的状态：软键盘是否打开。
 */
public class ChatStateManager {

	private static ChatStateManager instance = null;

	private Boolean keyboardShown = false;

	public static ChatStateManager getInstance() {
		if (instance == null) {
			instance = new ChatStateManager();
		}
		return instance;
	}

	public void setKeyboardShown(Boolean keyboardShown) {
		this.keyboardShown = keyboardShown;
	}
}
