/*
 * Binds each entry of the parser's notification_list to a row that shows its title, its
 * description and the leading part of its date field. The adapter reads the parser's data on every
 * bind and count, so it reflects whatever list that object holds at that moment.
 */
package com.lanridor.pilotexams.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.lanridor.pilotexams.R;
import com.lanridor.pilotexams.activities.BaseActivity;
import com.lanridor.pilotexams.parsers.NotificationParser;
import com.lanridor.pilotexams.utils.MyTextView;

public class NotificationListAdapter extends RecyclerView.Adapter<NotificationListAdapter.ViewHolder> {

    private BaseActivity userInfo;
    private NotificationParser notificationParser;
    public NotificationListAdapter(BaseActivity userInfo, NotificationParser notificationParser) {
        this.userInfo=userInfo;
        this.notificationParser=notificationParser;
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup container, int viewType) {
        View view = LayoutInflater.from(userInfo).inflate(R.layout.row_notification, container, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        // Concatenating with an empty string turns a null title into the text "null" rather than
        // passing null to setText.
        holder.txtTitle.setText(""+notificationParser.data.notification_list.get(position).title);
        holder.txtDescription.setText(""+notificationParser.data.notification_list.get(position).description);
        // Splitting on single spaces makes date[0] the text before the first space, or the whole
        // string when there is none, so anything after the first space is left off the row.
        String[] date = notificationParser.data.notification_list.get(position).date.split(" ");

        holder.txtDate.setText(date[0]);

    }

    @Override
    public int getItemCount() {
        return notificationParser.data.notification_list.size();
    }


    public class ViewHolder extends RecyclerView.ViewHolder {

        private MyTextView txtTitle,txtDescription,txtDate;

        public ViewHolder(View v) {
            super(v);
            txtTitle = (MyTextView) v.findViewById(R.id.txtTitle);
            txtDescription = (MyTextView) v.findViewById(R.id.txtDescription);
            txtDate = (MyTextView) v.findViewById(R.id.txtDate);

        }
    }
}
