package com.pritanex.account.login.event;

import com.pritanex.busEvent.CLBaseEvent;

/**
 * 自动登录回应事件
 */
public class CLAutologinEvent extends CLBaseEvent {

}
