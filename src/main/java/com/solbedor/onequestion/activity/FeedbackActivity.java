/*
 * Shows the feedback list and opens the screen for writing new feedback. Each onResume sends a GET
 * request and turns every object of the "responseContent" array into a Feedback. The resulting
 * list goes into a new FeedbackAdapter on the ListView, so coming back from WriteFeedbackActivity
 * reloads it. The progress bar is shown before each request and hidden in both the success and the
 * failure callback.
 */
package com.solbedor.onequestion.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.solbedor.onequestion.R;
import com.solbedor.onequestion.adapter.FeedbackAdapter;
import com.solbedor.onequestion.model.Feedback;
import com.solbedor.onequestion.util.APIRestClient;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FeedbackActivity extends AppCompatActivity {

    /**
     * Static, so one reference is shared by every instance of this activity, and each onCreate
     * replaces it with the bar of the newest layout.
     */
    public static ProgressBar progressBar;
    private ListView feedbackListView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        feedbackListView = findViewById(R.id.listView_feedback);
        progressBar = findViewById(R.id.progressBar_feedback);
        findViewById(R.id.button_write_feedback).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Nothing waits for a result here; the list is refreshed by onResume when this
                // screen comes back to the front.
                startActivity(new Intent(FeedbackActivity.this, WriteFeedbackActivity.class));
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on the first show as well as on every return, because onResume always follows
        // onCreate.
        getFeedbacks();
    }

    public void getFeedbacks() {
        progressBar.setVisibility(View.VISIBLE);
        // null params sends no query values besides the action already written into the path.
        APIRestClient.get("/auth_api.php?action=get_feedback", null, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                try {
                    JSONArray responseArray = response.getJSONArray("responseContent");
                    ArrayList<Feedback> feedbacks = new ArrayList<>();
                    for (int i = 0; i < responseArray.length(); i++) {
                        JSONObject feedbackObj = responseArray.getJSONObject(i);
                        // The display name is first_name and last_name joined by one space, so
                        // "first" and "last" give "first last". A missing key throws
                        // JSONException, which stops the loop before setAdapter, so the adapter
                        // from the previous load stays in place.
                        feedbacks.add(new Feedback(feedbackObj.getInt("id"), feedbackObj.getInt("user_id"),
                                feedbackObj.getString("feedback"),
                                feedbackObj.getString("first_name") + " " + feedbackObj.getString("last_name"),
                                feedbackObj.getString("date"), feedbackObj.getString("image_path"),
                                feedbackObj.getBoolean("is_good"), feedbackObj.getString("reply_text"),
                                feedbackObj.getString("reply_by"), feedbackObj.getString("reply_date")));
                    }
                    feedbackListView.setAdapter(new FeedbackAdapter(feedbacks, FeedbackActivity.this));
                } catch (JSONException e) {
                    // The rows parsed before the bad object are dropped; the bar is still hidden
                    // below because that line sits after the try/catch.
                    e.printStackTrace();
                }
                progressBar.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorObject) {
                // A failure without a JSON body shows no message and only hides the bar.
                if (errorObject != null) {
                    Toast.makeText(FeedbackActivity.this, errorObject.optString("responseMessage"), Toast.LENGTH_LONG).show();
                }
                progressBar.setVisibility(View.INVISIBLE);
            }
        });
    }
}
