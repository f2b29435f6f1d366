/*
 * Loads the logged-in student's package list and shows it in a vertical RecyclerView. onCreate
 * binds the views and reads login_id, then runs a background GET if the device is online.
 * onPostExecute parses the stored reply and, when the list is non-empty, sets a
 * StudentPackageListAdapter built from the whole parser. Otherwise it shows a toast, with a
 * different one for an empty list, a non-200 status and an unparsable reply. The back arrow only
 * finishes.
 */
package com.lanridor.pilotexams.activities;

import android.app.ProgressDialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lanridor.pilotexams.R;
import com.lanridor.pilotexams.adapters.StudentPackageListAdapter;
import com.lanridor.pilotexams.parsers.StudentPackageListParser;
import com.lanridor.pilotexams.utils.CommonMethod;
import com.lanridor.pilotexams.utils.Constants;
import com.lanridor.pilotexams.utils.HttpUtility;
import com.google.gson.Gson;

import java.io.IOException;

public class StudentPackageListActivity extends BaseActivity {

    private String login_id, packageResponse;
    private ProgressDialog pDialog;
    private ImageView imgBack;
    private RecyclerView rvPackageList;
    private StudentPackageListParser packageListParser;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_package_list);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = this.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }

        // getIds runs first so the RecyclerView already has a layout manager when the adapter is
        // set.
        getIds();

        // login_id must be read before the request starts, because the background thread reads it.
        prefManager.connectDB();
        login_id = prefManager.getString("login_id");
        prefManager.closeDB();

        // When offline no request is sent and the list stays empty.
        if (CommonMethod.isOnline(StudentPackageListActivity.this)) {
            new GetPackagesListAsync().execute();
        } else {
            Toast.makeText(StudentPackageListActivity.this, "No internet connection.", Toast.LENGTH_SHORT).show();
        }

        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                finish();
            }
        });

    }


    private void getIds() {

        imgBack = (ImageView) findViewById(R.id.imgBack);
        rvPackageList = (RecyclerView) findViewById(R.id.rvPackageList);

        // The second setLayoutManager call replaces the first, and both are vertical. Nested
        // scrolling is turned off.
        rvPackageList.setLayoutManager(new LinearLayoutManager(this));
        rvPackageList.setHasFixedSize(true);
        rvPackageList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        rvPackageList.setNestedScrollingEnabled(false);
    }


    private void showProgressDialog() {

        pDialog = ProgressDialog.show(this, null, null, true);
        pDialog.setContentView(R.layout.progress_splash);
        pDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    private void hideProgressDialog() {

        if (pDialog != null) {
            pDialog.dismiss();
        }
    }

    /**
     * Sends a GET with login_id appended to the endpoint. The first line of the reply is stored in
     * packageResponse, which onPostExecute reads; the return value itself is unused. After an
     * IOException or an empty reply the field keeps its earlier value, which is null on the first
     * call.
     */
    private String getPackageList() {

         try {

         HttpUtility.sendGetRequest(Constants.BASE_URL + Constants.get_student_package_list + "login_id=" + login_id);
         String[] response = HttpUtility.readMultipleLinesRespone();
         if (response.length > 0) {
         packageResponse = response[0];
         System.out.println("pacakage_list_response : " + packageResponse);

         return response[0];
         }
         } catch (IOException e){
         e.printStackTrace();
         System.out.println("package_list_exception: " + e.getMessage());
         }

        HttpUtility.disconnect();

        return packageResponse;
    }

    /**
     * Fetches the list off the UI thread and shows or hides the progress dialog around the
     * request.
     */
    private class GetPackagesListAsync extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... strings) {

            getPackageList();
            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgressDialog();
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            hideProgressDialog();

            Gson gson = new Gson();
            packageListParser = CommonMethod.fromJson(gson, packageResponse, StudentPackageListParser.class);

            // Three outcomes are possible: no parser, which shows "Something wrong."; a non-200
            // status; or status 200 with a list that may be empty.
            if (packageListParser != null) {
                if (packageListParser.status == 200) {
                    // The adapter is only set when at least one package exists; an empty list gets
                    // a toast and no adapter.
                    if(packageListParser.data.student_package_list.size() >0){
                        StudentPackageListAdapter packageListAdapter = new StudentPackageListAdapter(StudentPackageListActivity.this, packageListParser);
                        rvPackageList.setAdapter(packageListAdapter);
                    }else{
                        Toast.makeText(StudentPackageListActivity.this, "Packages not available", Toast.LENGTH_SHORT).show();
                    }

                } else {
                    Toast.makeText(StudentPackageListActivity.this, "No Package list found.", Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(StudentPackageListActivity.this, "Something wrong.", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
