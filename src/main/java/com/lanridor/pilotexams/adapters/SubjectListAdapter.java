/*
 * Fills each row of a subject list from a parsed SubjectListParser, showing the name, the expiry
 * text, an attempted/total count, a status badge and an animated ring for the percent attempted.
 * onCreateViewHolder adds a grey back series and a hidden green data series to each row's
 * DecoView. onBindViewHolder computes the percentage into the shared progress field and then calls
 * createEvents1, which reads that field and queues the ring animation. Tapping a row opens
 * SubjectDetailsActivity with that row's subject item.
 */
package com.lanridor.pilotexams.adapters;

import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.lanridor.pilotexams.R;
import com.lanridor.pilotexams.activities.BaseActivity;
import com.lanridor.pilotexams.activities.SubjectDetailsActivity;
import com.lanridor.pilotexams.parsers.SubjectListParser;
import com.lanridor.pilotexams.utils.MyTextView;
import com.lanridor.pilotexams.utils.MyTextViewBold;
import com.hookedonplay.decoviewlib.DecoView;
import com.hookedonplay.decoviewlib.charts.DecoDrawEffect;
import com.hookedonplay.decoviewlib.charts.SeriesItem;
import com.hookedonplay.decoviewlib.events.DecoEvent;

public class SubjectListAdapter extends RecyclerView.Adapter<SubjectListAdapter.ViewHolder> {

    private BaseActivity userInfo;
    private SubjectListParser subjectListParser;
    /**
     * Top of both series' range, so a value of 100 fills the ring and a percentage can be used
     * directly as a series position.
     */
    private final float mSeriesMax = 100f;
    /**
     * These fields are shared by every row. Each row's ring gets the same two indices when its
     * holder is created, and createEvents1 reads them on every bind.
     */
    private int mSeries1Index;
    private int mBackIndex;
    /**
     * Written by onBindViewHolder and read by createEvents1 straight after, so the two calls must
     * stay in that order within one bind.
     */
    private double progress;

