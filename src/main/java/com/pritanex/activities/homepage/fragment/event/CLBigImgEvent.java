package com.pritanex.activities.homepage.fragment.event;

import com.pritanex.busEvent.CLBaseEvent;

/**
 * 背景图更改event
 */
public class CLBigImgEvent extends CLBaseEvent {
}
