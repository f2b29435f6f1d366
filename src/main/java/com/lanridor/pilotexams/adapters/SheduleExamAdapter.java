/*
 * Lists scheduled exams from the parser's exam_list, and each row shows the exam's name, start and
 * end dates, duration in minutes and question count, with fixed English labels. A tap on the whole
 * row and a tap on the txtStart view both open StartSheduleExamActivity with the same three
 * extras: "duration", "scheduled_exam_id" and "exam_name". The receiving activity must read each
 * extra with a getter that matches its field's type, because the values are put in unconverted.
 */
package com.lanridor.pilotexams.adapters;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.lanridor.pilotexams.R;
import com.lanridor.pilotexams.activities.BaseActivity;
import com.lanridor.pilotexams.activities.StartSheduleExamActivity;
import com.lanridor.pilotexams.parsers.GetSheduleExamParser;
import com.lanridor.pilotexams.utils.MyTextView;
import com.lanridor.pilotexams.utils.MyTextViewBold;

public class SheduleExamAdapter extends RecyclerView.Adapter<SheduleExamAdapter.ViewHolder> {

    private BaseActivity userInfo;
    private GetSheduleExamParser getSheduleExamParser;
    public SheduleExamAdapter(BaseActivity userInfo, GetSheduleExamParser getSheduleExamParser) {
        this.userInfo=userInfo;
        this.getSheduleExamParser=getSheduleExamParser;
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup container, int viewType) {
        View view = LayoutInflater.from(userInfo).inflate(R.layout.row_sheduled_exam, container, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Labels are joined by plain concatenation, so a null field shows as the word "null" after
        // its label.
        holder.txtStartDate.setText("Start Date: "+getSheduleExamParser.data.exam_list.get(position).exam_start_date);
        holder.txtEndDate.setText("End Date: "+getSheduleExamParser.data.exam_list.get(position).exam_end_date);
        holder.txtExamName.setText(""+getSheduleExamParser.data.exam_list.get(position).exam_name);
        // A duration_in_minutes of 45 reads "Duration: 45 Min".
        holder.txtDuration.setText("Duration: "+getSheduleExamParser.data.exam_list.get(position).duration_in_minutes+" Min");
        holder.txtTotal.setText("Questions: "+getSheduleExamParser.data.exam_list.get(position).total_questions);

        // This row listener and the txtStart listener below build identical intents. Any change to
        // the extras has to be made in both, or the two taps would start the exam with different
        // data.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(userInfo, StartSheduleExamActivity.class);
                intent.putExtra("duration", getSheduleExamParser.data.exam_list.get(position).duration_in_minutes);
                intent.putExtra("scheduled_exam_id", getSheduleExamParser.data.exam_list.get(position).scheduled_exam_id);
                intent.putExtra("exam_name", getSheduleExamParser.data.exam_list.get(position).exam_name);
                userInfo.startActivity(intent);
            }
        });

        // setOnClickListener makes txtStart clickable, so taps on it run this listener and not the
        // row's; both open the same screen.
        holder.txtStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(userInfo, StartSheduleExamActivity.class);
                intent.putExtra("duration", getSheduleExamParser.data.exam_list.get(position).duration_in_minutes);
                intent.putExtra("scheduled_exam_id", getSheduleExamParser.data.exam_list.get(position).scheduled_exam_id);
                intent.putExtra("exam_name", getSheduleExamParser.data.exam_list.get(position).exam_name);
                userInfo.startActivity(intent);
            }
        });

    }

    @Override
    public int getItemCount() {
        // The count is read from exam_list on each call, so the list must be non-null whenever the
        // adapter is attached.
        return getSheduleExamParser.data.exam_list.size();
    }


    public class ViewHolder extends RecyclerView.ViewHolder {

        private MyTextViewBold txtExamName,txtStart;
        private MyTextView txtDuration,txtTotal,txtStartDate,txtEndDate;

        public ViewHolder(View v) {
            super(v);
            txtExamName = (MyTextViewBold) v.findViewById(R.id.txtExamName);
            txtStart = (MyTextViewBold) v.findViewById(R.id.txtStart);
            txtDuration = (MyTextView) v.findViewById(R.id.txtDuration);
            txtTotal = (MyTextView) v.findViewById(R.id.txtTotal);
            txtStartDate = (MyTextView) v.findViewById(R.id.txtStartDate);
            txtEndDate = (MyTextView) v.findViewById(R.id.txtEndDate);

        }
    }
}
