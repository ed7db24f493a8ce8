/*
 * Changes the signed-in user's password. The button checks that all three fields are filled and
 * that the new and confirm values match. resetPasswordApi then posts the user id, the old password
 * and the new password; the confirm value is not sent. On success the server's message is shown
 * and the screen closes, while on failure it stays open so the user can try again.
 */
package com.solbedor.onequestion.activity;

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

import org.json.JSONObject;

public class ResetPasswordActivity extends AppCompatActivity {

    private EditText editTextOldPassword, editTextNewPassword, editTextConfirmPassword;
    private ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reset_password);
        editTextOldPassword = findViewById(R.id.editText_old_password);
        editTextNewPassword = findViewById(R.id.editText_new_password);
        editTextConfirmPassword = findViewById(R.id.editText_confirm_password);
        progressBar = findViewById(R.id.progressBar_reset_password);
        Button buttonReset = findViewById(R.id.button_reset_password);
        buttonReset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Fields are checked in the order old, new, confirm, and the return stops at the
                // first empty one. With the old password filled and both others empty, only the
                // new-password field is marked.
                for (EditText editText : new EditText[]{editTextOldPassword, editTextNewPassword, editTextConfirmPassword}) {
                    if (editText.getText().toString().isEmpty()) {
                        editText.setError(getString(R.string.field_required));
                        editText.requestFocus();
                        return;
                    }
                }
                // An exact string comparison that counts case and spaces, so "abc" and "abc " do
                // not match.
                if (!editTextNewPassword.getText().toString().equals(editTextConfirmPassword.getText().toString())) {
                    editTextConfirmPassword.setError(getString(R.string.password_not_match));
                    editTextConfirmPassword.requestFocus();
                } else {
                    resetPasswordApi();
                }
            }
        });
    }

    private void resetPasswordApi() {
        progressBar.setVisibility(View.VISIBLE);
        RequestParams requestParams = new RequestParams();
        // 0 is sent when no user id has been stored.
        requestParams.put("user_id", AppSettingsPref.getIntValue(this, AppSettingsPref.USER_ID_KEY, 0));
        requestParams.put("old_password", editTextOldPassword.getText().toString());
        requestParams.put("new_password", editTextNewPassword.getText().toString());

        APIRestClient.post(this, "/auth_api.php?action=reset_password", requestParams, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                // optString gives an empty string when the success body has no "responseMessage".
                Toast.makeText(ResetPasswordActivity.this, response.optString("responseMessage"), Toast.LENGTH_LONG).show();
                progressBar.setVisibility(View.INVISIBLE);
                // The screen closes only after a success.
                finish();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorObject) {
                if (errorObject != null) {
                    Toast.makeText(ResetPasswordActivity.this, errorObject.optString("responseMessage"), Toast.LENGTH_LONG).show();
                }
                // A failure keeps the typed values so the user can retry.
                progressBar.setVisibility(View.INVISIBLE);
            }
        });
    }
}
