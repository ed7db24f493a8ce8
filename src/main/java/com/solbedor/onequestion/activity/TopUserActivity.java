/*
 * Shows a ranked list of users fetched from the server. onResume checks connectivity each time the
 * screen comes to the front. When offline it shows a notice and hides the list; otherwise it calls
 * getTopTwenty. getTopTwenty issues an asynchronous GET, turns each JSON entry into a User and
 * hands the list to a fresh TopUserAdapter. The users list and the views are shared by onCreate,
 * onResume and the response callbacks, so the views bound in onCreate must exist before onResume
 * runs, which the activity lifecycle ensures.
 */
package com.solbedor.onequestion.activity;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.solbedor.onequestion.R;
import com.solbedor.onequestion.adapter.TopUserAdapter;
import com.solbedor.onequestion.model.User;
import com.solbedor.onequestion.util.APIRestClient;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TopUserActivity extends AppCompatActivity {

    private ListView top20UsersListView;
    /**
     * Backing list kept across reloads; a successful non-empty response clears and refills this
     * same list rather than replacing it.
     */
    private ArrayList<User> users = new ArrayList<>();
    private TopUserAdapter topUserAdapter;
    private TextView noInternetTextView, noDataTextView;
    private ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_top_user);
        top20UsersListView = findViewById(R.id.listview_top_20);
        noInternetTextView = findViewById(R.id.textView_no_internet_top_user);
        progressBar = findViewById(R.id.progressBar_top_user);
        noDataTextView = findViewById(R.id.textView_no_data);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Runs on every resume while the network is available, so coming back to the screen always
     * refetches. The progress bar shown here ends hidden on every exit path of both callbacks.
     */
    private void getTopTwenty() {
        progressBar.setVisibility(View.VISIBLE);
        APIRestClient.get("/auth_api.php?action=get_top_user", null, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                if (response != null) {
                    try {
                        // Expects a "responseContent" array; a missing key or a wrong type throws
                        // JSONException, which skips the adapter update and only hides the
                        // progress bar.
                        JSONArray responseArray = response.getJSONArray("responseContent");
                        if (responseArray.length() > 0) {
                            noDataTextView.setVisibility(View.GONE);
                            // The list is cleared only once the array is known to be non-empty. An
                            // empty reply therefore keeps the previous entries and just shows the
                            // no-data text.
                            users.clear();
                            for (int i = 0; i < responseArray.length(); i++) {
                                final JSONObject topUserObj = responseArray.getJSONObject(i);
                                int topUserId = topUserObj.getInt("id");
                                // The display name is the first and last name joined by one space;
                                // for example first_name "X" and last_name "Y" give "X Y".
                                String topUserName = topUserObj.getString("first_name") + " " + topUserObj.getString("last_name");
                                int totalEarning = topUserObj.getInt("total_earning");
                                String city = topUserObj.getString("city");
                                String state = topUserObj.getString("state");
                                String imagePath = topUserObj.getString("image_path");
                                // Entries whose city is exactly "N/A" are dropped, so the list can
                                // hold fewer rows than the server sent; the comparison is
                                // case-sensitive.
                                if (!city.equals("N/A")) {
                                    users.add(new User(topUserId, topUserName, "", "", city, state, totalEarning, "", false, imagePath));
                                }
                            }
                            // A new adapter is built on each load instead of notifying the
                            // existing one.
                            topUserAdapter = new TopUserAdapter(users, TopUserActivity.this);
                            top20UsersListView.setAdapter(topUserAdapter);
                            progressBar.setVisibility(View.INVISIBLE);
                        } else {
                            noDataTextView.setVisibility(View.VISIBLE);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        progressBar.setVisibility(View.INVISIBLE);
                    }
                }
                progressBar.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorObject) {
                if (errorObject != null) {
                    try {
                        String errorMsg = errorObject.getString("responseMessage");
                        Toast.makeText(TopUserActivity.this, errorMsg, Toast.LENGTH_LONG).show();
                        progressBar.setVisibility(View.INVISIBLE);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        progressBar.setVisibility(View.INVISIBLE);
                    }
                }
                progressBar.setVisibility(View.INVISIBLE);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (!isNetworkAvailable()) {
            noInternetTextView.setVisibility(View.VISIBLE);
            top20UsersListView.setVisibility(View.INVISIBLE);
        } else {
            noInternetTextView.setVisibility(View.GONE);
            top20UsersListView.setVisibility(View.VISIBLE);
            getTopTwenty();
        }
    }

    /**
     * Returns true only when there is an active network and it is connected. A null active
     * network, for example with no connection at all, counts as offline.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }
}
