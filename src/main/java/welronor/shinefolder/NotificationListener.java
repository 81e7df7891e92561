/*
 * Receives posted notifications and reads the title, text, sub text and info text from each one's
 * extras bundle into local variables; removed notifications get no handling.
 */
package welronor.shinefolder;

import android.app.Notification;
import android.os.Bundle;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;

public class NotificationListener extends NotificationListenerService{
   /**
    * These keys are the string values of the platform's Notification.EXTRA_* constants, so they
    * look up the same extras.
    */
   public static final String EXTRA_TITLE = "android.title";
   public static final String EXTRA_TEXT = "android.text";
   public static final String EXTRA_SUB_TEXT = "android.subText";
   public static final String EXTRA_INFO_TEXT = "android.infoText";
   public static final String EXTRA_LARGE_ICON = "android.largeIcon";
   
   //알림이 발생하면 호출됨
   @Override
   public void onNotificationPosted(StatusBarNotification sbn) {
      
      Notification mNotification = sbn.getNotification();
      Bundle extras = mNotification.extras;

      // The title is read as a String and the other three as CharSequence.
      String notificationTitle = extras.getString(EXTRA_TITLE);

      CharSequence notificationText = extras.getCharSequence(EXTRA_TEXT);
      CharSequence notificationSubText = extras.getCharSequence(EXTRA_SUB_TEXT);
      CharSequence notificationInfoText = extras.getCharSequence(EXTRA_INFO_TEXT);
   }
   
   //알림이 제거되면 호출됨
   @Override
   public void onNotificationRemoved(StatusBarNotification sbn) {
   }

}
