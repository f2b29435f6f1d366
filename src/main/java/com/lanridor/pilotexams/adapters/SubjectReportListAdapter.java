/*
 * Lists a report's questions as numbered tiles. Each tile gets a green background when the given
 * answer matches the correct one and a wrong-answer background otherwise. The row count and
 * contents come from subjectReportParser.data.question_list, and tapping a tile opens
 * SubjectReportActivity with that question.
 */
package com.lanridor.pilotexams.adapters;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.lanridor.pilotexams.R;
import com.lanridor.pilotexams.activities.BaseActivity;
import com.lanridor.pilotexams.activities.SubjectReportActivity;
import com.lanridor.pilotexams.parsers.SubjectReportParser;
import com.lanridor.pilotexams.utils.MyTextViewBold;

public class SubjectReportListAdapter extends RecyclerView.Adapter<SubjectReportListAdapter.ViewHolder> {

    private BaseActivity userInfo;
    private SubjectReportParser subjectReportParser;

    public SubjectReportListAdapter(BaseActivity context, SubjectReportParser subjectReportParser) {
        this.userInfo = context;
        this.subjectReportParser=subjectReportParser;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View convertView = LayoutInflater.from(userInfo).inflate(R.layout.row_report_list, parent, false);
        return new ViewHolder(convertView);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
        // Numbers are 1-based, so position 0 shows "1".
        holder.txtNo.setText(""+(position+1));

        // Plain case-sensitive String.equals, so answers match only when their text is identical;
        // a null given_answer counts as wrong.
        if(subjectReportParser.data.question_list.get(position).correct_answer.equals(subjectReportParser.data.question_list.get(position).given_answer)){
            holder.lytMain.setBackground(userInfo.getResources().getDrawable(R.drawable.round_green));
        }else{
            holder.lytMain.setBackground(userInfo.getResources().getDrawable(R.drawable.round_wrong));
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(userInfo, SubjectReportActivity.class);
                // The question at the position passed to this bind is sent as a Serializable or
                // Parcelable extra for SubjectReportActivity to show.
                intent.putExtra("questionObject",subjectReportParser.data.question_list.get(position));
                userInfo.startActivity(intent);
            }
        });

    }

    @Override
    public int getItemCount() {
        return subjectReportParser.data.question_list.size();
    }


    public class ViewHolder extends RecyclerView.ViewHolder {

        private MyTextViewBold txtNo;
        /**
         * CardView that carries the right-answer or wrong-answer background.
         */
        private CardView lytMain;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            txtNo=itemView.findViewById(R.id.txtNo);
            lytMain=itemView.findViewById(R.id.lytMain);

        }
    }

}
