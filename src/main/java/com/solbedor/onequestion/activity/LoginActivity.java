/*
 * Signs the user in with a mobile number and password, or skips the form when a stored flag says a
 * login already happened. The button checks that both fields are non-empty before loginApi posts
 * them. On success the user id, the mobile number and the login flag are saved through
 * AppSettingsPref, and QuizActivity replaces this screen. Errors appear as a toast, taken either
 * from the JSON error body or from the raw response text.
 */
package com.solbedor.onequestion.activity;

import android.content.Intent;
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

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends AppCompatActivity {

    private EditText editTextMobile, editTextPassword;
    private ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Checked before setContentView, so a logged-in user never sees the form; the return keeps
        // the view lookups below from running without a layout.
        if (AppSettingsPref.getBooleanValue(this, AppSettingsPref.IS_USER_LOGIN)) {
            openQuiz();
            return;
        }
        setContentView(R.layout.activity_login);
        editTextMobile = findViewById(R.id.editText_mobile);
        editTextPassword = findViewById(R.id.editText_password);
        progressBar = findViewById(R.id.progressBar_login);
        Button buttonLogin = findViewById(R.id.button_login);
        buttonLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Mobile is checked first, so when both fields are empty only the mobile field
                // gets the error and the focus.
                if (editTextMobile.getText().toString().isEmpty()) {
                    editTextMobile.setError(getString(R.string.field_required));
                    editTextMobile.requestFocus();
                } else if (editTextPassword.getText().toString().isEmpty()) {
                    editTextPassword.setError(getString(R.string.field_required));
                    editTextPassword.requestFocus();
                } else {
                    loginApi();
                }
            }
        });
    }

    private void loginApi() {
        progressBar.setVisibility(View.VISIBLE);
        RequestParams requestParams = new RequestParams();
        // The values are sent exactly as typed, without trimming.
        requestParams.put("mobile_no", editTextMobile.getText().toString());
        requestParams.put("password", editTextPassword.getText().toString());

        APIRestClient.post(this, "/auth_api.php?action=login_user", requestParams, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                try {
                    JSONObject user = response.getJSONObject("responseContent");
                    // Id and mobile are saved before the flag, so a JSONException on either key
                    // leaves IS_USER_LOGIN unset and the next launch shows the form again.
                    AppSettingsPref.saveInt(LoginActivity.this, AppSettingsPref.USER_ID_KEY, user.getInt("id"));
                    AppSettingsPref.saveString(LoginActivity.this, AppSettingsPref.MOBILE_NO_KEY, user.getString("mobile_no"));
                    AppSettingsPref.saveBoolean(LoginActivity.this, AppSettingsPref.IS_USER_LOGIN, true);
                    openQuiz();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                progressBar.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorObject) {
                if (errorObject != null) {
                    Toast.makeText(LoginActivity.this, errorObject.optString("responseMessage"), Toast.LENGTH_LONG).show();
                }
                progressBar.setVisibility(View.INVISIBLE);
            }

            // This overload handles a response body that is not JSON and shows it as plain text in
            // the toast.
            @Override
            public void onFailure(int statusCode, Header[] headers, String res, Throwable t) {
                Toast.makeText(LoginActivity.this, res, Toast.LENGTH_LONG).show();
                progressBar.setVisibility(View.INVISIBLE);
            }
        });
    }

    /**
     * finish removes the login screen, so pressing back on the quiz does not return here.
     */
    private void openQuiz() {
        startActivity(new Intent(this, QuizActivity.class));
        finish();
    }
}
