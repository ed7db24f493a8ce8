/*
 * Fetches past quiz questions once, when the screen is created, and lists them in a RecyclerView
 * through HistoryAdapter. The success callback turns each object of the "responseContent" array
 * into a QuizQuestion. A failure shows the server's "responseMessage" when a JSON error body comes
 * back. The progress bar is shown for the request and hidden in either callback.
 */
package com.solbedor.onequestion.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.solbedor.onequestion.R;
import com.solbedor.onequestion.adapter.HistoryAdapter;
import com.solbedor.onequestion.model.QuizQuestion;
import com.solbedor.onequestion.util.APIRestClient;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HistoryActivity extends AppCompatActivity {

    private RecyclerView recyclerView;
    private ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history);
        recyclerView = findViewById(R.id.recyclerView_history);
        // The RecyclerView needs its layout manager before the adapter, which arrives later in the
        // callback, can lay out rows.
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        progressBar = findViewById(R.id.progressBar_history);
        // Called only from onCreate, so the list is not reloaded when the screen returns from the
        // background.
        getHistory();
    }

    private void getHistory() {
        progressBar.setVisibility(View.VISIBLE);
        APIRestClient.get("/auth_api.php?action=get_history", null, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                try {
                    JSONArray responseArray = response.getJSONArray("responseContent");
                    ArrayList<QuizQuestion> questions = new ArrayList<>();
                    for (int i = 0; i < responseArray.length(); i++) {
                        JSONObject questionObj = responseArray.getJSONObject(i);
                        // Each object needs all six keys; a missing one throws JSONException, no
                        // adapter is set, and the list stays empty.
                        questions.add(new QuizQuestion(questionObj.getString("question"), questionObj.getString("answer"),
                                questionObj.getString("reference"), questionObj.getString("date"),
                                questionObj.getInt("time"), questionObj.getString("post_by")));
                    }
                    recyclerView.setAdapter(new HistoryAdapter(questions, HistoryActivity.this));
                } catch (JSONException e) {
                    // The parsed rows are dropped, and the bar is still hidden because that line
                    // follows the try/catch.
                    e.printStackTrace();
                }
                progressBar.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorObject) {
                // Without a JSON error body no toast is shown.
                if (errorObject != null) {
                    Toast.makeText(HistoryActivity.this, errorObject.optString("responseMessage"), Toast.LENGTH_LONG).show();
                }
                progressBar.setVisibility(View.INVISIBLE);
            }
        });
    }
}
