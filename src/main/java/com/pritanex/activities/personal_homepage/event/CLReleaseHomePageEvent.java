package com.pritanex.activities.personal_homepage.event;

import com.pritanex.busEvent.CLBaseEvent;

/**
 * 类 <code>CLReleaseHomePageEvent</code> 个人主界面我发布的广播
 * @相关包 com.pritanex.activities.personal_homepage.event
 */
public class CLReleaseHomePageEvent extends CLBaseEvent{

}
