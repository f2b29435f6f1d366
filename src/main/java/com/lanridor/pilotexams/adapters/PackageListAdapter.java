/*
 * Lists purchasable packages from the parser's package_list with a name, a description, a list
 * price (mrp), an offer price (mop), a discount and an image loaded by Glide. Tapping a row opens
 * PackageDetailsActivity with that row's package object as the "packageListObject" extra. Data and
 * count are read from the parser on every call, so whoever owns the parser must notify the adapter
 * after changing its list.
 */
package com.lanridor.pilotexams.adapters;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.lanridor.pilotexams.R;
import com.lanridor.pilotexams.activities.BaseActivity;
import com.lanridor.pilotexams.activities.PackageDetailsActivity;
import com.lanridor.pilotexams.parsers.PackageListParser;
import com.lanridor.pilotexams.utils.MyTextView;

public class PackageListAdapter extends RecyclerView.Adapter<PackageListAdapter.ViewHolder> {

    private BaseActivity userInfo;
    private PackageListParser packageListParser;
    public PackageListAdapter(BaseActivity userInfo, PackageListParser packageListParser) {
        this.userInfo=userInfo;
        this.packageListParser=packageListParser;
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup container, int viewType) {
        View view = LayoutInflater.from(userInfo).inflate(R.layout.row_packages, container, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.txtPackageName.setText(""+packageListParser.data.package_list.get(position).package_name);
        holder.txtPackageDescription.setText(""+packageListParser.data.package_list.get(position).package_description);
        holder.txtMRP.setText(userInfo.getResources().getString(R.string.Rs)+" "+packageListParser.data.package_list.get(position).mrp);
        holder.txtOfferPrice.setText(userInfo.getResources().getString(R.string.Rs)+" "+packageListParser.data.package_list.get(position).mop);
        holder.txtDiscount.setText(userInfo.getResources().getString(R.string.Rs)+" "+packageListParser.data.package_list.get(position).discount);
        Glide.with(userInfo).load(packageListParser.data.package_list.get(position).package_image).into(holder.imgProduct);
        // Equal mrp and mop strings hide the offer price with no parsing. Otherwise both must be
        // whole numbers for Integer.parseInt, and the offer shows only when mop is below mrp: mrp
        // "999" with mop "799" shows it, while mop "1099" hides it. Every branch sets visibility
        // because recycled rows carry over their last state.
        if (packageListParser.data.package_list.get(position).mrp.equals(packageListParser.data.package_list.get(position).mop)) {
            holder.txtOfferPrice.setVisibility(View.GONE);
        } else {
            if (Integer.parseInt(packageListParser.data.package_list.get(position).mrp) > Integer.parseInt(packageListParser.data.package_list.get(position).mop)) {
                holder.txtOfferPrice.setVisibility(View.VISIBLE);
            } else {
                holder.txtOfferPrice.setVisibility(View.GONE);
            }
        }
        // Only an exactly empty discount string hides the discount line.
        if (packageListParser.data.package_list.get(position).discount.equals("")){
            holder.txtDiscount.setVisibility(View.GONE);
        }else {
            holder.txtDiscount.setVisibility(View.VISIBLE);
        }
        // A new listener is set on every bind and replaces the one left by the row's previous
        // item; it uses the position passed to this bind.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(userInfo, PackageDetailsActivity.class);
                // The package object travels as an Intent extra, so its class must be Serializable
                // or Parcelable for this putExtra call to compile.
                intent.putExtra("packageListObject", packageListParser.data.package_list.get(position));
                userInfo.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return packageListParser.data.package_list.size();
    }


    public class ViewHolder extends RecyclerView.ViewHolder {

        private MyTextView txtPackageName,txtPackageDescription,txtMRP,txtOfferPrice,txtDiscount;
        private ImageView imgProduct;

        public ViewHolder(View v) {
            super(v);
            txtPackageName = (MyTextView) v.findViewById(R.id.txtPackageName);
            txtPackageDescription = (MyTextView) v.findViewById(R.id.txtPackageDescription);
            txtMRP = (MyTextView) v.findViewById(R.id.txtMRP);
            txtOfferPrice = (MyTextView) v.findViewById(R.id.txtOfferPrice);
            txtDiscount = (MyTextView) v.findViewById(R.id.txtDiscount);
            imgProduct = (ImageView) v.findViewById(R.id.imgProduct);

        }
    }
}
