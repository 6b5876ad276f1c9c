package com.pritanex.account.login.event;

import com.pritanex.busEvent.CLBaseEvent;

/**
 * 登录成功事件
 */
public class CLUserLoginSuccessEvent extends CLBaseEvent {

}
