/*
 * Adapts a list of User objects to ListView rows. The count and the items come straight from the
 * list, and each position serves as the row id. getView fills a fresh top_user_list_item row with
 * the picture, name, "city, state", points and an optional answer-time line.
 */
package com.solbedor.onequestion.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.solbedor.onequestion.R;
import com.solbedor.onequestion.model.User;
import com.solbedor.onequestion.util.APIRestClient;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

public class TopUserAdapter extends BaseAdapter {

    private ArrayList<User> users;
    private Context context;

    public TopUserAdapter(ArrayList<User> users, Context context) {
        this.users = users;
        this.context = context;
    }

    @Override
    public int getCount() {
        return users.size();
    }

    @Override
    public Object getItem(int position) {
        return users.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position is used as the id, so ids follow the order of the list rather than the
        // user.
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        view = inflater.inflate(R.layout.top_user_list_item, null);
        CircleImageView userIcon = view.findViewById(R.id.imageView_top_user);
        TextView nameTextView = view.findViewById(R.id.textView_top_user_name);
        TextView addressTextView = view.findViewById(R.id.textView_top_user_address);
        TextView pointsTextView = view.findViewById(R.id.textView_top_user_points);
        TextView ansTimeTextView = view.findViewById(R.id.textView_top_user_ans_time);

        User user = users.get(position);
        // A half-size thumbnail loads first, and the user drawable shows until an image arrives.
        Glide.with(context).
                load(APIRestClient.IMAGE_PREFIX + user.getImagePath()).
                thumbnail(0.5f).
                placeholder(R.drawable.user).
                into(userIcon);
        nameTextView.setText(user.getName());
        addressTextView.setText(user.getCity() + ", " + user.getState());
        // Adding "" turns the int into text; setText with a bare int would treat it as a string
        // resource id.
        pointsTextView.setText(user.getTotalEarning() + "");

        // An empty ansTime hides the line with GONE, so it takes no space. Otherwise, for example,
        // "10:05" with isTrue set shows "10:05 - " followed by the right-answer string. ansTime
        // must be non-null because equals is called on it.
        if (!user.getAnsTime().equals("")) {
            ansTimeTextView.setText(user.getAnsTime() + " - " + context.getString(user.isTrue() ? R.string.right_ans : R.string.wrong_ans));
            ansTimeTextView.setVisibility(View.VISIBLE);
        } else {
            ansTimeTextView.setVisibility(View.GONE);
        }
        return view;
    }
}
