/*
 * Sends free-text feedback from the stored user id to the server. onCreate first applies the saved
 * language to the resources, then inflates the layout and wires the submit button. The button
 * refuses empty text and otherwise calls submitFeedbackApi, which posts the user id and text
 * asynchronously. On success the server's message is shown as a toast and in a dialog whose OK
 * button leaves the screen. On failure the server's error text or a no-internet message is shown.
 */
package com.solbedor.onequestion.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.solbedor.onequestion.R;
import com.solbedor.onequestion.util.APIRestClient;
import com.solbedor.onequestion.util.AppSettingsPref;

import cz.msebera.android.httpclient.Header;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class WriteFeedbackActivity extends AppCompatActivity {

    private String selectedLanguage;
    private int userId;
    private EditText editTextFeedback;
    private Button buttonSubmitFeedback;
    private ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //MultiLanguage
        selectedLanguage = AppSettingsPref.getStringValue(this, AppSettingsPref.LANGUAGE_KEY);
        // The locale is applied before setContentView so the layout inflates with this language's
        // strings. Locale.setDefault also changes the process-wide default, which any formatting
        // without an explicit locale picks up.
        Locale locale = new Locale(selectedLanguage);
        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.locale = locale;
        getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());

        setContentView(R.layout.activity_write_feedback);
        // Falls back to 0 when no user id has been saved, and the request is still sent with that
        // value.
        userId = AppSettingsPref.getIntValue(this, AppSettingsPref.USER_ID_KEY, 0);
        editTextFeedback = findViewById(R.id.editText_feedback);
        buttonSubmitFeedback = findViewById(R.id.button_submit_feedback);
        buttonSubmitFeedback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only an empty string is rejected; text made only of spaces passes and is
                // submitted as it is.
                if (editTextFeedback.getText().toString().isEmpty()) {
                    editTextFeedback.setError(getString(R.string.field_required));
                    editTextFeedback.requestFocus();
                } else {
                    submitFeedbackApi();
                }
            }
        });
        progressBar = findViewById(R.id.progressBar_write_feedback);
    }

    private void submitFeedbackApi() {
        progressBar.setVisibility(View.VISIBLE);
        RequestParams requestParams = new RequestParams();
        requestParams.put("user_id", userId);
        // The text is read again at send time, so it is the same text the click just validated.
        requestParams.put("feedback", editTextFeedback.getText().toString());

        // The POST is asynchronous: the callbacks below run after this method has already
        // returned.
        APIRestClient.post(this, "/auth_api.php?action=submit_feedback", requestParams, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                if (response != null) {
                    try {
                        String responseMessage = response.getString("responseMessage");
                        Toast.makeText(WriteFeedbackActivity.this, responseMessage, Toast.LENGTH_LONG).show();
                        progressBar.setVisibility(View.INVISIBLE);
                        AlertDialog.Builder builder = new AlertDialog.Builder(WriteFeedbackActivity.this)
                                .setTitle(getString(R.string.sucsessful))
                                .setMessage(responseMessage)
                                .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        // OK goes back through onBackPressed, which closes this
                                        // screen the same way the system back key does.
                                        onBackPressed();
                                    }
                                });
                        // Skips the dialog when the activity is already finishing, for example if
                        // the user left before the reply arrived, because showing a dialog for a
                        // finishing activity can throw.
                        if (!WriteFeedbackActivity.this.isFinishing() && builder != null) {
                            builder.show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        progressBar.setVisibility(View.INVISIBLE);
                    }
                }
                progressBar.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String res, Throwable t) {
                Toast.makeText(WriteFeedbackActivity.this, res, Toast.LENGTH_LONG).show();
                progressBar.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorObject) {
                // no response body, e.g. on a network error
                if (errorObject == null) {
                    Toast.makeText(WriteFeedbackActivity.this, getString(R.string.no_internet), Toast.LENGTH_LONG).show();
                    progressBar.setVisibility(View.INVISIBLE);
                    return;
                }
                try {
                    // A JSON error body without "responseMessage" lands in the catch, which only
                    // hides the progress bar and shows the user no message.
                    String errorMsg = errorObject.getString("responseMessage");
                    Toast.makeText(WriteFeedbackActivity.this, errorMsg, Toast.LENGTH_LONG).show();
                    progressBar.setVisibility(View.INVISIBLE);
                } catch (JSONException e) {
                    e.printStackTrace();
                    progressBar.setVisibility(View.INVISIBLE);
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
