/*
 * Wraps the notification list; the field is null until assigned.
 */
package com.lanridor.pilotexams.objects;

import java.util.List;

public class NotificationObject {

    public List<NotificationListObject> notification_list;

}
