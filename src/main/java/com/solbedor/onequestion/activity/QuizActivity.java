/*
 * Drives the main quiz screen: it loads the user's account and the day's round schedule from the
 * server, counts down to each round's question, shows that question with four options, submits the
 * chosen answer and then displays round results. Control runs onResume → getUserDetails →
 * getTimesApi, which starts the question countdown, picks which result to show and schedules daily
 * alarms. When a countdown ends it hands off to getQuestionApi, startCounterToAns or
 * startCounterToResult, and each of these ends in another server call. Per-round "already asked"
 * flags and the day they belong to are kept through AppSettingsPref, so a round whose question was
 * already shown today goes straight to its result countdown.
 */
package com.solbedor.onequestion.activity;

import android.Manifest;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.StrictMode;
import android.util.Log;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bumptech.glide.Glide;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.navigation.NavigationView;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.solbedor.onequestion.R;
import com.solbedor.onequestion.model.User;
import com.solbedor.onequestion.util.APIRestClient;
import com.solbedor.onequestion.util.AppSettingsPref;
import com.solbedor.onequestion.util.MyReceiver;

import de.hdodenhof.circleimageview.CircleImageView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Views are bound once in onCreate. Every server-backed value (user id, round hours, answer
 * window) is reloaded from onResume, so fields such as queTime1..queTime4 hold their defaults only
 * until the first get_times reply arrives.
 */
public class QuizActivity extends AppCompatActivity {

    private DrawerLayout mDrawerLayout;
    private Toolbar toolbar;
    private TextView textViewTimerMain,textViewTimer,textViewWaitingMsg,textViewQuestion,textViewQuestionResult,textViewTruAns,textViewWinnerDetail,
            textViewPostAlertMsg,textViewResultBar,textViewAskByResult,textViewNoData,textViewNoInternet,textViewExtraMsgForUser,textViewRoundOne,
            textViewRoundTwo,textViewRoundThree,textViewRoundFour,textViewTotalPoints;
    private RadioButton radioButtonOption1,radioButtonOption2,radioButtonOption3,radioButtonOption4;
    private RadioGroup radioGroupOption;
    private Button buttonSubmitAns,buttonPostQuestion,buttonViewAllAns,buttonIslamicPaper;
    private ProgressBar progressBar,progressBarQuestion;
    /**
     * Answer list of the most recent result. getResultApi and getYesterdayResult clear and refill
     * it, and the view-all button hands it whole to OtherUserActivity.
     */
    private ArrayList<User> users = new ArrayList<>();
    /**
     * userId is reloaded from AppSettingsPref in onResume and submitAnsApi and defaults to 0 when
     * nothing is stored. totalGivenAns comes from the last result reply and is passed along with
     * users.
     */
    private int userId,totalGivenAns;
    /**
     * Last formatted countdown text, overwritten on every tick by whichever of the three timers is
     * running.
     */
    private String remainingTimeString;
    private ConstraintLayout constraintLayoutWinnerName,constraintLayoutMain,
            constraintLayoutQuestion,constraintLayoutResultQuestion,constraintLayoutUserPoints;
    private CircleImageView imageViewWinner,imageViewUser,imageViewQuestionBy;
    private String token,selectedLanguage;
    /**
     * Copies of the stored per-round flags. They are refreshed from AppSettingsPref only inside
     * startCounterToQuestion's onFinish, so they reflect the stored value at the moment a
     * countdown ends.
     */
    private boolean isFirstQueAsked,isSecondQueAsked,isThirdQueAsked,isForthQueAsked;
    /**
     * Round start hours in 24-hour form. These defaults apply only until getTimesApi overwrites
     * all four from the server; the round labels, the result selection and the alarms all read the
     * current values.
     */
    private int queTime1 = 12;
    private int queTime2 = 15;
    private int queTime3 = 18;
    private int queTime4 = 20;
    /**
     * Chosen option: 1 to 4 from the radio group listener, or -1 when nothing is chosen. A value
     * of -1 blocks submission, and it is restored whenever a new question is shown.
     */
    private int selectedAns = -1;
    /**
     * questionTimeInHour is the hour of the round being counted down to. timeToGiveAns is used as
     * a minute within that hour, so the answer window closes and the result becomes due at
     * questionTimeInHour:timeToGiveAns. totalEarning is shown as the user's points.
     */
    private int questionTimeInHour,timeToGiveAns,totalEarning;
    private String questionFrom;
    /**
     * countDownTimerToQuestion counts down to the next round. countDownTimerToAns is shared by the
     * answer countdown and the result countdown, so starting either one cancels the other.
     */
    private CountDownTimer countDownTimerToQuestion,countDownTimerToAns;
    /**
     * Today's date as yyyy-MM-dd, compared with the stored date to decide whether the per-round
     * flags belong to an earlier day.
     */
    private String TodayDate_String;

