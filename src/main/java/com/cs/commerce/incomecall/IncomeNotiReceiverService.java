package com.cs.commerce.incomecall;

import android.service.notification.NotificationListenerService;
import android.support.annotation.RequiresApi;

/**
 * 来电主题----Android 4.3 以上
 */
@RequiresApi(api = 18)
public class IncomeNotiReceiverService extends NotificationListenerService {

}
