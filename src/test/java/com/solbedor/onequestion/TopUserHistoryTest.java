package com.solbedor.onequestion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import com.solbedor.onequestion.activity.HistoryActivity;
import com.solbedor.onequestion.activity.QuizActivity;
import com.solbedor.onequestion.activity.TopUserActivity;
import com.solbedor.onequestion.adapter.HistoryAdapter;
import com.solbedor.onequestion.model.QuizQuestion;
import com.solbedor.onequestion.model.User;

import java.nio.file.Paths;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class TopUserHistoryTest extends AppTestBase {

    @Test
    public void topUsersComeInTheServersOrderWithoutNA() {
        TopUserActivity top = DrawerTest.open(QuizTest.quiz(3), R.id.nav_top_50, TopUserActivity.class);
        ListView list = top.findViewById(R.id.listview_top_20);
        waitFor(() -> list.getAdapter() != null);
        String[] names = {"Priya Patel", "Amit Kumar", "Ravi Sharma", "Neha Singh"};
        assertEquals(names.length, list.getAdapter().getCount());
        for (int i = 0; i < names.length; i++) {
            assertEquals(names[i], ((User) list.getAdapter().getItem(i)).getName());
        }
        View first = list.getAdapter().getView(0, null, list);
        assertEquals("Ahmedabad, Gujarat", text(first, R.id.textView_top_user_address));
        assertEquals("320", text(first, R.id.textView_top_user_points));
        assertEquals(View.GONE, first.findViewById(R.id.textView_top_user_ans_time).getVisibility());
        assertFalse(shown(top, R.id.textView_no_data));
    }

    @Test
    public void emptyTopListShowsNoData() {
        server.reset(Paths.get("src/test/resources/empty-seed.txt"));
        TopUserActivity top = start(TopUserActivity.class);
        waitFor(() -> shown(top, R.id.textView_no_data));
    }

    @Test
    public void topUsersWithoutNetworkShowNoInternetUntilItReturns() {
        ConnectivityManager connectivity = (ConnectivityManager) context().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        ActivityController<TopUserActivity> controller = Robolectric.buildActivity(TopUserActivity.class).setup();
        TopUserActivity top = controller.get();
        assertTrue(shown(top, R.id.textView_no_internet_top_user));
        assertEquals(View.INVISIBLE, top.findViewById(R.id.listview_top_20).getVisibility());

        shadowOf(connectivity).setActiveNetworkInfo(network);
        controller.pause().resume();
        ListView list = top.findViewById(R.id.listview_top_20);
        waitFor(() -> list.getAdapter() != null);
        assertTrue(shown(top, R.id.listview_top_20));
        assertFalse(shown(top, R.id.textView_no_internet_top_user));
    }

    @Test
    public void historyListsPastQuestionsWithAnswerReferenceDateAndRound() {
        QuizActivity quiz = QuizTest.quiz(3);
        HistoryActivity history = DrawerTest.open(quiz, R.id.nav_history, HistoryActivity.class);
        RecyclerView list = history.findViewById(R.id.recyclerView_history);
        waitFor(() -> list.getAdapter() != null);
        RecyclerView.Adapter adapter = list.getAdapter();
        int oldest = adapter.getItemCount() - 1;
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, 0);
        adapter.bindViewHolder(holder, oldest);
        View row = holder.itemView;
        assertEquals(String.valueOf(oldest + 1), text(row, R.id.textView_donor_srno));
        assertEquals("Which is the longest river in India?", text(row, R.id.textView_question_text));
        assertEquals("Answer : Ganga", text(row, R.id.textView_history_answer));
        assertEquals("Reference : The Ganga flows about 2,525 km.", text(row, R.id.textView_question_reference));
        assertEquals(DateTimeFormatter.ofPattern("dd MMM yyyy", Locale.ENGLISH).format(LocalDate.now().minusDays(5)),
                text(row, R.id.textView_question_date));
        assertEquals("Round : 1", text(row, R.id.textView_question_round));
        assertEquals("Post By : Ravi Sharma", text(row, R.id.textView_history_question_postby));

        // an item without a date in year-month-day form shows it as it is
        HistoryAdapter undated = new HistoryAdapter(new ArrayList<>(List.of(new QuizQuestion("Q", "A", "R", "", 12, "P"))), history);
        HistoryAdapter.MyViewHolder undatedHolder = undated.createViewHolder(list, 0);
        undated.bindViewHolder(undatedHolder, 0);
        assertEquals("", text(undatedHolder.itemView, R.id.textView_question_date));
    }
}
