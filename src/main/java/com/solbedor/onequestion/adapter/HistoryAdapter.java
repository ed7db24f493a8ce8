/*
 * Binds a list of past quiz questions into a RecyclerView, one row per question.
 * onCreateViewHolder inflates a row and caches its text views in MyViewHolder. onBindViewHolder
 * fills those views from the QuizQuestion at that position. It numbers rows from 1, turns the time
 * value into a round label and reformats the date.
 */
package com.solbedor.onequestion.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.solbedor.onequestion.R;
import com.solbedor.onequestion.model.QuizQuestion;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class HistoryAdapter extends RecyclerView.Adapter<HistoryAdapter.MyViewHolder> {
    ArrayList<QuizQuestion> quizQuestions;
    Context context;

    public HistoryAdapter(ArrayList<QuizQuestion> questions, Context context){
        this.quizQuestions = questions;
        this.context = context;
    }

    public Object getItem(int location) {
        return quizQuestions.get(location);
    }

    /**
     * Position doubles as the id; RecyclerView uses this value only when stable ids are enabled.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    public static class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView textViewSrNo,textViewText,textViewAnswer,textViewReference,textViewDate,textViewRound,textViewPostBy;

        public MyViewHolder(View view) {
            super(view);
            textViewSrNo = view.findViewById(R.id.textView_donor_srno);
            textViewText = view.findViewById(R.id.textView_question_text);
            textViewAnswer = view.findViewById(R.id.textView_history_answer);
            textViewReference = view.findViewById(R.id.textView_question_reference);
            textViewDate = view.findViewById(R.id.textView_question_date);
            textViewRound = view.findViewById(R.id.textView_question_round);
            textViewPostBy = view.findViewById(R.id.textView_history_question_postby);
        }
    }

    @Override
    public HistoryAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.question_list_item, parent, false);
        return new HistoryAdapter.MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(HistoryAdapter.MyViewHolder holder, int position) {
        QuizQuestion mItem = quizQuestions.get(position);
        // Rows are numbered from 1, so position 0 shows "1".
        holder.textViewSrNo.setText(""+(position+1));
        holder.textViewText.setText(mItem.getText());
        holder.textViewAnswer.setText(context.getString(R.string.answer)+" : "+mItem.getAnswer());
        holder.textViewReference.setText(context.getString(R.string.ans_reference)+" "+mItem.getReference());
        holder.textViewDate.setText(convertDate(mItem.getDate()));
        String round="";
        // Only the time values 12, 15, 18 and 20 map to rounds 1 to 4; any other value leaves the
        // round label empty. These labels are fixed English text, while the answer and reference
        // labels come from string resources.
        if(mItem.getTime()==12)
            round = "Round : 1";
        else if(mItem.getTime()==15)
            round = "Round : 2";
        else if(mItem.getTime()==18)
            round = "Round : 3";
        else if(mItem.getTime()==20)
            round = "Round : 4";
        holder.textViewRound.setText(round);
        String postBy = "Post By : "+mItem.getPostBy();
        holder.textViewPostBy.setText(postBy);
    }

    @Override
    public int getItemCount() {
        return quizQuestions.size();
    }

    /**
     * Parses yyyy-MM-dd and prints day, abbreviated month and year, with the month name following
     * the default locale. If parsing fails, the original string is returned unchanged, so an
     * unexpected value still shows as sent.
     */
    private String convertDate(String oldDateString){
        SimpleDateFormat inputDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat outputDateFormat = new SimpleDateFormat("dd MMM yyyy");
        Date date = null;
        try {
            date = inputDateFormat.parse(oldDateString);
        } catch (ParseException e) {
            e.printStackTrace();
            return oldDateString;
        }
        String newDateStr = outputDateFormat.format(date);
        return newDateStr;
    }
}
