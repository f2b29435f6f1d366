/*
 * One notification: its id, title, description and date, all strings.
 */
package com.lanridor.pilotexams.objects;

public class NotificationListObject {

    public String notification_id;

    public String title;

    public String description;

    public String date;
}