    /**
     * Sets up permissions, locale, toolbar, drawer and every view listener, then resets the
     * per-round flags when the stored date is not today. No quiz data is requested here; that
     * starts in onResume, which runs after onCreate.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Installs a VM policy built with no checks enabled, replacing any VM policy set earlier
        // for this process.
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
        
        // Storage permission is requested only when it is not granted and the system reports that
        // no rationale should be shown. If a rationale is due, nothing is requested here.
        if ( ContextCompat.checkSelfPermission(QuizActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED
                && !ActivityCompat.shouldShowRequestPermissionRationale( QuizActivity.this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE ) ) {

            // Request code 100 identifies this request in any permission result callback.
            ActivityCompat.requestPermissions( QuizActivity.this,
                    new String[]{ Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    100 );
        }

        // Token retrieval is asynchronous. Its callback saves the token and posts it together with
        // the userId field as that field stands when the callback runs; the field itself is loaded
        // in onResume.
        getCurrentToken();

        // ======= apply the selected app language
        selectedLanguage = AppSettingsPref.getStringValue(QuizActivity.this,AppSettingsPref.LANGUAGE_KEY);
        // The language code saved in AppSettingsPref becomes the default Locale and the base
        // resources' configuration before setContentView, so the layout inflated next picks up
        // strings in the chosen language.
        Locale myLocale;
        myLocale = new Locale(selectedLanguage);
        Locale.setDefault(myLocale);
        android.content.res.Configuration config = new android.content.res.Configuration();
        config.locale = myLocale;
        getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());
        // ======= apply the selected app language

        setContentView(R.layout.activity_quiz);

        toolbar = findViewById(R.id.toolbar_quiz);
        // The toolbar becomes the action bar, so its home button, shown with a menu icon, reaches
        // onOptionsItemSelected as android.R.id.home and toggles the drawer.
        setSupportActionBar(toolbar);
        ActionBar ab = getSupportActionBar();
        ab.setDisplayHomeAsUpEnabled(true);
        ab.setHomeAsUpIndicator(R.mipmap.ic_menu_white_24dp);

        mDrawerLayout = findViewById(R.id.drawer_layout);
        // Find our drawer view
        final NavigationView nvDrawer = findViewById(R.id.nav_view);
        // Setup drawer view
        nvDrawer.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(MenuItem item) {
                // set item as selected to persist highlight
                item.setChecked(true);
                // Close drawer
                mDrawerLayout.closeDrawers();
                // Menu resource ids are distinct, so at most one of the independent if blocks
                // below runs. An id that matches none still closes the drawer and keeps the
                // highlight.
                int itemId = item.getItemId();

                if (itemId == R.id.nav_history) {
                    Intent i = new Intent(QuizActivity.this, HistoryActivity.class);
                    startActivity(i);
                }

                if (itemId == R.id.nav_donation) {
                    Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("http://quizportal.example/one_question/donation.php"));
                    startActivity(i);
                }

                if (itemId == R.id.nav_photos) {
                    Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("http://quizportal.example/one_question/photos.php"));
                    startActivity(i);
                }

                if (itemId == R.id.nav_profile) {
                    Intent i = new Intent(QuizActivity.this, ProfileActivity.class);
                    startActivity(i);
                }

                if (itemId == R.id.nav_reset_password) {
                    Intent i = new Intent(QuizActivity.this, ResetPasswordActivity.class);
                    startActivity(i);
                }

                if (itemId == R.id.nav_language) {
                    Intent i = new Intent(QuizActivity.this, LanguageActivity.class);
                    startActivity(i);
                }

                if (itemId == R.id.nav_instructions) {
                    Intent i = new Intent(QuizActivity.this,InstructionActivity.class);
                    startActivity(i);
                }

                if (itemId == R.id.nav_feedback) {
                    Intent i = new Intent(QuizActivity.this,FeedbackActivity.class);
                    startActivity(i);
                }

                if (itemId == R.id.nav_top_50) {
                    Intent i = new Intent(QuizActivity.this,TopUserActivity.class);
                    startActivity(i);
                }

                // Builds a plain-text share intent whose body is the share_body_text string
                // followed by the app's store link, and lets the user pick the target app from a
                // chooser.
                if (itemId == R.id.nav_share_app) {
                    Intent sendIntent = new Intent();
                    sendIntent.setAction(Intent.ACTION_SEND);
                    String shareBody = getString(R.string.share_body_text);
                    String link = "\n\nhttps://play.google.com/store/apps/details?id=com.solbedor.onequestion";
                    shareBody = shareBody + link ;
                    sendIntent.setType("text/plain");

                    sendIntent.putExtra(Intent.EXTRA_SUBJECT,
                            "Subject here");
                    sendIntent.putExtra(Intent.EXTRA_TEXT, shareBody);

                    startActivity(Intent.createChooser(sendIntent, "Shearing Option"));
                }

                // Logout goes through the server first. The local login flag is cleared and
                // LoginActivity opened only after a successful reply.
                if (itemId == R.id.nav_logout) {
                    logout();
                }

                if (itemId == R.id.nav_check_update) {
                    Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.solbedor.onequestion"));
                    startActivity(i);
                }


                // Returning true tells NavigationView to show the tapped item as selected.
                return true;
            }
        });

        // The web link sits in the drawer header (header view 0), so it needs its own click
        // listener. It closes the drawer before opening the site.
        TextView textViewWeb = nvDrawer.getHeaderView(0).findViewById(R.id.textView_web);
        textViewWeb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDrawerLayout.closeDrawer(Gravity.START);
                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.quizportal.example"));
                startActivity(i);
            }
        });

        // ====================== side drawer
        mDrawerLayout.addDrawerListener(
                new DrawerLayout.DrawerListener() {
                    @Override
                    public void onDrawerSlide(View drawerView, float slideOffset) {
                        // Respond when the drawer's position changes
                    }

                    @Override
                    public void onDrawerOpened(View drawerView) {
                        // Respond when the drawer is opened
                    }

                    @Override
                    public void onDrawerClosed(View drawerView) {
                        // Respond when the drawer is closed
                    }

                    @Override
                    public void onDrawerStateChanged(int newState) {
                        // Respond when the drawer motion state changes
                    }
                }
        );
        // ====================== side drawer

        textViewRoundOne = findViewById(R.id.textView_round_one);
        // Round labels double as buttons. Tapping one shows that round's result, but only once the
        // current time is past the round hour plus ten minutes.
        textViewRoundOne.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both times are parsed through the same HH:mm format, so they fall on the same
                // epoch day and only the time of day is compared. Example with queTime1 = 12: at
                // 12:30, d2 is 12:30, which is after 12:10, so getResultApi(12) runs. At exactly
                // 12:10, after() is false and the toast appears.
                SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
                Date d1 = null;
                try {
                    d1 = sdf.parse(queTime1+ ":10");
                    Date d2 = sdf.parse(sdf.format(new Date()));

                    if (d2.after(d1)){
                        getResultApi(queTime1);

                    }else {
                        Toast.makeText(QuizActivity.this, "No Data Found", Toast.LENGTH_SHORT).show();
                    }

                } catch (ParseException e) {
                    // A parse failure is only logged; the tap then has no visible effect.
                    e.printStackTrace();
                }
            }
        });



        // Same check as round one, against queTime2 plus ten minutes.
        textViewRoundTwo = findViewById(R.id.textView_round_two);
        textViewRoundTwo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
                Date d1 = null;
                try {
                    d1 = sdf.parse(queTime2+":10");
                    Date d2 = sdf.parse(sdf.format(new Date()));

                    if (d2.after(d1)){

                        getResultApi(queTime2);

                    }else {
                        Toast.makeText(QuizActivity.this, "No Data Found", Toast.LENGTH_SHORT).show();
                    }

                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
        });


        // Same check, against queTime3 plus ten minutes.
        textViewRoundThree = findViewById(R.id.textView_round_three);
        textViewRoundThree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
                Date d1 = null;
                try {
                    d1 = sdf.parse(queTime3+":10");
                    Date d2 = sdf.parse(sdf.format(new Date()));

                    if (d2.after(d1)){

                        getResultApi(queTime3);

                    }else {
                        Toast.makeText(QuizActivity.this, " No Data Found", Toast.LENGTH_SHORT).show();
                    }

                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
        });


        // Same check, against queTime4 plus ten minutes.
        textViewRoundFour = findViewById(R.id.textView_round_four);
        textViewRoundFour.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
                Date d1 = null;
                try {
                    d1 = sdf.parse(queTime4+":10");
                    Date d2 = sdf.parse(sdf.format(new Date()));

                    if (d2.after(d1)){

                        getResultApi(queTime4);

                    }else {
                        Toast.makeText(QuizActivity.this, "No Data Found", Toast.LENGTH_SHORT).show();
                    }

                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
        });


        textViewWaitingMsg = findViewById(R.id.textView_waiting_msg_result);
        textViewTotalPoints = findViewById(R.id.textView_user_points);
        // Result and waiting widgets start hidden. getTimesApi and the result calls make them
        // visible once data arrives, so a failed load leaves them hidden.
        textViewWaitingMsg.setVisibility(View.INVISIBLE);

        textViewTimerMain = findViewById(R.id.textView_timer_result);
        textViewTimerMain.setVisibility(View.INVISIBLE);

        textViewTruAns = findViewById(R.id.textView_ture_ans);
        textViewTruAns.setVisibility(View.INVISIBLE);

        textViewQuestionResult = findViewById(R.id.textView_question_result);
        textViewQuestionResult.setVisibility(View.INVISIBLE);

        textViewWinnerDetail = findViewById(R.id.textView_winner_name);
        textViewWinnerDetail.setVisibility(View.INVISIBLE);

        textViewNoData = findViewById(R.id.textView_no_data);

        imageViewQuestionBy = findViewById(R.id.imageView6_que_icon);
        imageViewQuestionBy.setVisibility(View.INVISIBLE);

        textViewExtraMsgForUser = findViewById(R.id.textView_extra_msg_for_user);
        textViewExtraMsgForUser.setVisibility(View.GONE);

        textViewResultBar = findViewById(R.id.textView_last_result_bar);
        progressBar = findViewById(R.id.progressBar_result);

        progressBarQuestion = findViewById(R.id.progressBar_question);
        progressBarQuestion.setVisibility(View.INVISIBLE);

        textViewAskByResult = findViewById(R.id.textView_ask_by_main);
        textViewAskByResult.setVisibility(View.INVISIBLE);

        textViewNoInternet = findViewById(R.id.textView_no_internet_ans);
        textViewNoInternet.setVisibility(View.INVISIBLE);

        constraintLayoutWinnerName = findViewById(R.id.costraintLayout_winner_name);
        constraintLayoutWinnerName.setVisibility(View.INVISIBLE);

        constraintLayoutResultQuestion = findViewById(R.id.constraint_layout_question_result);
        constraintLayoutResultQuestion.setVisibility(View.INVISIBLE);

        constraintLayoutUserPoints = findViewById(R.id.constraint_user_points);

        // Tapping the points area opens the profile screen, the same target as the drawer's
        // profile entry.
        constraintLayoutUserPoints.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent  i = new Intent(QuizActivity.this,ProfileActivity.class);
                startActivity(i);
            }
        });

        constraintLayoutMain = findViewById(R.id.main_container);
        constraintLayoutQuestion = findViewById(R.id.question_container);
        imageViewWinner = findViewById(R.id.imageView_winner);
        imageViewUser = findViewById(R.id.imageView_user_quiz);
        
        textViewPostAlertMsg = findViewById(R.id.textView_post_alert_msg);

        textViewQuestion = findViewById(R.id.textView_question);
        radioGroupOption = findViewById(R.id.radioGroup_option);

        // Maps the checked radio id to an option number from 1 to 4. When clearCheck runs,
        // checkedId is -1, which matches none of the branches, so selectedAns keeps its value;
        // getQuestionApi therefore resets it to -1 itself after clearing.
        radioGroupOption.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {

                if (checkedId == R.id.radioButton_option_1 ){
                    selectedAns = 1;

                }

                if (checkedId == R.id.radioButton_option_2 ){
                    selectedAns = 2;
                }

                if (checkedId == R.id.radioButton_option_3 ){
                    selectedAns = 3;
                }

                if (checkedId == R.id.radioButton_option_4 ){
                    selectedAns = 4;
                }
            }
        });

        radioButtonOption1 = findViewById(R.id.radioButton_option_1);
        radioButtonOption2 = findViewById(R.id.radioButton_option_2);
        radioButtonOption3 = findViewById(R.id.radioButton_option_3);
        radioButtonOption4 = findViewById(R.id.radioButton_option_4);

        textViewTimer = findViewById(R.id.textView_timer_question);

        buttonSubmitAns = findViewById(R.id.button_subimt_answer);
        buttonSubmitAns.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Submission needs a chosen option. While selectedAns is still -1, only a toast is
                // shown and the question stays open.
                if (selectedAns == -1){
                    Toast.makeText(QuizActivity.this, "Please select your answer", Toast.LENGTH_SHORT).show();

                }else {
                    // Disabled first so a second tap cannot submit again. getQuestionApi
                    // re-enables it for the next question.
                    buttonSubmitAns.setEnabled(false);
                    // Cancelling the answer countdown stops its onFinish, which would otherwise
                    // switch layouts and reload the schedule at the deadline.
                    countDownTimerToAns.cancel();
                    textViewWaitingMsg.setText(getString(R.string.time_left_for_result));
                    // Counts down to the same moment the answer countdown was aiming at. Example:
                    // round hour 15 and timeToGiveAns 10 give today 15:10:00, so tapping at
                    // 15:04:30 starts a result countdown of 330,000 ms, shown as 00:05:30. Because
                    // the timer field is shared, this replaces the answer countdown.
                    startCounterToResult(timeLeftForResult(questionTimeInHour,timeToGiveAns) - System.currentTimeMillis());
                    constraintLayoutQuestion.setVisibility(View.GONE);
                    constraintLayoutMain.setVisibility(View.VISIBLE);
                    progressBarQuestion.setVisibility(View.INVISIBLE);
                    // The answer is posted after the layouts are switched, so the result countdown
                    // runs whatever the server replies.
                    submitAnsApi(questionTimeInHour);
                }
            }
        });

        buttonPostQuestion = findViewById(R.id.button_post_question);
        // Hidden until getUserDetails reports the user as a member.
        buttonPostQuestion.setVisibility(View.GONE);

        buttonPostQuestion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("http://quizportal.example/one_question/member_login.php"));
                startActivity(i);
            }
        });

        buttonIslamicPaper = findViewById(R.id.button_islamic_paper);
        // Hidden until getResultApi or getYesterdayResult shows a result.
        buttonIslamicPaper.setVisibility(View.GONE);

        buttonIslamicPaper.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("http://quizportal.example/one_question/islamic_paper.php"));
                startActivity(i);
            }
        });

        buttonViewAllAns = findViewById(R.id.button_all_ans);
        // Invisible until a result has filled users and totalGivenAns.
        buttonViewAllAns.setVisibility(View.INVISIBLE);
        buttonViewAllAns.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent i = new Intent(QuizActivity.this,OtherUserActivity.class);
                // putParcelableArrayListExtra takes the whole list, which requires User to be
                // Parcelable. The list and the total are sent under the "users" and "totalAns"
                // keys.
                i.putParcelableArrayListExtra("users",users);
                i.putExtra("totalAns",totalGivenAns);
                startActivity(i);
            }
        });

        final SwipeRefreshLayout swipeRefreshLayout = findViewById(R.id.swipe_refresh_result);
        swipeRefreshLayout.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        // Pull-to-refresh calls onResume directly, re-running the network check
                        // and the whole user → times → result chain. The refresh spinner is
                        // stopped at once, not when those requests finish.
                        onResume();
                        swipeRefreshLayout.setRefreshing(false);
                    }
                }
        );

        // save which questions have been asked today
        TodayDate_String = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        // A stored date other than today means the saved round flags are from an earlier day.
        // Today's date is then stored and all four flags cleared, so every round's question can be
        // fetched again; later launches on the same day reset nothing.
        if (!AppSettingsPref.getStringValue(QuizActivity.this,AppSettingsPref.KEY_TODAY_DATE_AND_TIME).equals(TodayDate_String)){
            AppSettingsPref.saveString(QuizActivity.this,AppSettingsPref.KEY_TODAY_DATE_AND_TIME,TodayDate_String);
            // ================== reset first second third and forth question flags for new day
            AppSettingsPref.saveBoolean(QuizActivity.this,AppSettingsPref.IS_FIRST_QUESTION_ASKED_BEFORE,false);
            AppSettingsPref.saveBoolean(QuizActivity.this,AppSettingsPref.IS_SECOND_QUESTION_ASKED_BEFORE,false);
            AppSettingsPref.saveBoolean(QuizActivity.this,AppSettingsPref.IS_THIRD_QUESTION_ASKED_BEFORE,false);
            AppSettingsPref.saveBoolean(QuizActivity.this,AppSettingsPref.IS_FORTH_QUESTION_ASKED_BEFORE,false);
        }
    }

    // ================================================================================== logout
    private  void logout(){
        // Posts the user id to the logout action. Nothing local changes unless the reply succeeds
        // and carries responseMessage.
        RequestParams params = new RequestParams();

        params.put("user_id", userId);

        APIRestClient.post(this, "/auth_api.php?action=logout_user", params, new JsonHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, cz.msebera.android.httpclient.Header[] headers, JSONObject response) {
                if (response != null) {
                    try {
                        String responseMessage = response.getString("responseMessage");
                        Toast.makeText(QuizActivity.this, responseMessage, Toast.LENGTH_LONG).show();
                        // The saved login flag is cleared only after the server message was read.
                        // A reply without responseMessage throws before this line, and the user
                        // stays signed in.
                        AppSettingsPref.saveBoolean(QuizActivity.this,AppSettingsPref.IS_USER_LOGIN,false);
                        Intent i = new Intent(QuizActivity.this,LoginActivity.class);
                        startActivity(i);
                        finish();
                    } catch (JSONException e) {
                        e.printStackTrace();
                        progressBar.setVisibility(View.INVISIBLE);

                    }
                }
                // The spinner is hidden on every success path, including a null response body.
                progressBar.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onFailure(int statusCode, cz.msebera.android.httpclient.Header[] headers, Throwable throwable, JSONObject response) {
                // Failure with a JSON body: the server's responseMessage is shown if present;
                // otherwise only the spinner is hidden.
                if (response != null) {
                    try {
                        String responseMessage = response.getString("responseMessage");
                        Toast.makeText(QuizActivity.this, responseMessage, Toast.LENGTH_LONG).show();
                        progressBar.setVisibility(View.INVISIBLE);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        progressBar.setVisibility(View.INVISIBLE);

                    }
                }
                progressBar.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onFailure(int statusCode, cz.msebera.android.httpclient.Header[] headers, String res, Throwable t) {
                // Failure whose body is not JSON: the raw body text is shown as the toast.
                Toast.makeText(QuizActivity.this, res, Toast.LENGTH_LONG).show();
                progressBar.setVisibility(View.INVISIBLE);

            }
        });
    }
    // ================================================================================== logout

    @Override
    protected void onResume() {
        super.onResume();

        // The user id is re-read on every resume and defaults to 0, so an id saved by another
        // screen is picked up.
        userId = AppSettingsPref.getIntValue(QuizActivity.this,AppSettingsPref.USER_ID_KEY,0);

        // Without a connected network, only the no-internet notice is shown. No quiz data is
        // requested, and any timers already started keep running.
        if (!isNetworkAvailable()){
            textViewNoInternet.setVisibility(View.VISIBLE);

        }else {

            // With a connection, the notice is removed and getUserDetails starts the request chain
            // that ends in getTimesApi.
            textViewNoInternet.setVisibility(View.GONE);

            // ======================================== get user info
            getUserDetails(userId);
            // ======================================== get user info
        }
    }

    // ================================================================= user detail
    private void getUserDetails(final  int userId){

        // The spinner stays up while this step of the chain runs; each handler below hides it
        // again.
        progressBar.setVisibility(View.VISIBLE);

        RequestParams params = new RequestParams();
        params.put("user_id", userId);

        // Posts user_id to get_user_detail. All fields come from responseContent, and a missing
        // key throws JSONException, which skips everything after it, including the getTimesApi
        // call.
        APIRestClient.post(this, "/auth_api.php?action=get_user_detail", params, new JsonHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, cz.msebera.android.httpclient.Header[] headers, JSONObject response) {
                if (response != null) {
                    try {
                        JSONObject jsonObject = response.getJSONObject("responseContent");

                        boolean user = jsonObject.getBoolean("user");

                        // A false "user" value clears the saved login flag, opens LoginActivity
                        // and finishes this activity.
                        if (!user){
                            AppSettingsPref.saveBoolean(QuizActivity.this,AppSettingsPref.IS_USER_LOGIN,false);
                            Intent i = new Intent(QuizActivity.this,LoginActivity.class);
                            startActivity(i);
                            finish();

                        }

                        int id = jsonObject.getInt("id");

                        int isMember = jsonObject.getInt("is_member");
                        // is_member is an integer, and only the value 1 counts as membership. The
                        // result is stored and controls whether buttonPostQuestion is shown.
                        boolean memberValue = (isMember == 1);
                        AppSettingsPref.saveBoolean(QuizActivity.this,AppSettingsPref.IS_MEMBER_KEY,memberValue);

                        if (memberValue){
                            buttonPostQuestion.setVisibility(View.VISIBLE);

                        }else {
                            buttonPostQuestion.setVisibility(View.GONE);

                        }

                        String userFirstName = jsonObject.getString("first_name");
                        String userLastName = jsonObject.getString("last_name");
                        // Stored under USER_NAME_KEY as first and last name joined by one space.
                        AppSettingsPref.saveString(QuizActivity.this,AppSettingsPref.USER_NAME_KEY,userFirstName + " " + userLastName);

                        String gender = jsonObject.getString("gender");

                        String userMobile = jsonObject.getString("mobile_no");
                        AppSettingsPref.saveString(QuizActivity.this,AppSettingsPref.MOBILE_NO_KEY,userMobile);

                        String city = jsonObject.getString("city");
                        String state = jsonObject.getString("state");

                        // Kept in the field so that getTimesApi can show it as the points total
                        // once the schedule arrives.
                        totalEarning = jsonObject.getInt("total_earning");

                        String extraMsgForUser = jsonObject.getString("extra_msg_for_user");
                        // An empty extra_msg_for_user hides the notice; any other text is shown in
                        // it.
                        if (!extraMsgForUser.equals("")){
                            textViewExtraMsgForUser.setText(extraMsgForUser);
                            textViewExtraMsgForUser.setVisibility(View.VISIBLE);

                        }else {
                            textViewExtraMsgForUser.setVisibility(View.GONE);

                        }

                        String userImage = jsonObject.getString("profile_pic");

                        // set user icon
                        String imagePath = APIRestClient.IMAGE_PREFIX + userImage;
                        // The profile picture path is appended to APIRestClient.IMAGE_PREFIX and
                        // loaded by Glide, with a half-size thumbnail first and the default user
                        // drawable as placeholder.
                        Glide.with(QuizActivity.this)
                                .load(imagePath)
                                .thumbnail(0.5f)
                                .placeholder(R.drawable.user)
                                .into(imageViewUser);


                        boolean isFeePaid = jsonObject.getBoolean("paper_fee_paid");

                        // The schedule is requested only after the user details parsed up to this
                        // point, so the round countdowns depend on this reply.
                        getTimesApi();

                        progressBar.setVisibility(View.INVISIBLE);

                    } catch (JSONException e) {
                        e.printStackTrace();
                        progressBar.setVisibility(View.INVISIBLE);

                    }
                }
                progressBar.setVisibility(View.INVISIBLE);
            }

            // Failure with a JSON body shows responseMessage when present.
            @Override
            public void onFailure(int statusCode, cz.msebera.android.httpclient.Header[] headers, Throwable throwable, JSONObject response) {
                if (response != null) {
                    try {
                        String responseMessage = response.getString("responseMessage");
                        Toast.makeText(QuizActivity.this, responseMessage, Toast.LENGTH_LONG).show();
                        progressBar.setVisibility(View.INVISIBLE);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        progressBar.setVisibility(View.INVISIBLE);

                    }
                }
                progressBar.setVisibility(View.INVISIBLE);
            }

            // Failure with a non-JSON body shows its raw text.
            @Override
            public void onFailure(int statusCode, cz.msebera.android.httpclient.Header[] headers, String res, Throwable t) {
                Toast.makeText(QuizActivity.this, res, Toast.LENGTH_LONG).show();
                progressBar.setVisibility(View.INVISIBLE);

            }
        });
    }
    // ================================================================================== user detail


    // ================================================================================== times
    private void getTimesApi(){

        // Loads the round schedule and restarts everything time-based: the question countdown, the
        // result display and the daily alarms. It is called from getUserDetails and again when an
        // answer countdown ends.
        progressBar.setVisibility(View.VISIBLE);

        APIRestClient.get("/auth_api.php?action=get_times", null, new JsonHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, cz.msebera.android.httpclient.Header[] headers, JSONObject response) {
                if (response != null) {
                    try {

                        JSONObject jsonObject = response.getJSONObject("responseContent");

                        // question_time_in_hour is the hour the countdown runs to. The four
                        // question_time_N values replace the default round hours, and
                        // time_to_give_ans is the minute at which that round's answers close.
                        questionTimeInHour = jsonObject.getInt("question_time_in_hour");

                        questionFrom = jsonObject.getString("question_from");

                        queTime1 = jsonObject.getInt("question_time_1");
                        queTime2 = jsonObject.getInt("question_time_2");
                        queTime3 = jsonObject.getInt("question_time_3");
                        queTime4 = jsonObject.getInt("question_time_4");

                        timeToGiveAns = jsonObject.getInt("time_to_give_ans");


                        int askById = jsonObject.getInt("question_post_by_id");

                        String askByFirstName = jsonObject.getString("question_post_by_f_name");
                        String askByLastName = jsonObject.getString("question_post_by_l_name");

                        String askByImage = jsonObject.getString("question_post_by_image");

                        // ========= set ask by image
                        String imagePath = APIRestClient.IMAGE_PREFIX + askByImage;
                        // The question author's picture is loaded here, ahead of any result.
                        // getResultApi may later replace it with the result's author picture.
                        Glide.with(QuizActivity.this)
                                .load(imagePath)
                                .thumbnail(0.5f)
                                .placeholder(R.drawable.user)
                                .into(imageViewQuestionBy);

                        // ================================================ waiting for question
                        long timeLeftInMillis = timeLeft(questionTimeInHour);
                        // timeLeft returns today's epoch millis at the round hour, so subtracting
                        // now gives the countdown length. Example: round hour 15 at 14:00:00 gives
                        // 3,600,000 ms, shown as 01:00:00. If that hour has already passed today
                        // the value is negative, and CountDownTimer runs onFinish as soon as it
                        // starts.
                        timeLeftInMillis = timeLeftInMillis - System.currentTimeMillis();

                        // ================ time convert 24 hour time to 12 hour time
                        int tempTime = questionTimeInHour;
                        // Converts the hour for display only: 15 becomes 3, while 12 and smaller
                        // hours are kept, so 12 is shown as 12:00.
                        if (questionTimeInHour > 12 ){
                            tempTime = questionTimeInHour - 12;
                        }
                        // ================ time convert 24 hour time to 12 hour time

                        textViewWaitingMsg.setText(getString(R.string.question_will_ask_at) + " " + tempTime+":00 pm \n\n" + getString(R.string.today_question_from) + " " + questionFrom);
                        // The message combines the converted hour with the question_from text. It
                        // is replaced by the result-countdown text when a timer hands over.
                        textViewWaitingMsg.setVisibility(View.VISIBLE);

                        progressBar.setVisibility(View.INVISIBLE);

                        textViewTimerMain.setVisibility(View.VISIBLE);

                        // Round 1 uses its hour as is, while rounds 2-4 subtract 12. With the
                        // defaults 12, 15, 18 and 20, the labels read 12:00, 3:00, 6:00 and 8:00
                        // PM.
                        textViewRoundOne.setText("Round 1 : " + queTime1 +":00 PM");
                        textViewRoundTwo.setText("Round 2 : " + (queTime2-12) +":00 PM");
                        textViewRoundThree.setText("Round 3 : " + (queTime3-12) +":00 PM");
                        textViewRoundFour.setText("Round 4 : " + (queTime4-12) +":00 PM");

                        // Restarting here cancels any earlier question countdown, so repeated
                        // resumes leave one question timer running.
                        startCounterToQuestion(timeLeftInMillis,questionTimeInHour);
                        // ================================================ waiting for question


                        // ================================================ waiting for result
                        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
                        // Each round's result becomes available at its hour plus ten minutes. All
                        // four times and the current time are parsed with the same HH:mm format,
                        // so only the time of day is compared.
                        Date d1 = sdf.parse(queTime1+ ":10");
                        Date d2 = sdf.parse(queTime2+ ":10");
                        Date d3 = sdf.parse(queTime3+ ":10");
                        Date d4 = sdf.parse(queTime4+ ":10");

                        // Get current time
                        Date d5 = sdf.parse(sdf.format(new Date()));

                        // totalEarning holds the value from the latest getUserDetails reply.
                        textViewTotalPoints.setText(totalEarning + "");

                        // Checks the latest round first, so the newest result already due is
                        // shown. Example with the defaults at 19:00: 19:00 is not after 20:10 but
                        // is after 18:10, so getResultApi(18) runs. Before 12:10, or at exactly
                        // 12:10, no round qualifies and the previous day's last round is requested
                        // instead. Alarms are set afterwards in every branch once parsing
                        // succeeded.
                        if (d5.after(d4)) {

                            getResultApi(queTime4);

                        }else if (d5.after(d3)) {

                            getResultApi(queTime3);

                        }else if (d5.after(d2)) {

                            getResultApi(queTime2);

                        }else if (d5.after(d1)) {

                            getResultApi(queTime1);

                        }else {
                            // yesterday result
                            getYesterdayResult();
                        }
                        // ================================================ waiting for result

                        // ============================================================ set notifications
                        setNotifications();
                        // ============================================================ set notifications


                    } catch (JSONException e) {
                        e.printStackTrace();
                        progressBar.setVisibility(View.INVISIBLE);

                    } catch (ParseException e) {
                        // A parse failure skips the result request and the alarm setup; the
                        // spinner is still hidden just below.
                        e.printStackTrace();
                    }
                }
                progressBar.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onFailure(int statusCode, cz.msebera.android.httpclient.Header[] headers, Throwable throwable, JSONObject response) {
                if (response != null) {
                    try {
                        String responseMessage = response.getString("responseMessage");
                        Toast.makeText(QuizActivity.this, responseMessage, Toast.LENGTH_LONG).show();
                        progressBar.setVisibility(View.INVISIBLE);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        progressBar.setVisibility(View.INVISIBLE);

                    }
                }
                progressBar.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onFailure(int statusCode, cz.msebera.android.httpclient.Header[] headers, String res, Throwable t) {
                Toast.makeText(QuizActivity.this, res, Toast.LENGTH_LONG).show();
                progressBar.setVisibility(View.INVISIBLE);

            }
        });
    }
    // ================================================================================== times

    // ================================================ set notifications
    private void setNotifications(){

        // Schedules four daily repeating wake-up alarms, one at each round hour with minute and
        // second zeroed, each delivering a broadcast to MyReceiver. Request codes 100, 200, 300
        // and 400 keep the four PendingIntents distinct. With FLAG_UPDATE_CURRENT and the same
        // code, a later call reuses the same PendingIntent, and AlarmManager replaces its earlier
        // alarm rather than adding another.
        PendingIntent pendingIntent;
        AlarmManager alarmManager;

        // One Calendar is reused for all four rounds. Each block overwrites hour, minute and
        // second, and the date stays today.
        Calendar dateCalendar = Calendar.getInstance();

        // ====================== round 1 pendingintent request code 100
        dateCalendar.set(Calendar.HOUR_OF_DAY, queTime1);
        dateCalendar.set(Calendar.MINUTE, 0);
        dateCalendar.set(Calendar.SECOND, 0);

        long alarmStartTime = dateCalendar.getTimeInMillis();
        // An hour that has already passed today starts tomorrow instead. Example: at 14:00 with
        // queTime1 = 12, today's 12:00:00 is in the past, so one day is added; the first alarm
        // fires tomorrow at 12:00 and then every 24 hours.
        if (alarmStartTime < System.currentTimeMillis()) {
            alarmStartTime += AlarmManager.INTERVAL_DAY;
        }

        Intent myIntent = new Intent(this,
                MyReceiver.class);

        pendingIntent = PendingIntent.getBroadcast(this, 100,
                myIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        // RTC_WAKEUP uses wall-clock time and wakes the device, and INTERVAL_DAY repeats the
        // broadcast every day.
        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, alarmStartTime,
                AlarmManager.INTERVAL_DAY, pendingIntent);
        // ====================== round 1 pendingintent request code 100

        // ====================== round 2 pendingintent request code 200
        dateCalendar.set(Calendar.HOUR_OF_DAY, queTime2);
        // Same steps for round two, with request code 200.
        dateCalendar.set(Calendar.MINUTE, 0);
        dateCalendar.set(Calendar.SECOND, 0);

        long alarmStartTime2 = dateCalendar.getTimeInMillis();
        if (alarmStartTime2 < System.currentTimeMillis()) {
            alarmStartTime2 += AlarmManager.INTERVAL_DAY;
        }

        Intent myIntent2 = new Intent(this,
                MyReceiver.class);

        pendingIntent = PendingIntent.getBroadcast(this, 200,
                myIntent2, PendingIntent.FLAG_UPDATE_CURRENT);

        alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, alarmStartTime2,
                AlarmManager.INTERVAL_DAY, pendingIntent);
        // ====================== round 2 pendingintent request code 200

        // ====================== round 3 pendingintent request code 300
        dateCalendar.set(Calendar.HOUR_OF_DAY, queTime3);
        // Round three, with request code 300.
        dateCalendar.set(Calendar.MINUTE, 0);
        dateCalendar.set(Calendar.SECOND, 0);

        long alarmStartTime3 = dateCalendar.getTimeInMillis();
        if (alarmStartTime3 < System.currentTimeMillis()) {
            alarmStartTime3 += AlarmManager.INTERVAL_DAY;
        }

        Intent myIntent3 = new Intent(this,
                MyReceiver.class);

        pendingIntent = PendingIntent.getBroadcast(this, 300,
                myIntent3, PendingIntent.FLAG_UPDATE_CURRENT);

        alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, alarmStartTime3,
                AlarmManager.INTERVAL_DAY, pendingIntent);
        // ====================== round 3 pendingintent request code 300

        // ====================== round 4 pendingintent request code 400
        dateCalendar.set(Calendar.HOUR_OF_DAY, queTime4);
        // Round four, with request code 400.
        dateCalendar.set(Calendar.MINUTE, 0);
        dateCalendar.set(Calendar.SECOND, 0);

        long alarmStartTime4 = dateCalendar.getTimeInMillis();
        if (alarmStartTime4 < System.currentTimeMillis()) {
            alarmStartTime4 += AlarmManager.INTERVAL_DAY;
        }

        Intent myIntent4 = new Intent(this,
                MyReceiver.class);

        pendingIntent = PendingIntent.getBroadcast(this, 400,
                myIntent4, PendingIntent.FLAG_UPDATE_CURRENT);

        alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, alarmStartTime4,
                AlarmManager.INTERVAL_DAY, pendingIntent);
        // ====================== round 4 pendingintent request code 400

    }
    // ================================================ set notifications





    private void startCounterToAns(long millisInput) {
        // Shows the time left to answer in the question layout. Cancelling first through the
        // shared timer field also stops a running result countdown.
        if (countDownTimerToAns != null) {
            countDownTimerToAns.cancel();
        }
        // Ticks every 1000 ms. The length is the milliseconds from now to the answer deadline,
        // computed by the caller.
        countDownTimerToAns = new CountDownTimer(millisInput, 1000) {

            public void onTick(long millisUntilFinished) {

                // Formats the remaining time as HH:mm:ss. Example: 3,723,000 ms gives 1 hour, 62
                // minutes mod 60 = 2 and 3,723 seconds mod 60 = 3, shown as 01:02:03. Hours are
                // not wrapped, so 26 hours shows as 26.
                remainingTimeString = String.format("%02d:%02d:%02d",
                        TimeUnit.MILLISECONDS.toHours(millisUntilFinished),
                        TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished) % TimeUnit.HOURS.toMinutes(1),
                        TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) % TimeUnit.MINUTES.toSeconds(1));

                textViewTimer.setText(remainingTimeString);
            }

            // Reached when the deadline passes without a submit, since a submit cancels this
            // timer. The question is hidden and the schedule reloaded, which restarts the
            // countdowns and shows whichever result is due.
            public void onFinish() {

                constraintLayoutQuestion.setVisibility(View.GONE);
                constraintLayoutMain.setVisibility(View.VISIBLE);
                getTimesApi();
            }
        };

        countDownTimerToAns.start();
    }


    /**
     * Counts down on the main timer text to the moment the round result is due, then loads that
     * round's result.
     */
    private void startCounterToResult(long millisInput) {
        // Uses the same field as the answer countdown, so starting the result countdown cancels
        // the answer countdown.
        if (countDownTimerToAns != null) {
            countDownTimerToAns.cancel();
        }
        countDownTimerToAns = new CountDownTimer(millisInput, 1000) {

            public void onTick(long millisUntilFinished) {

                remainingTimeString = String.format("%02d:%02d:%02d",
                        TimeUnit.MILLISECONDS.toHours(millisUntilFinished),
                        TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished) % TimeUnit.HOURS.toMinutes(1),
                        TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) % TimeUnit.MINUTES.toSeconds(1));

                textViewTimerMain.setText(remainingTimeString);
            }

