/*
 * Renders feedback entries in a list and lets the user act on them. getView builds each row and
 * decides which of the delete, reply and mark-as-good buttons appear, using the user id and member
 * flag read once in the constructor. Those buttons start asynchronous requests that toggle the
 * static progress bar on FeedbackActivity. When a request completes, the adapter asks that
 * activity to reload its feedback through getFeedbacks, which requires the context passed in to be
 * a FeedbackActivity. Replies go through a dialog that checks the text before posting it.
 */
package com.solbedor.onequestion.adapter;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.bumptech.glide.Glide;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.solbedor.onequestion.R;
import com.solbedor.onequestion.activity.FeedbackActivity;
import com.solbedor.onequestion.model.Feedback;
import com.solbedor.onequestion.util.APIRestClient;
import com.solbedor.onequestion.util.AppSettingsPref;

import cz.msebera.android.httpclient.Header;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class FeedbackAdapter extends BaseAdapter {

    /**
     * Read by getView and by the click handlers at click time; this class never modifies the list.
     */
    private ArrayList<Feedback> feedbacks;
    private Context context;
    private boolean isMember;
    private int userId;

    public FeedbackAdapter(ArrayList<Feedback> feedbacks, Context context) {
        this.feedbacks = feedbacks;
        this.context = context;
        // Both values are read only once, here. A change to the stored user or membership shows
        // only after a new adapter is built.
        userId = AppSettingsPref.getIntValue(this.context, AppSettingsPref.USER_ID_KEY, 0);
        isMember = AppSettingsPref.getBooleanValue(context, AppSettingsPref.IS_MEMBER_KEY);
    }

    @Override
    public int getCount() {
        return feedbacks.size();
    }

    @Override
    public Object getItem(int position) {
        return feedbacks.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Position doubles as the id, so ids do not stay the same across reloads.
        return position;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Each call inflates a new row, so the visibility and text colour set below start from the
        // layout defaults, and the branches only need to switch things on or off for this entry.
        view = inflater.inflate(R.layout.feedback_list_item, null);
        ConstraintLayout constraintLayout = view.findViewById(R.id.feedback_cl);
        CircleImageView userIcon = view.findViewById(R.id.imageView_feedback_user);
        TextView feedbackTextView = view.findViewById(R.id.textView_feedback_text);
        TextView givenByUserTextView = view.findViewById(R.id.textView_given_by);
        TextView dateTextView = view.findViewById(R.id.textView_date_feedback);

        ConstraintLayout constraintLayoutReply = view.findViewById(R.id.constraint_layout_reply);
        TextView replyTextView = view.findViewById(R.id.textView_feedback_reply);
        TextView replyDateTextView = view.findViewById(R.id.textView_date_feedback_reply);

        Button deleteButton = view.findViewById(R.id.button_delete_feedback);
        Button replyButton = view.findViewById(R.id.button_reply_feedback);
        Button buttonSetGood = view.findViewById(R.id.button_set_good);

        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listeners look the item up by the captured position when clicked, so they
                // act on whatever entry sits at that index at that moment.
                deleteFeedback(feedbacks.get(position).getId());
            }
        });

        replyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                replyFeedback(feedbacks.get(position).getId());
            }
        });

        buttonSetGood.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setGoodApi(feedbacks.get(position).getId());
            }
        });

        final Feedback feedback = feedbacks.get(position);


        // Delete shows for the author of the entry and, whatever the author, for user id 1. The
        // set-good button below shows only for user id 1.
        if (feedback.getUserId() == userId || userId == 1) {
            deleteButton.setVisibility(View.VISIBLE);
        } else {
            deleteButton.setVisibility(View.GONE);
        }

        // Reply is offered to members, but the reply branch further down hides it again once an
        // entry already has a reply.
        if (isMember) {
            replyButton.setVisibility(View.VISIBLE);
        } else {
            replyButton.setVisibility(View.GONE);
        }

        if (userId == 1) {
            buttonSetGood.setVisibility(View.VISIBLE);
        } else {
            buttonSetGood.setVisibility(View.GONE);
        }


        // An empty reply text means there is no reply. A null reply text would throw here, so the
        // model must supply "" instead.
        if (!feedback.getReplyText().equals("")) {
            constraintLayoutReply.setVisibility(View.VISIBLE);
            // The reply shows as the reply text and the replier joined by " - "; for example,
            // reply "Thanks" by "Admin" gives "Thanks - Admin".
            replyTextView.setText(feedback.getReplyText() + " - " + feedback.getReplyBy());
            replyDateTextView.setText(feedback.getReplyDate());
            replyButton.setVisibility(View.GONE);
        }

        // The stored image path is appended to the shared prefix. The user drawable shows while
        // loading, and thumbnail(0.5f) also requests a half-size version that can appear before
        // the full image.
        String imagePath = APIRestClient.IMAGE_PREFIX + feedback.getImagePath();
        Glide.with(context).
                load(imagePath).
                thumbnail(0.5f).
                placeholder(R.drawable.user).
                into(userIcon);
        feedbackTextView.setText(feedback.getFeedbackText());
        // Entries marked good get the dark primary colour; other entries keep the layout's colour
        // because the row is freshly inflated.
        if (feedback.isGood()) {
            feedbackTextView.setTextColor(context.getResources().getColor(R.color.colorPrimaryDark));
        }


        givenByUserTextView.setText(feedback.getGivenByUser());
        dateTextView.setText(feedback.getDate());

        return view;
    }

    /**
     * Marks the entry as good on the server through a GET with the id in the query string, then
     * asks the activity to reload its list.
     */
    private void setGoodApi(final int feedbackId) {
        FeedbackActivity.progressBar.setVisibility(View.VISIBLE);
        APIRestClient.get("/auth_api.php?action=set_good_feedback&feedback_id=" + feedbackId, null, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                if (response != null) {
                    try {
                        // The value is discarded. The call only checks that "responseContent" is a
                        // JSON object; a missing or differently typed value throws and skips the
                        // reload.
                        response.getJSONObject("responseContent");
                        ((FeedbackActivity) context).getFeedbacks();
                    } catch (JSONException e) {
                        e.printStackTrace();
                        FeedbackActivity.progressBar.setVisibility(View.INVISIBLE);
                    }
                }
                // Reached on every success path, including a null body, so the progress bar always
                // ends hidden here.
                FeedbackActivity.progressBar.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorObject) {
                // Without a JSON error body there is no toast, but the bar is still hidden below.
                if (errorObject != null) {
                    try {
                        String errorMsg = errorObject.getString("responseMessage");
                        Toast.makeText(context, errorMsg, Toast.LENGTH_LONG).show();
                        FeedbackActivity.progressBar.setVisibility(View.INVISIBLE);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        FeedbackActivity.progressBar.setVisibility(View.INVISIBLE);
                    }
                }
                FeedbackActivity.progressBar.setVisibility(View.INVISIBLE);
            }
        });
    }

    /**
     * Same request-and-reload flow as setGoodApi, using the delete action; the request is sent
     * straight from the click with no confirmation step.
     */
    private void deleteFeedback(final int feedbackId) {
        FeedbackActivity.progressBar.setVisibility(View.VISIBLE);
        APIRestClient.get("/auth_api.php?action=delete_feedback&feedback_id=" + feedbackId, null, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                if (response != null) {
                    try {
                        // As in setGoodApi, the reload happens only if "responseContent" parses as
                        // a JSON object.
                        response.getJSONObject("responseContent");
                        ((FeedbackActivity) context).getFeedbacks();
                    } catch (JSONException e) {
                        e.printStackTrace();
                        FeedbackActivity.progressBar.setVisibility(View.INVISIBLE);
                    }
                }
                FeedbackActivity.progressBar.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorObject) {
                if (errorObject != null) {
                    try {
                        String errorMsg = errorObject.getString("responseMessage");
                        Toast.makeText(context, errorMsg, Toast.LENGTH_LONG).show();
                        FeedbackActivity.progressBar.setVisibility(View.INVISIBLE);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        FeedbackActivity.progressBar.setVisibility(View.INVISIBLE);
                    }
                }
                FeedbackActivity.progressBar.setVisibility(View.INVISIBLE);
            }
        });
    }

    private void replyFeedback(final int id) {
        // The reply dialog is built around its own submit button so the click can validate before
        // closing; a standard positive button would dismiss the dialog even on empty text.
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View dialogView = inflater.inflate(R.layout.dialog_msg_submit, null);
        dialogBuilder.setView(dialogView);

        final EditText editTextReplyMsg = dialogView.findViewById(R.id.editText_msg);
        editTextReplyMsg.setHint("Enter reply here");
        Button sendMsgButton = dialogView.findViewById(R.id.button_submit_msg);
        // The dialog is created before the listener is attached, so the listener can capture and
        // dismiss this exact dialog.
        final Dialog dialog = dialogBuilder.create();

        sendMsgButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (editTextReplyMsg.getText().toString().isEmpty()) {
                    editTextReplyMsg.setError(context.getString(R.string.field_required));
                    editTextReplyMsg.requestFocus();
                } else {
                    dialog.dismiss();
                    // The dialog closes before the request starts, and the adapter's stored user
                    // id is sent as the replier.
                    replyFeedbackApi(id, userId, editTextReplyMsg.getText().toString());
                }
            }
        });

        dialog.show();

    }

    /**
     * The userId parameter shadows the field; the one caller passes the field's value.
     */
    private void replyFeedbackApi(int id, int userId, String replyMsg) {
        FeedbackActivity.progressBar.setVisibility(View.VISIBLE);
        RequestParams requestParams = new RequestParams();
        requestParams.put("feedback_id", id);
        requestParams.put("reply_text", replyMsg);
        requestParams.put("user_id", userId);

        APIRestClient.post(context, "/auth_api.php?action=reply_feedback", requestParams, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                if (response != null) {
                    try {
                        // The success toast and the dialog both use "responseMessage"; pressing OK
                        // in the dialog reloads the list through the activity.
                        String responseMessage = response.getString("responseMessage");
                        Toast.makeText(context, responseMessage, Toast.LENGTH_LONG).show();
                        FeedbackActivity.progressBar.setVisibility(View.INVISIBLE);
                        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                                .setTitle(context.getString(R.string.sucsessful))
                                .setMessage(responseMessage)
                                .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        ((FeedbackActivity) context).getFeedbacks();
                                    }
                                });
                        if (builder != null) {
                            builder.show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        FeedbackActivity.progressBar.setVisibility(View.INVISIBLE);
                    }
                }
                FeedbackActivity.progressBar.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String res, Throwable t) {
                Toast.makeText(context, res, Toast.LENGTH_LONG).show();
                FeedbackActivity.progressBar.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorObject) {
                // no response body, e.g. on a network error
                if (errorObject == null) {
                    // Unlike WriteFeedbackActivity, a missing error body here only hides the bar
                    // and shows no message.
                    FeedbackActivity.progressBar.setVisibility(View.INVISIBLE);
                    return;
                }
                try {
                    // A JSON error body that lacks "responseMessage" falls into the catch, which
                    // only hides the bar.
                    String errorMsg = errorObject.getString("responseMessage");
                    Toast.makeText(context, errorMsg, Toast.LENGTH_LONG).show();
                    FeedbackActivity.progressBar.setVisibility(View.INVISIBLE);
                } catch (JSONException e) {
                    e.printStackTrace();
                    FeedbackActivity.progressBar.setVisibility(View.INVISIBLE);
                }
            }
        });
    }
}
