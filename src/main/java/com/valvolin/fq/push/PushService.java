/*
 * Push service class that inherits all behaviour from the JPush JCommonService.
 */
package com.valvolin.fq.push;

import cn.jpush.android.service.JCommonService;

public class PushService extends JCommonService {
}
