/*
 * Shows one package passed in by the launching screen and lets the user put it in a local cart.
 * onCreate binds the views, reads login_id from prefManager and fills the screen from the intent's
 * PackageListObject through setData. The add-to-cart button then calls addProductToCart, which
 * copies the package into a CartData row, inserts it through dataManager unless
 * isProductPresentinCart already reports it, and opens CartPackageActivity in both cases.
 * packageListObject and login_id are set once in onCreate and read later by the click handler.
 */
package com.lanridor.pilotexams.activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.lanridor.pilotexams.R;
import com.lanridor.pilotexams.objects.CartData;
import com.lanridor.pilotexams.objects.PackageListObject;
import com.lanridor.pilotexams.utils.MyTextView;

public class PackageDetailsActivity extends BaseActivity {
    private MyTextView txtPackageName, txtPackageDescription, txtOfferPrice, txtPrice, txtOffer, txtBuyNow, txtAddToCart ;
    private ImageView imgPackage, imgBack;
    private String login_id;
    private ProgressDialog pDialog, pDialog1;
    private PackageListObject packageListObject;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_package_details);

        // Asks the window to draw the system bar backgrounds itself and turns off a translucent
        // navigation bar; these flags only exist from Lollipop (API 21), hence the version check.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            Window window = this.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }

        // The view lookups must come first, because the listeners below and setData dereference
        // these fields.
        getIds();

        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        prefManager.connectDB();
        // login_id is read between connectDB and closeDB and later becomes the CustomerId of any
        // cart row this screen creates.
        login_id = prefManager.getString("login_id");
        prefManager.closeDB();

        // The caller must put the package under the key "packageListObject"; setData and
        // addProductToCart both dereference it.
        packageListObject = (PackageListObject) getIntent().getSerializableExtra("packageListObject");
        setData(packageListObject);

        txtAddToCart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Every tap passes cart id "1"; the flag argument is not read by addProductToCart.
                addProductToCart("1", "False");
            }
        });
    }

    /**
     * synchronized serializes calls on this activity instance; dataManager is opened before the
     * lookup and closed after the branch, so the insert never runs on a closed handle.
     */
    private synchronized void addProductToCart(String cartId, String flag) {

        CartData cartData = new CartData();
        cartData.CartId = cartId;
        cartData.PackageId = packageListObject.package_id;
        cartData.PackageName = packageListObject.package_name;
        cartData.PackageDescription = packageListObject.package_description;
        cartData.Price = packageListObject.mrp;
        cartData.OfferPrice = packageListObject.mop;
        cartData.discount = packageListObject.discount;
        cartData.PackageImage = packageListObject.package_image;
        cartData.CustomerId = login_id;

        dataManager.open();
        // Both branches start the cart screen; only the insert differs, so repeated taps add the
        // package at most once, as far as isProductPresentinCart recognises it.
        if (dataManager.isProductPresentinCart(cartData)) {
            Intent intent = new Intent(PackageDetailsActivity.this, CartPackageActivity.class);
            startActivity(intent);
        } else {
            dataManager.insertProductToCart(cartData);
            Intent intent = new Intent(PackageDetailsActivity.this, CartPackageActivity.class);
            startActivity(intent);
        }

        dataManager.close();
    }


    /**
     * Indeterminate dialog with no title or message whose content is replaced by progress_splash
     * on a transparent window background, so only that layout shows.
     */
    private void showProgressDialog() {
        pDialog = ProgressDialog.show(this, null, null, true);
        pDialog.setContentView(R.layout.progress_splash);
        pDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    private void hideProgressDialog() {
        // The null check allows hiding before any dialog has been shown.
        if (pDialog != null) {
            pDialog.dismiss();
        }
    }

    private void showProgressDialog1() {
        pDialog1 = ProgressDialog.show(this, null, null, true);
        pDialog1.setContentView(R.layout.progress_splash);
        pDialog1.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    private void hideProgressDialog1() {
        if (pDialog1 != null) {
            pDialog1.dismiss();
        }
    }

    private void getIds() {
        txtPackageName = (MyTextView) findViewById(R.id.txtPackageName);
        txtPackageDescription = (MyTextView) findViewById(R.id.txtPackageDescription);
        txtOfferPrice = (MyTextView) findViewById(R.id.txtOfferPrice);
        txtPrice = (MyTextView) findViewById(R.id.txtPrice);
        txtOffer = (MyTextView) findViewById(R.id.txtOffer);
        txtBuyNow = (MyTextView) findViewById(R.id.txtBuyNow);
        txtAddToCart = (MyTextView) findViewById(R.id.txtAddToCart);
        imgPackage = (ImageView) findViewById(R.id.imgPackage);
        imgBack = (ImageView) findViewById(R.id.imgBack);
    }

    /**
     * Prices get the R.string.Rs text plus a space as a prefix, e.g. mrp "500" shows as that text
     * followed by " 500"; the "" + concatenation turns a null name or description into the text
     * "null" instead of throwing.
     */
    private void setData(PackageListObject packageListObject) {
        txtPackageName.setText("" + packageListObject.package_name);
        txtPackageDescription.setText("" + packageListObject.package_description);
        txtPrice.setText(getResources().getString(R.string.Rs) + " " + packageListObject.mrp);
        txtOfferPrice.setText(getResources().getString(R.string.Rs) + " " + packageListObject.mop);
        txtOffer.setText(getResources().getString(R.string.Rs) + " " + packageListObject.discount);

        // package_image must be non-null here; an empty string hides the image, otherwise Glide
        // loads the URL into imgPackage asynchronously.
        if (packageListObject.package_image.equals("")) {
            imgPackage.setVisibility(View.GONE);
        } else {
            imgPackage.setVisibility(View.VISIBLE);
            Glide.with(this).load(packageListObject.package_image).into(imgPackage);
        }

        // The list price shows only when mrp is numerically above mop: "400"/"400" is hidden by
        // string equality without parsing, "500"/"400" shows, "300"/"400" hides; once the strings
        // differ both must be integer text for parseInt.
        if (packageListObject.mrp.equals(packageListObject.mop)) {
            txtPrice.setVisibility(View.GONE);
        } else {
            if (Integer.parseInt(packageListObject.mrp) > Integer.parseInt(packageListObject.mop)) {
                txtPrice.setVisibility(View.VISIBLE);
            } else
                txtPrice.setVisibility(View.GONE);
        }

        // An empty discount hides the offer line, while any non-empty value, including "0", keeps
        // it visible.
        if (packageListObject.discount.equals("")) {
            txtOffer.setVisibility(View.GONE);
        } else
            txtOffer.setVisibility(View.VISIBLE);
    }
}
