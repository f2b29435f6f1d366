/*
 * Loads the user's packages from the server and lists them in a RecyclerView. onAttach keeps the
 * host as a BaseActivity. onCreateView reads login_id, wires the header buttons and, if the device
 * is online, starts GetPackagesListAsync. That task's background step, getPackageList, leaves the
 * raw reply in packageResponse. onPostExecute then parses the reply and, on status 200, hands the
 * whole parser to PackageListAdapter. The fetch starts in onCreateView, so the list reloads only
 * when the view is rebuilt, not each time the fragment resumes.
 */
package com.lanridor.pilotexams.fragments;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lanridor.pilotexams.R;
import com.lanridor.pilotexams.activities.BaseActivity;
import com.lanridor.pilotexams.activities.DashboardActivity;
import com.lanridor.pilotexams.activities.NotificationActivity;
import com.lanridor.pilotexams.adapters.PackageListAdapter;
import com.lanridor.pilotexams.parsers.PackageListParser;
import com.lanridor.pilotexams.utils.CommonMethod;
import com.lanridor.pilotexams.utils.Constants;
import com.lanridor.pilotexams.utils.HttpUtility;
import com.google.gson.Gson;

import java.io.IOException;

public class FragMyPackages extends Fragment {
    private BaseActivity userInfo;
    private ImageView imgDrawer, imgNotification;
    private RecyclerView rvPackageList;
    private PackageListParser packageListParser;
    /**
     * packageResponse is written on the background thread and read in onPostExecute, and it is the
     * only channel between the two.
     */
    private String mResponse, login_id, packageResponse;
    private boolean firstTime = true;
    private ProgressDialog pDialog;

    public FragMyPackages() {
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // The host must be a BaseActivity, or the cast throws when the fragment attaches.
        this.userInfo = (BaseActivity) context;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_my_packages, container, false);
        getIds(view);

        /*login_id*/
        userInfo.prefManager.connectDB();
        // login_id is read once per view creation and reused by the request.
        login_id = userInfo.prefManager.getString("login_id");
        userInfo.prefManager.closeDB();

        /*Click Actions*/
        imgDrawer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((DashboardActivity) getActivity()).openDrawer();
            }
        });

        /*Click Actions*/
        imgNotification.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent inotification = new Intent(userInfo, NotificationActivity.class);
                startActivity(inotification);
            }
        });

        // This is the only place the fetch starts. When offline, the list stays empty and only the
        // toast appears.
        if (CommonMethod.isOnline(userInfo)) {
            new GetPackagesListAsync().execute();
        } else {
            Toast.makeText(userInfo, "No internet connection.", Toast.LENGTH_SHORT).show();
        }

        return view;
    }

    /*Initialize All Id*/
    private void getIds(View view) {
        imgDrawer = view.findViewById(R.id.imgDrawer);
        imgNotification = view.findViewById(R.id.imgNotification);
        rvPackageList = view.findViewById(R.id.rvPackageList);
        // The second setLayoutManager call replaces this one, so the list ends up vertical and not
        // reversed.
        rvPackageList.setLayoutManager(new LinearLayoutManager(userInfo));
        // setHasFixedSize tells the RecyclerView its own size does not depend on the adapter's
        // contents.
        rvPackageList.setHasFixedSize(true);
        rvPackageList.setLayoutManager(new LinearLayoutManager(userInfo, LinearLayoutManager.VERTICAL, false));
        // Nested scrolling is disabled so an enclosing scrolling parent handles the scroll
        // gestures.
        rvPackageList.setNestedScrollingEnabled(false);
    }

    @Override
    public void onResume() {
        // Nothing is reloaded here, which differs from FragMySubjects, where onResume starts the
        // fetch.
        super.onResume();
    }

    private void showProgressDialog() {
        // Shows a titleless spinner that uses the progress_splash layout on a transparent
        // background.
        pDialog = ProgressDialog.show(getActivity(), null, null, true);
        pDialog.setContentView(R.layout.progress_splash);
        pDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    private void hideProgressDialog() {
        if (pDialog != null)
            pDialog.dismiss();
    }

    /**
     * Runs on the background thread and stores the first response line in packageResponse. On
     * failure or an empty response the field is left null.
     */
    private String getPackageList() {
        // The field is cleared so a reply from an earlier request is never reused.
        packageResponse = null;
        try {
            HttpUtility.sendGetRequest(Constants.BASE_URL + Constants.get_package_list + "login_id=" + login_id);
            String[] myPackageResponse = HttpUtility.readMultipleLinesRespone();
            // Only the first line of the reply is kept.
            if (myPackageResponse.length > 0) {
                packageResponse = myPackageResponse[0];
                System.out.println("pacakage_list_response : " + packageResponse);
                return packageResponse;
            }
        } catch (IOException e) {
            e.printStackTrace();
            System.out.println("package_list_exception: " + e.getMessage());
        }
        // This line is reached only when the reply was empty or an IOException was thrown.
        HttpUtility.disconnect();
        return packageResponse;
    }


    //To get package list
    private class GetPackagesListAsync extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... strings) {
            // The result is passed through packageResponse, so null is returned here.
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
            // The spinner is dismissed before parsing, so it closes on every outcome.
            hideProgressDialog();

            Gson gson = new Gson();
            packageListParser = CommonMethod.fromJson(gson, packageResponse, PackageListParser.class);
            if (packageListParser != null) {
                // Only status 200 fills the list. Any other status leaves the RecyclerView without
                // an adapter and shows a toast.
                if (packageListParser.status == 200) {
                    PackageListAdapter packageListAdapter = new PackageListAdapter(userInfo,packageListParser );
                    rvPackageList.setAdapter(packageListAdapter);
                } else {
                    Toast.makeText(userInfo, "No Package list found.", Toast.LENGTH_SHORT).show();
                }
            } else {
                // This branch is reached when parsing yields null, which includes the case where
                // the request failed and packageResponse stayed null.
                Toast.makeText(userInfo, "Something wrong.", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
