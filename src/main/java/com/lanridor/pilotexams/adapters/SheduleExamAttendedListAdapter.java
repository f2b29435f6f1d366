/*
 * Lists exams the student has attended from the parser's attended_exam_list, showing each exam's
 * name, start time, duration, and the number of questions attempted out of the total. Tapping a
 * row opens SheduleExamResultActivity and passes only that row's scheduled_exam_attended_id, under
 * the "shedule_exam_attended_id" key. The receiving screen must read the extra by that exact
 * spelling.
 */
package com.lanridor.pilotexams.adapters;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.lanridor.pilotexams.R;
import com.lanridor.pilotexams.activities.BaseActivity;
import com.lanridor.pilotexams.activities.SheduleExamResultActivity;
import com.lanridor.pilotexams.parsers.GetAttendedExamParser;
import com.lanridor.pilotexams.utils.MyTextView;
import com.lanridor.pilotexams.utils.MyTextViewBold;

public class SheduleExamAttendedListAdapter extends RecyclerView.Adapter<SheduleExamAttendedListAdapter.ViewHolder> {

    private BaseActivity userInfo;
    private GetAttendedExamParser getAttendedExamParser;
    public SheduleExamAttendedListAdapter(BaseActivity userInfo, GetAttendedExamParser getAttendedExamParser) {
        this.userInfo=userInfo;
        this.getAttendedExamParser=getAttendedExamParser;
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup container, int viewType) {
        View view = LayoutInflater.from(userInfo).inflate(R.layout.row_attended_exam, container, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // exam_start_datetime needs at least three space-separated parts, or reading date[1] or
        // date[2] throws ArrayIndexOutOfBoundsException. A value "A B C" renders as "A at B C",
        // and a fourth part would be ignored.
        String[] date = getAttendedExamParser.data.attended_exam_list.get(position).exam_start_datetime.split(" ");
        holder.txtDate.setText(date[0]+" at "+date[1]+" "+date[2]);
        holder.txtExamName.setText(""+getAttendedExamParser.data.attended_exam_list.get(position).exam_name);
        holder.txtDuration.setText("Duration: "+getAttendedExamParser.data.attended_exam_list.get(position).duration_in_minutes+" Min");
        // Shows attempted questions over the total; for example, 18 attended of 25 gives
        // "Questions: 18/25".
        holder.txtTotal.setText("Questions: "+getAttendedExamParser.data.attended_exam_list.get(position).total_attended_questions+"/"+getAttendedExamParser.data.attended_exam_list.get(position).total_questions);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(userInfo, SheduleExamResultActivity.class);
                intent.putExtra("shedule_exam_attended_id", getAttendedExamParser.data.attended_exam_list.get(position).scheduled_exam_attended_id);
                userInfo.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        // The size is read from the parser on each call; the adapter keeps no list of its own.
        return getAttendedExamParser.data.attended_exam_list.size();
    }


    public class ViewHolder extends RecyclerView.ViewHolder {

        private MyTextView txtDate,txtDuration,txtTotal;
        private MyTextViewBold txtExamName;

        public ViewHolder(View v) {
            super(v);
            txtDate = (MyTextView) v.findViewById(R.id.txtDate);
            txtExamName = (MyTextViewBold) v.findViewById(R.id.txtExamName);
            txtDuration = (MyTextView) v.findViewById(R.id.txtDuration);
            txtTotal = (MyTextView) v.findViewById(R.id.txtTotal);

        }
    }
}