            public void onFinish() {

                // Uses the field questionTimeInHour as it stands when the timer ends; getTimesApi
                // may have changed it in the meantime.
                getResultApi(questionTimeInHour);
            }
        };

        countDownTimerToAns.start();
    }


    /**
     * Returns true only when an active network exists and is connected. With no active network, it
     * returns false.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }


    // ================================================================================== result
    private void getResultApi(final  int questionTimeInHour){

        // Loads and shows the result for the round that starts at the given hour: the question,
        // the correct answer, its reference, the listed winner and the answer list of all users.
        progressBar.setVisibility(View.VISIBLE);

        // The hour travels as a query parameter; for example, 18 gives
        // action=get_result&question_time=18.
        String url = "/auth_api.php?action=get_result&question_time=" + questionTimeInHour;

        APIRestClient.get(url, null, new JsonHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, cz.msebera.android.httpclient.Header[] headers, JSONObject response) {
                if (response != null) {
                    try {

                        // The parameter shadows the field of the same name, so the heading is
                        // chosen from the requested hour. If two rounds share an hour, the later
                        // label wins; an hour that matches no round leaves the heading unchanged.
                        if (questionTimeInHour == queTime1){
                            textViewResultBar.setText(getString(R.string.result_of) + " Round 1");
                        }

                        if (questionTimeInHour == queTime2){
                            textViewResultBar.setText(getString(R.string.result_of) + " Round 2");
                        }

                        if (questionTimeInHour == queTime3){
                            textViewResultBar.setText(getString(R.string.result_of) + " Round 3");
                        }

                        if (questionTimeInHour == queTime4){
                            textViewResultBar.setText(getString(R.string.result_of) + " Round 4");
                        }

                        // Each getString and getInt below throws JSONException on a missing key,
                        // which stops the update partway. Views set before that point keep their
                        // new values.
                        JSONObject jsonObject = response.getJSONObject("responseContent");

                        String Question = jsonObject.getString("question");

                        String truAns = jsonObject.getString("true_ans");

                        String askByFirstName = jsonObject.getString("aks_by_f_name");
                        String askByLastName = jsonObject.getString("aks_by_l_name");

                        // set ask by image
                        String askByImage = jsonObject.getString("ask_by_image");
                        // Images load only when the value is not the text "null", which is what
                        // getString returns for a JSON null; otherwise the previous picture stays.
                        if (askByImage != null && !"null".equals(askByImage)){
                            String imagePath = APIRestClient.IMAGE_PREFIX + askByImage;
                            Glide.with(QuizActivity.this)
                                    .load(imagePath)
                                    .thumbnail(0.5f)
                                    .placeholder(R.drawable.user)
                                    .into(imageViewQuestionBy);
                        }

                        textViewAskByResult.setText(getString(R.string.ask_by) + " " + askByFirstName + " " + askByLastName);
                        textViewAskByResult.setVisibility(View.VISIBLE);

                        String userFirstName = jsonObject.getString("first_name");
                        String userLastName = jsonObject.getString("last_name");

                        String city = jsonObject.getString("city");
                        String state = jsonObject.getString("state");
                        // This local userId shadows the field, so reading the winner's id does not
                        // change the signed-in user's id.
                        int userId = jsonObject.getInt("user_id");
                        int userPoints = jsonObject.getInt("earning");

                        String profilePic = jsonObject.getString("profile_pic");

                        // set user image
                        if (profilePic != null && !"null".equals(profilePic)){
                            String imagePath = APIRestClient.IMAGE_PREFIX + profilePic;
                            Glide.with(QuizActivity.this)
                                    .load(imagePath)
                                    .thumbnail(0.5f)
                                    .placeholder(R.drawable.user)
                                    .into(imageViewWinner);
                        }

                        String refText = jsonObject.getString("answer_reference");

                        JSONArray jsonArray = jsonObject.getJSONArray("other_users");

                        // The list is emptied before refilling so that only this result's entries
                        // remain. A parse error partway through the loop leaves it partly filled.
                        users.clear();
                        if (jsonArray.length() > 0){

                            for (int i = 0;i < jsonArray.length();i++){
                                JSONObject jsonObj2 = jsonArray.getJSONObject(i);

                                int otherId = jsonObj2.getInt("user_id");

                                String otherFirstName = jsonObj2.getString("first_name");
                                String otherLastName = jsonObj2.getString("last_name");
                                String otherCity = jsonObj2.getString("city");
                                String otherState = jsonObj2.getString("state");
                                int earning = jsonObj2.getInt("total_earning");
                                String otherAnsTime = jsonObj2.getString("time_of_ans");
                                boolean isTure = jsonObj2.getBoolean("is_true");
                                String otherUserImage = jsonObj2.getString("user_image");

                                // Each entry's name is the first and last name joined by a space.
                                users.add(new User(otherId,otherFirstName+ " " + otherLastName,
                                        "","",otherCity,otherState,earning,otherAnsTime,isTure,otherUserImage));
                            }
                        }

                        // Read after the loop, so a failure in the list leaves the previous total
                        // in place.
                        totalGivenAns = jsonObject.getInt("total_given_ans");

                        // Showing a result hides the no-data notice and reveals every result
                        // widget, including buttonIslamicPaper and the view-all button.
                        textViewNoData.setVisibility(View.INVISIBLE);
                        textViewQuestionResult.setVisibility(View.VISIBLE);
                        textViewTruAns.setVisibility(View.VISIBLE);
                        constraintLayoutResultQuestion.setVisibility(View.VISIBLE);
                        constraintLayoutWinnerName.setVisibility(View.VISIBLE);
                        buttonViewAllAns.setVisibility(View.VISIBLE);
                        buttonIslamicPaper.setVisibility(View.VISIBLE);
                        textViewWinnerDetail.setVisibility(View.VISIBLE);
                        imageViewQuestionBy.setVisibility(View.VISIBLE);

                        textViewQuestionResult.setText(Question);
                        textViewTruAns.setText(getString(R.string.ture_ans_is) + " '" + truAns + "'" + "\n\n" + getString(R.string.ans_reference) + " " + refText);
                        textViewWinnerDetail.setText(userFirstName + " " + userLastName +"\n(" + city + ", " + state + ")");

                        // For the last round, the waiting message and the main timer are removed;
                        // for earlier rounds they stay visible.
                        if (questionTimeInHour == queTime4){
                            textViewWaitingMsg.setVisibility(View.GONE);
                            textViewTimerMain.setVisibility(View.GONE);

                        }

                        progressBar.setVisibility(View.INVISIBLE);

                    } catch (JSONException e) {
                        e.printStackTrace();
                        progressBar.setVisibility(View.INVISIBLE);

                    }
                }
                progressBar.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onFailure(int statusCode, cz.msebera.android.httpclient.Header[] headers, Throwable throwable, JSONObject response) {
                if (response != null) {
                    try {
                        String responseMessage = response.getString("responseMessage");
                        Toast.makeText(QuizActivity.this, responseMessage, Toast.LENGTH_LONG).show();
                        progressBar.setVisibility(View.INVISIBLE);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        progressBar.setVisibility(View.INVISIBLE);

                    }
                }
                progressBar.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onFailure(int statusCode, cz.msebera.android.httpclient.Header[] headers, String res, Throwable t) {
                Toast.makeText(QuizActivity.this, res, Toast.LENGTH_LONG).show();
                progressBar.setVisibility(View.INVISIBLE);

            }
        });
    }
    // ================================================================================== result


    // ================================> get yesterday result
    private void getYesterdayResult(){

        // Follows the same display steps as getResultApi, but for the previous day's final round,
        // requested from get_last_night_result with no hour parameter.
        progressBar.setVisibility(View.VISIBLE);

        APIRestClient.get("/auth_api.php?action=get_last_night_result", null, new JsonHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, cz.msebera.android.httpclient.Header[] headers, JSONObject response) {
                if (response != null) {
                    try {

                        // The heading is fixed to the previous day's round 4 instead of being
                        // derived from an hour.
                        textViewResultBar.setText(getString(R.string.result_of) + " Round 4 (Yesterday)");

                        JSONObject jsonObject = response.getJSONObject("responseContent");

                        String Question = jsonObject.getString("question");

                        String truAns = jsonObject.getString("true_ans");

                        String askByFirstName = jsonObject.getString("aks_by_f_name");
                        String askByLastName = jsonObject.getString("aks_by_l_name");

                        // set ask by image
                        String askByImage = jsonObject.getString("ask_by_image");
                        if (askByImage != null && !"null".equals(askByImage)){
                            String imagePath = APIRestClient.IMAGE_PREFIX + askByImage;
                            Glide.with(QuizActivity.this)
                                    .load(imagePath)
                                    .thumbnail(0.5f)
                                    .placeholder(R.drawable.user)
                                    .into(imageViewQuestionBy);
                        }

                        textViewAskByResult.setText(getString(R.string.ask_by) + " " + askByFirstName + " " + askByLastName);
                        textViewAskByResult.setVisibility(View.VISIBLE);

                        String userFirstName = jsonObject.getString("first_name");
                        String userLastName = jsonObject.getString("last_name");

                        String city = jsonObject.getString("city");
                        String state = jsonObject.getString("state");
                        int userId = jsonObject.getInt("user_id");
                        int userPoints = jsonObject.getInt("earning");

                        String profilePic = jsonObject.getString("profile_pic");

                        // set user image
                        if (profilePic != null && !"null".equals(profilePic)){
                            String imagePath = APIRestClient.IMAGE_PREFIX + profilePic;
                            Glide.with(QuizActivity.this)
                                    .load(imagePath)
                                    .thumbnail(0.5f)
                                    .placeholder(R.drawable.user)
                                    .into(imageViewWinner);
                        }

                        String refText = jsonObject.getString("answer_reference");

                        JSONArray jsonArray = jsonObject.getJSONArray("other_users");

                        // Same list refill as in getResultApi; the view-all button then shows the
                        // previous day's answers.
                        users.clear();
                        if (jsonArray.length() > 0){

                            for (int i = 0;i < jsonArray.length();i++){
                                JSONObject jsonObj2 = jsonArray.getJSONObject(i);

                                int otherId = jsonObj2.getInt("user_id");

                                String otherFirstName = jsonObj2.getString("first_name");
                                String otherLastName = jsonObj2.getString("last_name");
                                String otherCity = jsonObj2.getString("city");
                                String otherState = jsonObj2.getString("state");
                                int earning = jsonObj2.getInt("total_earning");
                                String otherAnsTime = jsonObj2.getString("time_of_ans");
                                boolean isTure = jsonObj2.getBoolean("is_true");
                                String otherUserImage = jsonObj2.getString("user_image");

                                users.add(new User(otherId,otherFirstName + " " + otherLastName,
                                        "","",otherCity,otherState,earning,otherAnsTime,isTure,otherUserImage));
                            }
                        }

                        totalGivenAns = jsonObject.getInt("total_given_ans");

                        textViewNoData.setVisibility(View.INVISIBLE);
                        textViewQuestionResult.setVisibility(View.VISIBLE);
                        textViewTruAns.setVisibility(View.VISIBLE);
                        constraintLayoutResultQuestion.setVisibility(View.VISIBLE);
                        constraintLayoutWinnerName.setVisibility(View.VISIBLE);
                        buttonViewAllAns.setVisibility(View.VISIBLE);
                        buttonIslamicPaper.setVisibility(View.VISIBLE);
                        textViewWinnerDetail.setVisibility(View.VISIBLE);
                        imageViewQuestionBy.setVisibility(View.VISIBLE);

                        textViewQuestionResult.setText(Question);
                        textViewTruAns.setText(getString(R.string.ture_ans_is) + " '" + truAns + "'" + "\n\n" + getString(R.string.ans_reference) + " " + refText);
                        textViewWinnerDetail.setText(userFirstName + " " + userLastName +"\n(" + city + ", " + state + ")");

                        // Here questionTimeInHour is the field from the schedule, not a parameter,
                        // so the waiting widgets are hidden only when today's countdown targets
                        // the last round.
                        if (questionTimeInHour == queTime4){
                            textViewWaitingMsg.setVisibility(View.GONE);
                            textViewTimerMain.setVisibility(View.GONE);

                        }

                        progressBar.setVisibility(View.INVISIBLE);

                    } catch (JSONException e) {
                        e.printStackTrace();
                        progressBar.setVisibility(View.INVISIBLE);

                    }
                }
                progressBar.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onFailure(int statusCode, cz.msebera.android.httpclient.Header[] headers, Throwable throwable, JSONObject response) {
                if (response != null) {
                    try {
                        String responseMessage = response.getString("responseMessage");
                        Toast.makeText(QuizActivity.this, responseMessage, Toast.LENGTH_LONG).show();
                        progressBar.setVisibility(View.INVISIBLE);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        progressBar.setVisibility(View.INVISIBLE);

                    }
                }
                progressBar.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onFailure(int statusCode, cz.msebera.android.httpclient.Header[] headers, String res, Throwable t) {
                Toast.makeText(QuizActivity.this, res, Toast.LENGTH_LONG).show();
                progressBar.setVisibility(View.INVISIBLE);

            }
        });

    }


    /**
     * Only the toolbar home button is handled; it toggles the start drawer.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // Open the navigation drawer when the home icon is selected from the toolbar.
                if (mDrawerLayout.isDrawerOpen(Gravity.START)) {
                    mDrawerLayout.closeDrawer(Gravity.START);
                } else {
                    mDrawerLayout.openDrawer(Gravity.START);
                }
                break;
        }
        // Returns true for every item, so no item reaches the superclass handler.
        return true;
    }

    /**
     * Returns an absolute time, not a duration: the epoch milliseconds of today at hour h, with
     * minute and second zero. Callers subtract System.currentTimeMillis() to get a duration, and
     * an hour already past today gives a negative one.
     */
    public long timeLeft(int h){
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.HOUR_OF_DAY, h);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        return cal.getTimeInMillis();
    }

    /**
     * Same as timeLeft but with the given minute. Example: h = 15 and minute = 10 give today at
     * 15:10:00. Calendar is lenient by default, so a minute of 70 rolls over to 16:10.
     */
    public long timeLeftForResult(int h,int minute){
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.HOUR_OF_DAY, h);
        cal.set(Calendar.MINUTE, minute);
        cal.set(Calendar.SECOND, 0);
        return cal.getTimeInMillis();
    }


    // ======================================================= get question timer
    private void startCounterToQuestion(long millisInput,final int h) {
        // Counts down on the main timer to round hour h. When it ends, a round not yet fetched
        // today gets its question; otherwise a countdown to that round's result starts.
        if (countDownTimerToQuestion != null) {
            countDownTimerToQuestion.cancel();
        }
        // The timer is created and started in one expression and stored in the field, so
        // onBackPressed and the next call can cancel it.
        countDownTimerToQuestion = new CountDownTimer(millisInput, 1000) {

            public void onTick(long millisUntilFinished) {

                remainingTimeString = String.format("%02d:%02d:%02d",
                        TimeUnit.MILLISECONDS.toHours(millisUntilFinished),
                        TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished) % TimeUnit.HOURS.toMinutes(1),
                        TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) % TimeUnit.MINUTES.toSeconds(1));

                textViewTimerMain.setText(remainingTimeString);
            }

            public void onFinish() {

                // h is matched against the round hours in order; an h that matches none of them
                // does nothing at finish.
                if (h == queTime1){
                    // The flag is read from AppSettingsPref at finish time, so a question fetched
                    // earlier today, even in another run of this screen, is not fetched again.
                    isFirstQueAsked = AppSettingsPref.getBooleanValue(QuizActivity.this,AppSettingsPref.IS_FIRST_QUESTION_ASKED_BEFORE);

                    if (!isFirstQueAsked){
                        getQuestionApi(h);

                    }else {

                        // Already fetched, so wait for the result instead. The result is due at h
                        // plus timeToGiveAns minutes, for example 15:10 for h = 15 and
                        // timeToGiveAns = 10. A time already passed gives a negative length, and
                        // the result loads at once.
                        textViewWaitingMsg.setText(getString(R.string.time_left_for_result));

                        long timeLeftInMillis = timeLeftForResult(h,timeToGiveAns);
                        timeLeftInMillis = timeLeftInMillis - System.currentTimeMillis();

                        startCounterToResult(timeLeftInMillis);

                    }

                }else if (h == queTime2){
                    // Round two follows the same flow with its own flag.
                    isSecondQueAsked = AppSettingsPref.getBooleanValue(QuizActivity.this,AppSettingsPref.IS_SECOND_QUESTION_ASKED_BEFORE);

                    if (!isSecondQueAsked){
                        getQuestionApi(h);

                    }else {

                        textViewWaitingMsg.setText(getString(R.string.time_left_for_result));

                        long timeLeftInMillis = timeLeftForResult(h,timeToGiveAns);
                        timeLeftInMillis = timeLeftInMillis - System.currentTimeMillis();

                        startCounterToResult(timeLeftInMillis);

                    }

                }else if (h == queTime3){
                    // Round three follows the same flow with its own flag.
                    isThirdQueAsked = AppSettingsPref.getBooleanValue(QuizActivity.this,AppSettingsPref.IS_THIRD_QUESTION_ASKED_BEFORE);

                    if (!isThirdQueAsked){
                        getQuestionApi(h);

                    }else {

                        textViewWaitingMsg.setText(getString(R.string.time_left_for_result));

                        long timeLeftInMillis = timeLeftForResult(h,timeToGiveAns);
                        timeLeftInMillis = timeLeftInMillis - System.currentTimeMillis();

                        startCounterToResult(timeLeftInMillis);

                    }

                }else if (h == queTime4){
                    // Round four follows the same flow with its own flag.
                    isForthQueAsked = AppSettingsPref.getBooleanValue(QuizActivity.this,AppSettingsPref.IS_FORTH_QUESTION_ASKED_BEFORE);

                    if (!isForthQueAsked){
                        // get forth question
                        getQuestionApi(h);


                    }else {

                        textViewWaitingMsg.setText(getString(R.string.time_left_for_result));

                        long timeLeftInMillis = timeLeftForResult(h,timeToGiveAns);
                        timeLeftInMillis = timeLeftInMillis - System.currentTimeMillis();

                        startCounterToResult(timeLeftInMillis);

                    }

                }

            }
        }.start();

    }
    // ======================================================= get question timer

    @Override
    public void onBackPressed() {
        // Back closes an open drawer first. Only with the drawer closed does it cancel the
        // question countdown and leave the screen.
        if (mDrawerLayout.isDrawerOpen(Gravity.START)) {
            mDrawerLayout.closeDrawer(Gravity.START);
        } else {
            if (countDownTimerToQuestion != null) {
                countDownTimerToQuestion.cancel();
            }
            super.onBackPressed();
        }
    }


    //===========================================> device token update
    private void updateDeviceToken() {

        // Posts the user id and the latest messaging token to the server. The reply body is only
        // parsed; neither success nor a JSON failure changes the screen.
        RequestParams params = new RequestParams();

        params.put("user_id", userId);
        params.put("token", token);

        APIRestClient.post(this, "/auth_api.php?action=update_device_token", params, new JsonHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, cz.msebera.android.httpclient.Header[] headers, JSONObject response) {
                if (response != null) {
                    try {

                        JSONObject jsonObject = response.getJSONObject("responseContent");

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, cz.msebera.android.httpclient.Header[] headers, Throwable throwable, JSONObject response) {
                if (response != null) {
                    try {

                        JSONObject jsonObject = response.getJSONObject("responseContent");

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            // A non-JSON failure shows its raw body briefly.
            @Override
            public void onFailure(int statusCode, cz.msebera.android.httpclient.Header[] headers, String res, Throwable t) {
                Toast.makeText(QuizActivity.this, res, Toast.LENGTH_SHORT).show();
            }
        });
    }
    //===========================================> device token update


    // ============================================= get question
    private void getQuestionApi(final int h){

        // Fetches the question for round hour h. When one is available, it marks the round as
        // asked, shows the question layout and starts the answer countdown.
        progressBar.setVisibility(View.VISIBLE);

        APIRestClient.get("/auth_api.php?action=get_question&question_time=" + h, null, new JsonHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, cz.msebera.android.httpclient.Header[] headers, JSONObject response) {
                if (response != null) {
                    try {
                        // The server message is shown before anything else, on every successful
                        // reply that carries it.
                        String responseMessage = response.getString("responseMessage");
                        Toast.makeText(QuizActivity.this, responseMessage, Toast.LENGTH_LONG).show();

                        JSONObject jsonObject = response.getJSONObject("responseContent");

                        // The two flags are independent. An available question opens the question
                        // layout, and isTimeUp also loads the result, so both can happen in one
                        // reply.
                        boolean isQuestionAvailable = jsonObject.getBoolean("question_available");
                        boolean isTimeUp = jsonObject.getBoolean("isTimeUp");

                        if (isQuestionAvailable){

                            // The asked flag is saved as soon as the question arrives, before the
                            // user answers, so reopening the screen during the same round goes to
                            // the result countdown instead.
                            if (h == queTime1){
                                AppSettingsPref.saveBoolean(QuizActivity.this,AppSettingsPref.IS_FIRST_QUESTION_ASKED_BEFORE,true);
                            }

                            if (h == queTime2){
                                AppSettingsPref.saveBoolean(QuizActivity.this,AppSettingsPref.IS_SECOND_QUESTION_ASKED_BEFORE,true);
                            }

                            if (h == queTime3){
                                AppSettingsPref.saveBoolean(QuizActivity.this,AppSettingsPref.IS_THIRD_QUESTION_ASKED_BEFORE,true);
                            }

                            if (h == queTime4){
                                AppSettingsPref.saveBoolean(QuizActivity.this,AppSettingsPref.IS_FORTH_QUESTION_ASKED_BEFORE,true);
                            }

                            String question = jsonObject.getString("question");

                            String option1 = jsonObject.getString("option1");
                            String option2 = jsonObject.getString("option2");
                            String option3 = jsonObject.getString("option3");
                            String option4 = jsonObject.getString("option4");

                            textViewQuestion.setText(question);
                            radioButtonOption1.setText(option1);
                            radioButtonOption2.setText(option2);
                            radioButtonOption3.setText(option3);
                            radioButtonOption4.setText(option4);
                            // a new question starts unanswered, also after an earlier round on this screen
                            radioGroupOption.clearCheck();
                            // Both resets are needed: clearCheck reports -1 to the listener, which
                            // ignores that value, so without this line selectedAns would keep the
                            // previous round's choice.
                            selectedAns = -1;
                            // Re-enabled because a submit in an earlier round on this screen
                            // disabled it.
                            buttonSubmitAns.setEnabled(true);


                            // The author of the question cannot answer it. When the post id equals
                            // the signed-in user id, the submit button is hidden and the post
                            // alert shown instead.
                            int postByUserId = jsonObject.getInt("post_by_user_id");
                            if (postByUserId == userId){
                                buttonSubmitAns.setVisibility(View.INVISIBLE);
                                textViewPostAlertMsg.setVisibility(View.VISIBLE);

                            }else {
                                buttonSubmitAns.setVisibility(View.VISIBLE);
                                textViewPostAlertMsg.setVisibility(View.INVISIBLE);
                            }

                            constraintLayoutMain.setVisibility(View.GONE);
                            constraintLayoutQuestion.setVisibility(View.VISIBLE);

                            // The deadline uses the field questionTimeInHour, which equals h when
                            // this is reached from the countdown that getTimesApi starts. Example:
                            // round 15 with timeToGiveAns 10, fetched at 15:00:02, gives about
                            // 598,000 ms.
                            long timeLeftInMillis = timeLeftForResult(questionTimeInHour,timeToGiveAns);
                            timeLeftInMillis = timeLeftInMillis - System.currentTimeMillis();

                            startCounterToAns(timeLeftInMillis);
                        }

                        // The result request uses the field questionTimeInHour, not h.
                        if (isTimeUp == true){
                            getResultApi(questionTimeInHour);
                        }

                        progressBar.setVisibility(View.INVISIBLE);

                    } catch (JSONException e) {
                        e.printStackTrace();
                        progressBar.setVisibility(View.INVISIBLE);

                    }
                }
                progressBar.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onFailure(int statusCode, cz.msebera.android.httpclient.Header[] headers, Throwable throwable, JSONObject response) {
                if (response != null) {
                    try {
                        String responseMessage = response.getString("responseMessage");
                        Toast.makeText(QuizActivity.this, responseMessage, Toast.LENGTH_LONG).show();
                        progressBar.setVisibility(View.INVISIBLE);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        progressBar.setVisibility(View.INVISIBLE);

                    }
                }
                progressBar.setVisibility(View.INVISIBLE);
            }

            // A non-JSON failure only hides the spinner; no message is shown and the main layout
            // stays.
            @Override
            public void onFailure(int statusCode, cz.msebera.android.httpclient.Header[] headers, String res, Throwable t) {
                progressBar.setVisibility(View.INVISIBLE);
            }
        });
    }
    // ============================================= get question


    //===========================================> submit ans
    private void submitAnsApi(final int questionTime){

        // Re-reads the user id so the answer is posted under the id currently saved, defaulting to
        // 0.
        userId = AppSettingsPref.getIntValue(QuizActivity.this,AppSettingsPref.USER_ID_KEY,0);

        progressBarQuestion.setVisibility(View.VISIBLE);

        RequestParams params = new RequestParams();

        params.put("user_id", userId);
        // answer is the option number from 1 to 4 chosen in the radio group, and question_time
        // identifies the round by its hour.
        params.put("answer", selectedAns);
        params.put("question_time", questionTime);

        // Only a toast reflects the reply. The submit click has already switched the layouts, and
        // nothing here changes them.
        APIRestClient.post(this, "/auth_api.php?action=submit_ans", params, new JsonHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, cz.msebera.android.httpclient.Header[] headers, JSONObject response) {
                try {
                    String responseMessage = response.getString("responseMessage");
                    Toast.makeText(QuizActivity.this, responseMessage, Toast.LENGTH_SHORT).show();

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, cz.msebera.android.httpclient.Header[] headers, Throwable throwable, JSONObject response) {
                if (response != null) {
                    try {
                        String responseMessage = response.getString("responseMessage");
                        Toast.makeText(QuizActivity.this, responseMessage, Toast.LENGTH_LONG).show();
                        progressBarQuestion.setVisibility(View.INVISIBLE);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        progressBarQuestion.setVisibility(View.INVISIBLE);

                    }
                }
            }

            // Non-JSON failure: the raw body is shown and the question spinner hidden.
            @Override
            public void onFailure(int statusCode, cz.msebera.android.httpclient.Header[] headers, String res, Throwable t) {
                Toast.makeText(QuizActivity.this, res, Toast.LENGTH_LONG).show();
                progressBarQuestion.setVisibility(View.INVISIBLE);
            }
        });
    }
    //===========================================> submit ans


    //======================================== get current token
    private void getCurrentToken(){
        // Requests the Firebase instance id asynchronously; the listener runs once the task
        // completes.
        FirebaseInstanceId.getInstance().getInstanceId()
                .addOnCompleteListener(new OnCompleteListener<InstanceIdResult>() {
                    @Override
                    public void onComplete(Task<InstanceIdResult> task) {
                        // On failure, the reason is logged and nothing is saved or sent.
                        if (!task.isSuccessful()) {
                            Log.w("Firebase", "getInstanceId failed", task.getException());
                            return;
                        }

                        // Get new Instance ID token
                        token = task.getResult().getToken();

                        // The token is saved locally and then posted to the server;
                        // updateDeviceToken reads it from the token field set just above.
                        AppSettingsPref.saveString(QuizActivity.this,AppSettingsPref.DEVICE_TOKEN,token);

                        Log.d("Firebase", "Device token received");
                        updateDeviceToken();
                    }
                });
    }
    //======================================== get current token

}
