/*
 * Shows the locally stored cart and runs checkout through Razorpay. Each onResume calls
 * fetchProducts, which reads cart rows from DataManager on a worker thread and builds packageIds.
 * A checkout tap runs AddStudentPackageAsync, which posts the ids and parses the reply into
 * addPackageParser. On status 200 it calls startPayment, which opens Razorpay Checkout. Razorpay
 * then calls onPaymentSuccess or onPaymentError, each of which runs TransactionSync to report the
 * outcome using fields of addPackageParser. On a 200 or 201 reply the cart is cleared and
 * SuccessActivity opens. Response strings pass from background threads to onPostExecute through
 * fields, and addPackageParser must be set before either payment callback runs.
 */
package com.lanridor.pilotexams.activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lanridor.pilotexams.R;
import com.lanridor.pilotexams.adapters.CartAdapter;
import com.lanridor.pilotexams.objects.CartData;
import com.lanridor.pilotexams.parsers.AddPackageParser;
import com.lanridor.pilotexams.parsers.TransactionParser;
import com.lanridor.pilotexams.utils.CommonMethod;
import com.lanridor.pilotexams.utils.Constants;
import com.lanridor.pilotexams.utils.HttpUtility;
import com.lanridor.pilotexams.utils.MyTextView;
import com.google.gson.Gson;
import com.razorpay.Checkout;
import com.razorpay.PaymentData;
import com.razorpay.PaymentResultWithDataListener;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class CartPackageActivity extends BaseActivity implements View.OnClickListener,PaymentResultWithDataListener {

    /**
     * Comma-separated package ids of the current cart. fetchProducts rebuilds it with a trailing
     * comma after every id, and the checkout tap trims that comma before it is posted as
     * package_ids.
     */
    private String packageIds = "";
    /**
     * Parsed reply to the payment report, set in TransactionSync.onPostExecute.
     */
    private TransactionParser transactionParser;
    /**
     * Parsed add-package reply. Its data supplies the order id, amount and transaction fields that
     * startPayment, onPaymentError and getTransaction read later, so the payment flow depends on
     * it being set first.
     */
    private AddPackageParser addPackageParser;
    private LinearLayout noCartItemLayout;
    private RelativeLayout listLayout;
    private ImageView imgBack;
    private Button btnAddProducttoCart;
    private RecyclerView listViewProducts;
    private CartAdapter pAdapter;
    private List<CartData> list;
    private MyTextView cartCheckoutNext;
    // default progress dialog to show
    private ProgressDialog pDialog;
    /**
     * Separate dialog for the payment report, kept apart from pDialog, which fetchProducts and the
     * add-package task share.
     */
    private ProgressDialog pDialog1;

    private String login_id;

    /**
     * First line of the payment-report reply. getTransaction writes it on the background thread
     * and onPostExecute reads it on the UI thread.
     */
    private String mResponse;

    private static final String TAG = "Payment";
    private static final int TO_CHKOUT = 48975;
    /**
     * First line of the add-package reply. addStudentPackage writes it and
     * AddStudentPackageAsync.onPostExecute parses it.
     */
    private String studentPackageResponse;

    /**
     * Razorpay checkout created once in onCreate and reused by every startPayment call.
     */
    private Checkout checkout = null;

    /**
     * Prefill values for the checkout form, read once from preferences in onCreate; userName joins
     * first and last name with a single space.
     */
    private String userEmail, userName, userPhone;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cart_products);

        getIDS();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }

        checkout = new Checkout();
        checkout.setKeyID("RAZORPAY_KEY_ID");
        // Preloads the Razorpay checkout so it is ready before startPayment is first called.
        Checkout.preload(getApplicationContext());

        // Preferences are opened only for these reads and are closed straight afterwards.
        prefManager.connectDB();
        login_id = prefManager.getString("login_id");
        userEmail = prefManager.getString("email_id");
        userName = prefManager.getString("first_name")+ " " + prefManager.getString("last_name");
        userPhone = prefManager.getString("mobile_no");
        prefManager.closeDB();

        // One adapter serves the whole screen; fetchProducts hands it each freshly loaded list.
        pAdapter = new CartAdapter(CartPackageActivity.this);
    }

    /**
     * Binds views and click listeners. It runs in onCreate before onResume, because fetchProducts
     * needs listLayout, noCartItemLayout, cartCheckoutNext and listViewProducts already bound.
     */
    private void getIDS() {

        imgBack = (ImageView) findViewById(R.id.imgBack);
        imgBack.setOnClickListener(this);

        listLayout = (RelativeLayout) findViewById(R.id.listLayout);
        noCartItemLayout = (LinearLayout) findViewById(R.id.noCartItemLayout);

        cartCheckoutNext = (MyTextView) findViewById(R.id.cartCheckoutNext);
        cartCheckoutNext.setOnClickListener(this);

        btnAddProducttoCart = (Button) findViewById(R.id.btnAddProducttoCart);
        btnAddProducttoCart.setOnClickListener(this);

        listViewProducts = (RecyclerView) findViewById(R.id.listViewProducts);
        listViewProducts.setLayoutManager(new LinearLayoutManager(CartPackageActivity.this));
        listViewProducts.setHasFixedSize(true);
        listViewProducts.setLayoutManager(new LinearLayoutManager(CartPackageActivity.this, LinearLayoutManager.VERTICAL, false));
        listViewProducts.setNestedScrollingEnabled(false);

        btnAddProducttoCart.setTypeface(normalTypeface);
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {

            case R.id.imgBack:
                finish();
                break;

            // Opens the dashboard flagged with fromCart so more packages can be chosen; when the
            // user comes back, onResume reloads the cart.
            case R.id.btnAddProducttoCart:
                Intent intent = new Intent(CartPackageActivity.this, DashboardActivity.class);
                intent.putExtra("fromCart", true);
                startActivity(intent);
                break;

            case R.id.cartCheckoutNext:

                // Drops the one trailing comma left by fetchProducts, so "3,7," becomes "3,7". An
                // already trimmed string is left unchanged, so a repeated tap sends the same ids.
                packageIds = packageIds.replaceAll(",$", "");
                // The add-package call runs only when online; otherwise a toast appears and
                // nothing is sent.
                if (CommonMethod.isOnline(CartPackageActivity.this)) {
                    new AddStudentPackageAsync().execute();

                } else {
                    Toast.makeText(CartPackageActivity.this, "No internet connection.", Toast.LENGTH_SHORT).show();
                }

                System.out.println("packageIds" + packageIds);
                break;
        }
    }

    /**
     * Builds the Razorpay options from the add-package reply: txnId becomes the description,
     * orderId the order_id, and amount is passed on as the string it was given. The prefill fields
     * come from preferences. open shows the checkout, whose result returns through
     * onPaymentSuccess or onPaymentError. Any exception while building or opening is caught
     * without telling the user.
     */
    public void startPayment(String txnId, String orderId, String amount) {

        System.out.println("orderID" + orderId);

        checkout.setKeyID("RAZORPAY_KEY_ID");

        final Checkout co = checkout;

        co.setImage(R.drawable.inner_logo);
        try {
            JSONObject options = new JSONObject();
            options.put("name", "PILOT EXAM");
            options.put("description", txnId);
            options.put("order_id", orderId);
            options.put("currency", "INR");

            options.put("amount", amount);

            options.put("prefill.name", userName);
            options.put("prefill.email", userEmail);
            options.put("prefill.contact", userPhone);
            options.put("theme.color", "#000001");

            co.open(this, options);
        } catch (Exception e) {
        }
    }


    /**
     * Razorpay calls this after a successful payment. It forwards the payment id, order id and
     * signature, with the raw response s as pg_response, through TransactionSync. When offline,
     * only a toast appears and the result is not reported.
     */
    @Override
    public void onPaymentSuccess(String s, PaymentData paymentData) {
        if (CommonMethod.isOnline(CartPackageActivity.this)) {

            System.out.println("paymentId: "+paymentData.getPaymentId());
            System.out.println("orderId: "+paymentData.getOrderId());
            System.out.println("signature: "+paymentData.getSignature());
            System.out.println("response: "+s);

            new TransactionSync(paymentData.getPaymentId(), paymentData.getOrderId(), paymentData.getSignature(), s).execute();


        } else {
            Toast.makeText(CartPackageActivity.this, "No internet connection.", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onPaymentError(int i, String s, PaymentData paymentData) {

        System.out.println("paymentId: "+paymentData.getPaymentId());
        System.out.println("orderId: "+paymentData.getOrderId());
        System.out.println("signature: "+paymentData.getSignature());
        System.out.println("response: "+s);

        // On failure, the payment id and signature are sent empty and the order id comes from
        // addPackageParser instead of paymentData; the error text s is reported as pg_response.
        if (CommonMethod.isOnline(CartPackageActivity.this)) {
            new TransactionSync("", String.valueOf(addPackageParser.data.razorpay_order_id), "", s).execute();
        } else {
            Toast.makeText(CartPackageActivity.this, "No internet connection.", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Reports one payment outcome to the server off the UI thread, showing pDialog1 while it runs,
     * then acts on the parsed reply.
     */
    private class TransactionSync extends AsyncTask<String, Void, String> {
        private String response;
        private String paymentId;
        private String orderId;
        private String signature;


        public TransactionSync(String paymentId, String orderId, String signature, String response) {
            this.paymentId = paymentId;
            this.orderId = orderId;
            this.signature = signature;
            this.response = response;
        }

        @Override
        protected String doInBackground(String... arg) {
            // The reply lands in the mResponse field rather than in the task result; onPostExecute
            // reads that field.
            getTransaction(paymentId, orderId, signature, response);
            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgressDialog1();
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            hideProgressDialog1();

            Gson gson = new Gson();
            // If no reply was ever read, mResponse is still null, Gson returns null, and the error
            // toast shows.
            transactionParser = gson.fromJson(mResponse, TransactionParser.class);

            if (transactionParser != null) {

                // Status 200 empties the local cart and, when data is present, opens
                // SuccessActivity with status "success". Status 201 also empties the cart but
                // opens it with status "fail". Any other status changes nothing visible.
                if (transactionParser.status == 200) {

                    // Every DataManager use in this class is bracketed by open and close.
                    dataManager.open();
                    dataManager.deleteProductsFromCart();
                    dataManager.close();

                    if (transactionParser.data != null) {
                        Intent ss = new Intent(CartPackageActivity.this, SuccessActivity.class);
                        ss.putExtra("txtTransactionId", transactionParser.data.transaction_id);
                        ss.putExtra("txtAmount", String.valueOf(transactionParser.data.amount));
                        ss.putExtra("status", "success");
                        startActivity(ss);
                    }
                } else if (transactionParser.status == 201) {

                    dataManager.open();
                    dataManager.deleteProductsFromCart();
                    dataManager.close();

                    Intent intent = new Intent(CartPackageActivity.this, SuccessActivity.class);
                    intent.putExtra("txtTransactionId", transactionParser.data.transaction_id);
                    intent.putExtra("txtAmount", String.valueOf(transactionParser.data.amount));
                    intent.putExtra("status", "fail");
                    startActivity(intent);
                }
            } else {
                Toast.makeText(CartPackageActivity.this, "Error in transaction.", Toast.LENGTH_SHORT).show();
            }

        }

        /**
         * Posts login_id and the student_payment_id, transaction_id and amount from the
         * add-package reply, together with the three Razorpay values and the gateway response
         * text. Only the first line of the server reply is kept.
         */
        private String getTransaction(String paymentId, String orderId, String signature, String response) {

            HashMap params = new HashMap<>();
            try {
                params.put("login_id", login_id);
                params.put("student_payment_id", String.valueOf(addPackageParser.data.student_payment_id));
                params.put("transaction_id", addPackageParser.data.transaction_id);
                params.put("amount", addPackageParser.data.amount);
                params.put("pg_response", response);
                params.put("razorpay_payment_id", paymentId);
                params.put("razorpay_order_id", orderId);
                params.put("razorpay_signature", signature );

                HttpUtility.sendPostRequest((Constants.BASE_URL + Constants.payment_transaction_response), params);
                String[] arrayResopnse = HttpUtility.readMultipleLinesRespone();
                // An empty reply leaves mResponse holding whatever it held before.
                if (arrayResopnse.length > 0) {
                    mResponse = arrayResopnse[0];
                    System.out.println("transaction response" + mResponse);
                    return mResponse;
                }
            } catch (IOException ex) {
                ex.printStackTrace();
                System.out.println("transaction: "+ex.getMessage());
            }

            HttpUtility.disconnect();
            return mResponse;
        }
    }

    /**
     * Posts login_id and the trimmed packageIds to the add-student-package endpoint and stores the
     * first reply line in studentPackageResponse. An IOException is printed, and the previous
     * value of the field is returned.
     */
    private String addStudentPackage() {
        HashMap params = new HashMap<>();
        try {
            params.put("login_id", login_id);
            params.put("package_ids", packageIds);
            System.out.println("params"+params);

            HttpUtility.sendPostRequest((Constants.BASE_URL + Constants.add_student_package), params);
            String[] arrayResopnse = HttpUtility.readMultipleLinesRespone();
            if (arrayResopnse.length > 0) {
                studentPackageResponse = arrayResopnse[0];
                System.out.println("add_package_response"+studentPackageResponse);
                return studentPackageResponse;
            }
        } catch (IOException ex) {
            ex.printStackTrace();
            System.out.println("add_package_exception: "+ex.getMessage());
        }
        HttpUtility.disconnect();
        return studentPackageResponse;
    }

    /**
     * Runs addStudentPackage off the UI thread under pDialog, then either opens checkout or shows
     * a toast.
     */
    private class AddStudentPackageAsync extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... params) {
            addStudentPackage();
            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgressDialog();
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            hideProgressDialog();

            Gson gson = new Gson();
            addPackageParser = gson.fromJson(studentPackageResponse, AddPackageParser.class);

            if(addPackageParser != null)
            {
                // Only status 200 leads to checkout; the order id and amount are converted to
                // strings for startPayment.
                if(addPackageParser.status == 200) {
                    startPayment(addPackageParser.data.transaction_id, String.valueOf(addPackageParser.data.razorpay_order_id), String.valueOf(addPackageParser.data.amount));
                }
                else {
                    Toast.makeText(CartPackageActivity.this, "Package not added.", Toast.LENGTH_SHORT).show();
                }
            }
            else{
                Toast.makeText(CartPackageActivity.this, "Error while buying package.", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Reloading on every resume picks up packages added from the dashboard and shows the empty
     * state once a payment has cleared the cart.
     */
    @Override
    protected void onResume() {
        super.onResume();
        fetchProducts();
    }

    private void showProgressDialog() {
        pDialog = ProgressDialog.show(CartPackageActivity.this, null, null, true);
        pDialog.setContentView(R.layout.progress_splash);
        pDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    private void hideProgressDialog() {
        if (pDialog != null) {
            pDialog.dismiss();
        }
    }

    private void showProgressDialog1() {
        pDialog1 = ProgressDialog.show(CartPackageActivity.this, null, null, true);
        pDialog1.setContentView(R.layout.progress_splash);
        pDialog1.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    private void hideProgressDialog1() {
        if (pDialog1 != null) {
            pDialog1.dismiss();
        }
    }

    /**
     * Shows pDialog, reads the cart on a worker thread so the database is not queried on the UI
     * thread, and posts the view changes back through runOnUiThread.
     */
    private void fetchProducts() {
        pDialog = ProgressDialog.show(CartPackageActivity.this, null, null, true);
        pDialog.setContentView(R.layout.progress_splash);
        pDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        if (!pDialog.isShowing()) {
            pDialog.show();
        }

        Thread thread = new Thread() {
            public void run() {
                try {
                    list = new ArrayList<CartData>();
                    dataManager.open();
                    list = dataManager.getCartItems();
                    dataManager.close();

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // An empty cart hides the list and the checkout button and shows the
                            // empty-cart layout.
                            if (list.size() != 0) {

                                // rebuild the id list from the current cart contents
                                packageIds = "";
                                for(int i = 0 ; i < list.size(); i ++){
                                    // Cart ids 3 and 7 give "3,7,"; the checkout tap trims the
                                    // final comma.
                                    packageIds  = packageIds + list.get(i).PackageId + ",";
                                }

                                listLayout.setVisibility(View.VISIBLE);
                                noCartItemLayout.setVisibility(View.GONE);

                                pAdapter.setList(list);
                                // Setting the adapter on each load rebinds the list to the latest
                                // rows.
                                listViewProducts.setAdapter(pAdapter);

                                cartCheckoutNext.setVisibility(View.VISIBLE);

                            } else {
                                listLayout.setVisibility(View.GONE);
                                noCartItemLayout.setVisibility(View.VISIBLE);
                                cartCheckoutNext.setVisibility(View.GONE);
                            }
                        }

                    });

                } catch (Exception ex) {
                    ex.printStackTrace();
                } finally {
                    // Runs whether loading succeeded or threw, so the dialog is always dismissed;
                    // it can run before the posted UI update does.
                    pDialog.dismiss();

                }
            }
        };

        thread.start();
    }

    /**
     * Inserts the item into the cart table and reloads the list through fetchProducts.
     */
    private void showDailog(CartData item, CartPackageActivity activity, String type) {
        dataManager.open();

        dataManager.insertProductToCart(item);
        dataManager.close();
        fetchProducts();
    }
}