    /**
     * The activity serves both as the inflater context and as the starter of
     * SubjectDetailsActivity. The parser's data.subject_list is read on every bind and count, so
     * it must hold the rows that getItemCount reports.
     */
    public SubjectListAdapter(BaseActivity context, SubjectListParser subjectListParser) {
        this.userInfo = context;
        this.subjectListParser=subjectListParser;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View convertView = LayoutInflater.from(userInfo).inflate(R.layout.row_subjects, parent, false);
        ViewHolder holder = new ViewHolder(convertView);
        // The ring gets its two series once; a reused row only resets and moves them on bind.
        createBackSeries(holder);
        createDataSeries1(holder);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
        // Concatenating with the empty string turns a null subject_name into the text "null"
        // instead of failing.
        holder.txtSubjectName.setText(""+subjectListParser.data.subject_list.get(position).subject_name);
        holder.txtExpiryDate.setText("Expire On: "+subjectListParser.data.subject_list.get(position).expiry_date);
        // Shows the two raw strings, e.g. "3/10", without parsing them.
        holder.txtStatusCount.setText(subjectListParser.data.subject_list.get(position).total_questions_attempted+"/"+subjectListParser.data.subject_list.get(position).total_questions);
        holder.dvPerformance.setMinimumWidth(2);

        // Both counts must parse as numbers or Double.parseDouble throws. For example, 1 of 3
        // gives 33.33…, which the int cast drops to 33 and which is stored as 33.0; 0 of 0 gives
        // NaN, which the int cast turns into 0.
        progress=(int) calculatePercentage(Double.parseDouble(subjectListParser.data.subject_list.get(position).total_questions_attempted),Double.parseDouble(subjectListParser.data.subject_list.get(position).total_questions));
        System.out.println("progress"+progress);

        // Both series were added when the holder was created, before createEvents1 uses the
        // indices that addSeries returned.
        createEvents1(holder);

        // The status is chosen by comparing the count strings, not their numeric values: "0"
        // attempted gives Start, attempted text equal to the total text gives Complete, and
        // anything else gives Resume.
        if(subjectListParser.data.subject_list.get(position).total_questions_attempted.equals("0")){
            holder.txtStatus.setBackground(userInfo.getResources().getDrawable(R.drawable.backround_profile));
            holder.txtStatus.setText("Start");

        }else if(subjectListParser.data.subject_list.get(position).total_questions_attempted
                .equals(subjectListParser.data.subject_list.get(position).total_questions)){
            holder.txtStatus.setBackground(userInfo.getResources().getDrawable(R.drawable.backround_profile_green));
            holder.txtStatus.setText("Complete");
        }else{
            holder.txtStatus.setBackground(userInfo.getResources().getDrawable(R.drawable.backround_profile_orange));
            holder.txtStatus.setText("Resume");
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(userInfo, SubjectDetailsActivity.class);
                // The item is taken at the position passed to this bind and is sent as a
                // Serializable or Parcelable extra, the only object kinds putExtra accepts.
                intent.putExtra("subjectObject",subjectListParser.data.subject_list.get(position));
                userInfo.startActivity(intent);
            }
        });

    }

    @Override
    public int getItemCount() {
        return subjectListParser.data.subject_list.size();
    }


    public class ViewHolder extends RecyclerView.ViewHolder {

        /**
         * txtPercent is filled in createEvents1; the other text views are set directly in
         * onBindViewHolder.
         */
        private MyTextView txtSubjectName,txtExpiryDate,txtStatusCount,txtPercent;
        private DecoView dvPerformance;
        private MyTextViewBold txtStatus;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            txtSubjectName=itemView.findViewById(R.id.txtSubjectName);
            txtExpiryDate=itemView.findViewById(R.id.txtExpiryDate);
            txtStatusCount=itemView.findViewById(R.id.txtStatusCount);
            txtPercent=itemView.findViewById(R.id.txtPercent);
            dvPerformance=itemView.findViewById(R.id.dvPerformance);
            txtStatus=itemView.findViewById(R.id.txtStatus);
        }
    }

    private void createBackSeries(ViewHolder holder) {
        // Grey track spanning 0 to mSeriesMax, starting at 0 and visible from the start;
        // createEvents1 animates it to full.
        SeriesItem seriesItem = new SeriesItem.Builder(Color.parseColor("#FFE2E2E2"))//background track color
                .setRange(0, mSeriesMax, 0)
                .setInitialVisibility(true)
                .build();

        // addSeries returns the index that events later use to target this series.
        mBackIndex = holder.dvPerformance.addSeries(seriesItem);
    }

    private void createDataSeries1(ViewHolder holder) {
        // Green progress arc on the same 0 to mSeriesMax range, hidden until the spiral-out event
        // reveals it.
        SeriesItem seriesItem1 = new SeriesItem.Builder(ContextCompat.getColor(userInfo,R.color.ButtonBackGreen))//progress color
                .setRange(0, mSeriesMax, 0)
                .setInitialVisibility(false)
                .build();

        mSeries1Index = holder.dvPerformance.addSeries(seriesItem1);
    }

    private void createEvents1(ViewHolder holder) {
        // Returns the ring to its starting state before this bind's events are queued.
        holder.dvPerformance.executeReset();
        // progress is a double, so a NaN would print as "NaN"; this branch shows "0%" in that
        // case. Otherwise the text keeps the double form, e.g. "33.0%".
        if(String.valueOf(progress).equals("NaN")){
            holder.txtPercent.setText("0" + "%");
        }else {
            holder.txtPercent.setText(progress + "%");
        }

        // Timeline in milliseconds: the grey track fills to 100 from 100 to 1100, the green series
        // spirals in from 1250 to 2250, and it then moves to progress from 3250 to 6500.
        holder.dvPerformance.addEvent(new DecoEvent.Builder(mSeriesMax).setIndex(mBackIndex).setDuration(1000).setDelay(100).build());
        holder.dvPerformance.addEvent(new DecoEvent.Builder(DecoDrawEffect.EffectType.EFFECT_SPIRAL_OUT).setIndex(mSeries1Index).setDuration(1000).setDelay(1250).build());
        // The float cast gives the series its end position directly in percent, since the range is
        // 0 to 100.
        holder.dvPerformance.addEvent(new DecoEvent.Builder((float)(progress)).setIndex(mSeries1Index).setDuration(3250).setDelay(3250).build());

    }

    /**
     * Returns the percentage of total, e.g. 7 of 20 gives 35.0. A total of 0 gives NaN for 0
     * obtained or Infinity otherwise, rather than throwing.
     */
    public double calculatePercentage(double obtained, double total) {
        // multiply first so whole percentages are not truncated down by rounding error
        return obtained * 100.0 / total;
    }
}
