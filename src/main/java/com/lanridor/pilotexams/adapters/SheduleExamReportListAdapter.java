/*
 * Draws one numbered tile per question in the parser's question_list. A tile gets the round_green
 * background when the given answer matches the correct one, and round_wrong otherwise. Tapping a
 * tile opens SheduleExamAttendedQuestionsActivity with that question object as the
 * "questionObject" extra.
 */
package com.lanridor.pilotexams.adapters;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.lanridor.pilotexams.R;
import com.lanridor.pilotexams.activities.BaseActivity;
import com.lanridor.pilotexams.activities.SheduleExamAttendedQuestionsActivity;
import com.lanridor.pilotexams.parsers.SheduleQuestionsResultParser;
import com.lanridor.pilotexams.utils.MyTextViewBold;

public class SheduleExamReportListAdapter extends RecyclerView.Adapter<SheduleExamReportListAdapter.ViewHolder> {

    private BaseActivity userInfo;
    private SheduleQuestionsResultParser sheduleQuestionsResultParser;
    public SheduleExamReportListAdapter(BaseActivity userInfo, SheduleQuestionsResultParser sheduleQuestionsResultParser) {
        this.userInfo=userInfo;
        this.sheduleQuestionsResultParser=sheduleQuestionsResultParser;
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup container, int viewType) {
        View view = LayoutInflater.from(userInfo).inflate(R.layout.row_shedule_report_list, container, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Numbers are one-based, so the first question shows "1".
        holder.txtNo.setText(""+(position+1));
        // The check is an exact String.equals, so answers that differ only in case or surrounding
        // spaces count as wrong. Both branches set the background, so a recycled tile never keeps
        // the previous question's colour.
        if (sheduleQuestionsResultParser.data.question_list.get(position).correct_answer.equals(sheduleQuestionsResultParser.data.question_list.get(position).given_answer)){
            holder.lytMain.setBackground(userInfo.getResources().getDrawable(R.drawable.round_green));
        }else {
            holder.lytMain.setBackground(userInfo.getResources().getDrawable(R.drawable.round_wrong));
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(userInfo,SheduleExamAttendedQuestionsActivity.class);
                // The question object travels as an Intent extra, so its class must be
                // Serializable or Parcelable for this putExtra call to compile.
                intent.putExtra("questionObject",sheduleQuestionsResultParser.data.question_list.get(position));
                userInfo.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return sheduleQuestionsResultParser.data.question_list.size();
    }


    public class ViewHolder extends RecyclerView.ViewHolder {

        private MyTextViewBold txtNo;
        private CardView lytMain;

        public ViewHolder(View v) {
            super(v);
            txtNo = (MyTextViewBold) v.findViewById(R.id.txtNo);
            lytMain = (CardView) v.findViewById(R.id.lytMain);

        }
    }
}
