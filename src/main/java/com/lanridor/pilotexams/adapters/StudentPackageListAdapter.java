/*
 * Shows the packages a student already holds, taken from the parser's student_package_list, with a
 * name, a description, an "Expire On : " line and an optional image. No click listener is set and
 * no prices are shown. Like the other list adapters here, it reads the parser's data on each bind
 * and count instead of keeping its own list.
 */
package com.lanridor.pilotexams.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.lanridor.pilotexams.R;
import com.lanridor.pilotexams.activities.BaseActivity;
import com.lanridor.pilotexams.parsers.StudentPackageListParser;
import com.lanridor.pilotexams.utils.MyTextView;

public class StudentPackageListAdapter extends RecyclerView.Adapter<StudentPackageListAdapter.ViewHolder> {

    private BaseActivity userInfo;
    private StudentPackageListParser packageListParser;
    public StudentPackageListAdapter(BaseActivity userInfo, StudentPackageListParser packageListParser) {
        this.userInfo=userInfo;
        this.packageListParser=packageListParser;
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup container, int viewType) {
        View view = LayoutInflater.from(userInfo).inflate(R.layout.row_student_packages, container, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.txtPackageName.setText(""+packageListParser.data.student_package_list.get(position).package_name);
        holder.txtPackageDescription.setText(""+packageListParser.data.student_package_list.get(position).package_description);
        // The expiry value is shown exactly as received, with no parsing or formatting.
        holder.txtDate.setText("Expire On : "+packageListParser.data.student_package_list.get(position).package_expiry_date);
        // An exactly empty package_image hides the image view and skips loading. Any other value
        // makes the view visible and hands the value to Glide. The view has to be set VISIBLE
        // again in that branch, because a recycled row may have been hidden by an earlier item
        // that had no image.
        if (packageListParser.data.student_package_list.get(position).package_image.equals("")){
            holder.imgProduct.setVisibility(View.GONE);
        }else {
            holder.imgProduct.setVisibility(View.VISIBLE);
            Glide.with(userInfo).load(packageListParser.data.student_package_list.get(position).package_image).into(holder.imgProduct);

        }
    }

    @Override
    public int getItemCount() {
        return packageListParser.data.student_package_list.size();
    }


    public class ViewHolder extends RecyclerView.ViewHolder {

        private MyTextView txtPackageName,txtPackageDescription,txtDate;
        private ImageView imgProduct;

        public ViewHolder(View v) {
            super(v);
            txtPackageName = (MyTextView) v.findViewById(R.id.txtPackageName);
            txtPackageDescription = (MyTextView) v.findViewById(R.id.txtPackageDescription);
            txtDate = (MyTextView) v.findViewById(R.id.txtDate);
            imgProduct = (ImageView) v.findViewById(R.id.imgProduct);

        }
    }
}
