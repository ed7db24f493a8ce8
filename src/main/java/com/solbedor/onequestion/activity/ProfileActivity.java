/*
 * Loads and shows the signed-in user's profile. onCreate finds the views and then posts the stored
 * user id to get_user_detail. The success callback fills the name, mobile, gender, city and state,
 * and points from "responseContent", then loads the picture with Glide. The progress bar covers
 * the request and is hidden in both callbacks.
 */
package com.solbedor.onequestion.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.solbedor.onequestion.R;
import com.solbedor.onequestion.util.APIRestClient;
import com.solbedor.onequestion.util.AppSettingsPref;

import cz.msebera.android.httpclient.Header;

import de.hdodenhof.circleimageview.CircleImageView;

import org.json.JSONException;
import org.json.JSONObject;

public class ProfileActivity extends AppCompatActivity {

    private CircleImageView imageViewUser;
    private TextView textViewName, textViewMobile, textViewGender, textViewAddress, textViewPoints;
    private ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);
        imageViewUser = findViewById(R.id.imageView_profile);
        textViewName = findViewById(R.id.textView_profile_name);
        textViewMobile = findViewById(R.id.textView_profile_mobile);
        textViewGender = findViewById(R.id.textView_profile_gender);
        textViewAddress = findViewById(R.id.textView_profile_address);
        textViewPoints = findViewById(R.id.textView_profile_points);
        progressBar = findViewById(R.id.progressBar_profile);
        // 0 is the default when no id has been stored, and it is sent to the server unchanged.
        getUserDetails(AppSettingsPref.getIntValue(this, AppSettingsPref.USER_ID_KEY, 0));
    }

    private void getUserDetails(int userId) {
        progressBar.setVisibility(View.VISIBLE);
        RequestParams params = new RequestParams();
        params.put("user_id", userId);

        APIRestClient.post(this, "/auth_api.php?action=get_user_detail", params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                try {
                    JSONObject jsonObject = response.getJSONObject("responseContent");
                    // The setters run in order, so a missing key leaves the fields before it
                    // updated and the rest as they were. For example, a missing "state" sets the
                    // name, mobile and gender, but not the address, points or picture.
                    textViewName.setText(jsonObject.getString("first_name") + " " + jsonObject.getString("last_name"));
                    textViewMobile.setText(jsonObject.getString("mobile_no"));
                    textViewGender.setText(jsonObject.getString("gender"));
                    textViewAddress.setText(jsonObject.getString("city") + ", " + jsonObject.getString("state"));
                    // The points label resource comes first, then a space and the number, so an
                    // earning of 40 shows as the label followed by " 40".
                    textViewPoints.setText(getString(R.string.points) + " " + jsonObject.getInt("total_earning"));
                    // The URL is IMAGE_PREFIX followed by the profile_pic path, and the user
                    // drawable shows until the image loads.
                    Glide.with(ProfileActivity.this)
                            .load(APIRestClient.IMAGE_PREFIX + jsonObject.getString("profile_pic"))
                            .placeholder(R.drawable.user)
                            .into(imageViewUser);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                progressBar.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorObject) {
                // Without a JSON error body no toast is shown.
                if (errorObject != null) {
                    Toast.makeText(ProfileActivity.this, errorObject.optString("responseMessage"), Toast.LENGTH_LONG).show();
                }
                progressBar.setVisibility(View.INVISIBLE);
            }
        });
    }
}
