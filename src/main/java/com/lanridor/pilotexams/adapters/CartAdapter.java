/*
 * Shows a list of CartData rows as cards with a name, a description, three price fields prefixed
 * by the R.string.Rs string, and an image loaded through Glide. The list starts empty and is
 * replaced as a whole by setList, which redraws every row, and getList hands back that same list
 * object. Each bind decides again whether the offer-price and discount fields are visible, because
 * RecyclerView reuses row views and a field hidden for one item would otherwise stay hidden for
 * the next.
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
import com.lanridor.pilotexams.objects.CartData;
import com.lanridor.pilotexams.utils.MyTextView;

import java.util.ArrayList;
import java.util.List;

public class CartAdapter extends RecyclerView.Adapter<CartAdapter.ViewHolder> {
    private BaseActivity context;
    /**
     * Starts as an empty list, so getItemCount returns zero before setList is first called.
     */
    private List<CartData> list = new ArrayList<>();
    public CartAdapter(BaseActivity context) {
        this.context = context;
    }
    /**
     * Keeps the caller's list object itself rather than a copy, so later edits to it only appear
     * after another notify call.
     */
    public void setList(List<CartData> list) {
        this.list = list;
        notifyDataSetChanged();
    }
    public List<CartData> getList() {
        return list;
    }
    @Override
    public CartAdapter.ViewHolder onCreateViewHolder(ViewGroup container, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.row_cart, container, false);
        return new ViewHolder(view);
    }
    @Override
    public void onBindViewHolder(CartAdapter.ViewHolder holder, int position) {
        holder.txtPackageName.setText("" + list.get(position).PackageName);
        holder.txtPackageDescription.setText("" + list.get(position).PackageDescription);
        holder.txtMRP.setText(context.getResources().getString(R.string.Rs)+" "+list.get(position).Price);
        holder.txtOfferPrice.setText(context.getResources().getString(R.string.Rs)+" "+list.get(position).OfferPrice);
        holder.txtDiscount.setText(context.getResources().getString(R.string.Rs)+" "+list.get(position).discount);
        Glide.with(context).load(list.get(position).PackageImage).into(holder.imgProduct);
        // Equal price strings hide the offer price without parsing. Otherwise both must be whole
        // numbers for Integer.parseInt, and the offer shows only when it is lower: Price "500"
        // with OfferPrice "400" shows it, "400" against "500" hides it, and "0500" against "500"
        // fails equals but parses to 500 versus 500, so it is hidden.
        if (list.get(position).Price.equals(list.get(position).OfferPrice)) {
            holder.txtOfferPrice.setVisibility(View.GONE);
        } else {
            if (Integer.parseInt(list.get(position).Price) > Integer.parseInt(list.get(position).OfferPrice)) {
                holder.txtOfferPrice.setVisibility(View.VISIBLE);
            } else {
                holder.txtOfferPrice.setVisibility(View.GONE);
            }
        }
        // Only an exactly empty discount hides the line; any other text, even a single space,
        // shows it with the prefix.
        if (list.get(position).discount.equals("")) {
            holder.txtDiscount.setVisibility(View.GONE);
        } else {
            holder.txtDiscount.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }
    @Override
    public long getItemId(int position) {
        return position;
    }
    static class ViewHolder extends RecyclerView.ViewHolder {
        MyTextView txtPackageName, txtPackageDescription,txtMRP,txtOfferPrice,txtDiscount;
        ImageView imgProduct;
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
