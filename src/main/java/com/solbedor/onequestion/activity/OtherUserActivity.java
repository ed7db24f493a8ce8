/*
 * Lists the users handed over in the "users" intent extra through TopUserAdapter and shows the
 * "totalAns" count above them. No request is made, so the caller must put a parcelable ArrayList
 * of User under "users".
 */
package com.solbedor.onequestion.activity;

import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.solbedor.onequestion.R;
import com.solbedor.onequestion.adapter.TopUserAdapter;
import com.solbedor.onequestion.model.User;

import java.util.ArrayList;

public class OtherUserActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_other_user);
        ArrayList<User> users = getIntent().getParcelableArrayListExtra("users");
        // When the extra is absent the count shows as 0.
        int totalAns = getIntent().getIntExtra("totalAns", 0);
        TextView totalAnsTextView = findViewById(R.id.textView_total_ans);
        totalAnsTextView.setText(getString(R.string.total_answers) + " " + totalAns);
        ListView usersListView = findViewById(R.id.listView_other_users);
        usersListView.setAdapter(new TopUserAdapter(users, this));
    }
}
