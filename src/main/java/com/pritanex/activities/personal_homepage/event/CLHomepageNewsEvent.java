package com.pritanex.activities.personal_homepage.event;

import com.pritanex.busEvent.CLBaseEvent;

/**
 * 类 <code>CLHomepageNewsEvent</code> 个人主界面最新动态Event
 * @相关包 com.pritanex.activities.personal_homepage.event
 */
public class CLHomepageNewsEvent extends CLBaseEvent{

}
