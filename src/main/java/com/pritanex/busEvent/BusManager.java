/*
 * Keeps one Otto bus, which checks that register, unregister and post are called on the main
 * thread, and lets event providers join it, leave it and post events to it. Providers are tracked
 * by simple class name, so register and unregister each act at most once per class.
 */
package com.pritanex.busEvent;

import com.pritanex.utils.GuideLog;
import com.squareup.otto.Bus;
import com.squareup.otto.Produce;
import com.squareup.otto.ThreadEnforcer;

import java.util.HashMap;

public class BusManager {

	private static HashMap<String, BaseEventProvider> listeners = new HashMap<String, BaseEventProvider>();

	private final static Bus bus = new Bus(ThreadEnforcer.MAIN);

	/**
	 * 注册监听器
	 */
	public static <T extends BaseEventProvider> void register(T listerner) {
		// A second provider of a class already in the map is ignored and never reaches the bus.
		// The map entry is made before bus.register, so it stays even if that call throws.
		String name = listerner.getClass().getSimpleName();
		GuideLog.logInfo("注册监听器:" + name);
		if (listeners.get(name) == null) {
			listeners.put(name, listerner);
		} else {
			GuideLog.logInfo("监听器已存在");
			return;
		}
		try {
			bus.register(listerner);
			GuideLog.logInfo("监听器注册成功");
		} catch (Exception e) {
			GuideLog.logException("监听器注册失败", e);
			return;
		}

	}

	/**
	 * 移除监听器
	 */
	public static <T extends BaseEventProvider> void unregister(T listerner) {
		String name = listerner.getClass().getSimpleName();
		if (listeners.get(name) == null) {
			GuideLog.logInfo("监听器已不存在");
			return;
		} else {
			listeners.remove(name);
		}
		try {
			bus.unregister(listerner);
			GuideLog.logInfo("监听器移除");
		} catch (Exception e) {
			GuideLog.logInfo(e.getMessage());
			return;
		}

	}

	/**
	 * 发送事件
	 */
	@Produce
	public static <T extends CLBaseEvent> void post(T event) {
		GuideLog.logInfo("发送事件:" + event);
		bus.post(event);
	}

}
