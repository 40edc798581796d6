/*
 * Runs a listen-and-choose exercise: getList fetches the question ids for the grade, edition, ceci
 * and unit from the launch extras, and getBubjectInfo loads one question into a list with a header
 * and footer. Each audio completion or countdown end then calls the next phase method:
 * instructions, reading time, two plays of the recording, answering time, then the result footer.
 * A single Timer, restarted by timeUtils with a phase number, ticks each second into updateUIText,
 * which refreshes the labels and ends the countdown phases. The timer, timetype, both countdowns
 * and the pause flags are shared by the phases, lifecycle callbacks and buttons, and nexTTitle
 * switches questions.
 */
package com.jalririo.yingyudiandu.iflytek.ui;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.umeng.analytics.MobclickAgent;
import com.jalririo.yingyudiandu.R;
import com.jalririo.yingyudiandu.base.BaseActivity;
import com.jalririo.yingyudiandu.iflytek.adapter.Evaluation_1_mainAdapter;
import com.jalririo.yingyudiandu.iflytek.bean.EvaluationType;
import com.jalririo.yingyudiandu.iflytek.bean.Evaluation_1_MainBean;
import com.jalririo.yingyudiandu.iflytek.bean.MessageInfo;
import com.jalririo.yingyudiandu.iflytek.bean.QuestionType;
import com.jalririo.yingyudiandu.iflytek.util.MediaManager;
import com.jalririo.yingyudiandu.iflytek.widget.EvaluationPopWindow;
import com.jalririo.yingyudiandu.utils.HttpUtils;
import com.jalririo.yingyudiandu.utils.TimerUtil;
import com.jalririo.yingyudiandu.utils.ToastUtil;
import com.jalririo.yingyudiandu.utils.Util;
import com.jalririo.yingyudiandu.utils.constant.NetConfig;
import com.jalririo.yingyudiandu.utils.cuntomview.DialogWhiteUtils;
import com.jalririo.yingyudiandu.utils.okhttp.OkHttpUtils;
import com.jalririo.yingyudiandu.utils.okhttp.callback.StringCallback;
import com.jalririo.yingyudiandu.utils.share.SharepUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Acts as the click listener for the bottom control buttons and the question-counter button, all
 * registered in initView.
 */
public class Evaluation_1_Activity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "Evaluation_1_Activity";
    private RelativeLayout banner;
    private RelativeLayout footer;
    private RelativeLayout bottom;
    private RelativeLayout bottom1;
    private TextView tv_evaluation_bottom_title;
    private TextView tv_evaluation_bottom_time;
    private TextView tv_evaluation_bottom_time_1;
    private TextView tv_ealuation_top_header;
    private TextView tv_evaluation_footer_score;
    private TextView tv_evaluation_footer_content;
    private ImageView iv_evaluation_submit;
    private ImageView iv_evaluation_status;
    private ImageView iv_evaluation_last;
    private ImageView iv_evaluation_again;
    private ImageView iv_evaluation_next;
    private ImageView iv_ealuation_top_dao;

    private RelativeLayout li_ealuation_top_dao;
    private TextView tv_ealuation_top_dao;

    private LRecyclerView mRecyclerView = null;
    private Evaluation_1_mainAdapter mDataAdapter = null;
    private View mEmptyView;
    private TextView tv_empty_content;
    private EvaluationPopWindow mPopwindow;

    private Dialog mDialog;
    private Toolbar toolbar;
    private Timer mTimer;
    private TimerTask mTimerTask;
    private Runnable startSecondPlay;

    private String title;
    private String unit;
    /**
     * Seconds of reading time left; the default is replaced in onCreate and nexTTitle by the
     * question type's read time plus one, and case 2 of updateUIText counts it down below zero to
     * leave the phase.
     */
    private int read_time = 6;
    /**
     * Seconds of answering time left, set the same way as read_time; case 6 of updateUIText ends
     * answering only when it reaches exactly zero.
     */
    private int answer_time = 6;
    /**
     * Phase number last passed to updateUIText, 1 to 7; the pause button and onRestart call
     * timeUtils(timetype) with it so the same phase continues.
     */
    private int timetype = 0;
    private LRecyclerViewAdapter mLRecyclerViewAdapter = null;

    /**
     * Request parameters taken from the launch extras; opt defaults to "1", selects the stored
     * question-type list and is sent as both type and opt.
     */
    private String grade, edition, ceci, opt = "1";
    /**
     * Question-type settings stored under opt; only the first entry is read, for the read and
     * answer times, the instructions audio and the header text.
     */
    private List<QuestionType.DataBean> questionlist2;
    /**
     * Ids of every question in the unit, in server order; Cpostion indexes it and the popup picker
     * is sized by it. It is null until getList succeeds.
     */
    private List<String> stringList;
    /**
     * Zero-based index of the current question in stringList; the previous and next buttons keep
     * it between 0 and size minus one.
     */
    private int Cpostion = 0;
    private int totalList = 0;
    /**
     * Id of the question on screen; MessageEventBus compares a jump target against it to skip
     * reloading the same question.
     */
    private String title_id;
    /**
     * Recording played twice, by duYinPin1 and duYinPin2, taken from the first item of the loaded
     * question.
     */
    private String sound_record;
    /**
     * Last parsed question response; jieShudati reads the transcript from its first item, and
     * nexTTitle drops it.
     */
    private Evaluation_1_MainBean packlist;
    private List<Evaluation_1_MainBean.DataBean> itemList;
    /**
     * zanting marks a paused phase, likai marks that onPause stopped playing or pending audio so
     * onRestart resumes it, and onlytime marks the countdown-only phases 2 and 6, where the pause
     * button stops the timer instead of the player.
     */
    private Boolean zanting = false, likai = false, onlytime = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_evaluation_1);
        // Keeps the screen on through the timed phases, which run without touches while audio
        // plays and time counts down.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // 接收参数
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        try {
            if (intent != null) {
                // Each extra is read only if present, so a missing key leaves opt at "1" and the
                // other fields null.
                if (bundle != null && bundle.containsKey("opt")) {
                    opt = bundle.getString("opt");
                }
                if (bundle != null && bundle.containsKey("grade")) {
                    grade = bundle.getString("grade");
                }
                if (bundle != null && bundle.containsKey("edition")) {
                    edition = bundle.getString("edition");
                }
                if (bundle != null && bundle.containsKey("ceci")) {
                    ceci = bundle.getString("ceci");
                }
                if (bundle != null && bundle.containsKey("unit")) {
                    unit = bundle.getString("unit");
                }
                if (bundle != null && bundle.containsKey("title")) {
                    title = bundle.getString("title");
                }
            }
        } catch (Exception e) {

        }
        // initView runs first because it sets the toolbar title from the title extra read above
        // and looks up the views that every phase method and network callback uses.
        initView();  //  初始化控件
        //注册EventBus
        EventBus.getDefault().register(this);
        // The stored list must hold at least one entry, since get(0) is read here and by
        // tiMuShuoMing, nexTTitle and the question header.
        questionlist2 = SharepUtils.getQuestionTypeList(this, opt);
        // The extra second pairs with a timer whose first tick fires at once and decrements before
        // display: a stored read time of 5 gives 6, the ticks show 5 down to 0, and the seventh
        // tick, about six seconds in, moves on.
        answer_time = questionlist2.get(0).getAnswer_time() + 1;
        read_time = questionlist2.get(0).getRead_time() + 1;
        mRecyclerView = findViewById(R.id.list);
        tv_empty_content = findViewById(R.id.tv_empty_content);
        mDataAdapter = new Evaluation_1_mainAdapter(this);
        mLRecyclerViewAdapter = new LRecyclerViewAdapter(mDataAdapter);
        mRecyclerView.setAdapter(mLRecyclerViewAdapter);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setRefreshProgressStyle(23);
        mRecyclerView.setArrowImageView(R.drawable.ic_pulltorefresh_arrow);
        mRecyclerView.setLoadingMoreProgressStyle(22);
        // Pull-to-refresh and load-more are disabled, so the list changes only when this code
        // loads or clears a question.
        mRecyclerView.setLoadMoreEnabled(false);
        mRecyclerView.setPullRefreshEnabled(false);

        // 设置顶部信息
        banner = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.layout_evaluation_1_header, null);
        tv_ealuation_top_header = banner.findViewById(R.id.tv_ealuation_top_header);

        //设置底部信息
        footer = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.layout_evaluation_1_footer, null);
        tv_evaluation_footer_score = footer.findViewById(R.id.tv_evaluation_footer_score);
        tv_evaluation_footer_content = footer.findViewById(R.id.tv_evaluation_footer_content);
        // Score and transcript stay hidden until jieShudati reveals them at the end of answering.
        tv_evaluation_footer_score.setVisibility(View.INVISIBLE);
        tv_evaluation_footer_content.setVisibility(View.INVISIBLE);

        mLRecyclerViewAdapter.addHeaderView(banner);
        mLRecyclerViewAdapter.addFooterView(footer);
        mRecyclerView.setHeaderViewColor(R.color.colorAccent, R.color.dark, android.R.color.white);
        mRecyclerView.setFooterViewColor(R.color.colorAccent, R.color.dark, android.R.color.white);
        mRecyclerView.refresh();
        // getList fetches the ids and then the first question, whose successful load starts the
        // phase sequence.
        getList();
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("听后选择");
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("听后选择");
        MobclickAgent.onPause(this);
        // likai is set only when audio was playing or about to start. onRestart therefore resumes
        // playback and the timer only in that case.
        if (startSecondPlay != null) {
            // A queued delayed start of the second play is dropped here, since running it would
            // start audio while the screen is in the background.
            mHandler2.removeCallbacks(startSecondPlay);
            startSecondPlay = null;
            likai = true;
        }
        if (MediaManager.isplaying()) {
            MediaManager.pause();
            zanting = true;
            likai = true;
        }
        MediaManager.pause();
        // The timer is always cancelled here; onRestart, the pause button or nexTTitle creates a
        // new one through timeUtils.
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
        // In the countdown-only phases the screen shows a paused state, so the user resumes from
        // the play button; read_time and answer_time keep their values meanwhile.
        if (onlytime) {
            zanting = true;
            iv_evaluation_status.setImageResource(R.drawable.iv_evaluation_play);
        }
        DialogWhiteUtils.closeDialog(mDialog);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // The timer is restarted with the saved phase before the audio. When only the delayed
        // second play was pending, MediaManager.start begins it at once instead of after the
        // two-second wait.
        if (likai) {
            timeUtils(timetype);
            MediaManager.start();
            likai = false;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops and frees the shared player, then removes the dialog-close message and any queued
        // second-play start, so none of them runs against the destroyed screen.
        MediaManager.pause();
        MediaManager.release();
        mHandler2.removeCallbacksAndMessages(null);
        DialogWhiteUtils.closeDialog(mDialog);
        EventBus.getDefault().removeStickyEvent(this);
        // Pairs with the register call in onCreate; MessageEventBus receives nothing after this.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Looks up the bottom control bar and counter views; the timing label starts gone and the
     * submit button invisible until answering begins.
     */
    private void initView() {
        tv_ealuation_top_dao = findViewById(R.id.tv_ealuation_top_dao);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(title);
        setSupportActionBar(toolbar);
        // Finishing from the toolbar relies on onPause and onDestroy to stop the timer and the
        // audio.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mEmptyView = findViewById(R.id.empty_view);
        tv_evaluation_bottom_title = findViewById(R.id.tv_evaluation_bottom_title);
        tv_evaluation_bottom_time = findViewById(R.id.tv_evaluation_bottom_time);
        iv_evaluation_submit = findViewById(R.id.iv_evaluation_submit);
        tv_evaluation_bottom_time.setVisibility(View.GONE);

        tv_evaluation_bottom_title.setText("题目说明");
        tv_evaluation_bottom_title.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.txt_size_16));

        iv_evaluation_submit = findViewById(R.id.iv_evaluation_submit);
        iv_evaluation_submit.setVisibility(View.INVISIBLE);
        iv_evaluation_status = findViewById(R.id.iv_evaluation_status);
        iv_evaluation_last = findViewById(R.id.iv_evaluation_last);
        iv_evaluation_again = findViewById(R.id.iv_evaluation_again);
        iv_evaluation_next = findViewById(R.id.iv_evaluation_next);

        iv_ealuation_top_dao = findViewById(R.id.iv_ealuation_top_dao);
        tv_evaluation_bottom_time_1 = findViewById(R.id.tv_evaluation_bottom_time_1);
        li_ealuation_top_dao = findViewById(R.id.li_ealuation_top_dao);

        bottom = findViewById(R.id.bottom);
        bottom1 = findViewById(R.id.bottom1);

        iv_evaluation_submit.setOnClickListener(this);
        iv_evaluation_status.setOnClickListener(this);
        iv_evaluation_last.setOnClickListener(this);
        iv_evaluation_again.setOnClickListener(this);
        iv_evaluation_next.setOnClickListener(this);
        li_ealuation_top_dao.setOnClickListener(this);
    }

    /**
     * 播放题目说明
     */
    public void tiMuShuoMing() {
        // First phase, started by a successful question load: plays the question type's
        // instructions audio, with phase 1 of the timer showing elapsed over total time.
        // Completion cancels the timer, starts the reading countdown in yueDutimu and releases the
        // player.
        tv_evaluation_bottom_title.setText("题目说明");
        tv_evaluation_bottom_time.setVisibility(View.GONE);
        onlytime = false;
        iv_evaluation_status.setVisibility(View.VISIBLE);
        iv_evaluation_status.setImageResource(R.drawable.iv_evaluation_pause);
        tv_evaluation_bottom_title.setVisibility(View.VISIBLE);
        MediaManager.playSound(questionlist2.get(0).getTitle_audio(), new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                if (mTimer != null) {
                    mTimer.cancel();
                    mTimer = null;
                }
                yueDutimu();
                MediaManager.release();
            }
        }, new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                timeUtils(1);
                MediaManager.start();
            }
        });
    }

    /**
     * 阅读题目
     */
    public void yueDutimu() {
        // Phase 2 plays no audio, so onlytime makes the pause button stop the countdown instead.
        // The label changes go through runOnUiThread so they are applied on the UI thread
        // whichever thread calls this.
        onlytime = true;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                tv_evaluation_bottom_title.setText("阅读题目");
                tv_evaluation_bottom_time_1.setVisibility(View.VISIBLE);
            }
        });
        try {
            // Waits one second before starting the countdown, whose first tick decrements
            // immediately.
            TimeUnit.SECONDS.sleep(1);
        } catch (InterruptedException e) {
        }
        timeUtils(2);

    }

    /**
     * 第一次播放录音
     */
    public void duYinPin1() {
        // Phase 3, started when read_time drops below zero: first play of the recording, with
        // phase 3 of the timer showing playback progress. Completion cancels the timer and starts
        // the second play.
        onlytime = false;
        MediaManager.playSound(sound_record, new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                if (mTimer != null) {
                    mTimer.cancel();
                    mTimer = null;
                }
                duYinPin2();
            }
        }, new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                timeUtils(3);
                MediaManager.start();
            }
        });
    }

    /**
     * 第二次播放录音
     */
    public void duYinPin2() {
        onlytime = false;
        MediaManager.playSound(sound_record, new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                if (mTimer != null) {
                    mTimer.cancel();
                    mTimer = null;
                }
                tiShiYinKaishidati();
            }
        }, new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                timeUtils(4);
                // The second play is timed as soon as it is prepared but starts only after 2000
                // ms. The runnable is kept in startSecondPlay so onPause and nexTTitle can remove
                // it, and it clears the field itself when it runs.
                startSecondPlay = new Runnable() {
                    @Override
                    public void run() {
                        startSecondPlay = null;
                        MediaManager.start();
                    }
                };
                mHandler2.postDelayed(startSecondPlay, 2000);
            }
        });
    }

    //音频提示：开始答题
    public void tiShiYinKaishidati() {
        // Phase 5: after a one-second wait, the timer shows the start label, and the stored
        // answering flag is set to "1" while the start cue plays from the app assets.
        try {
            TimeUnit.SECONDS.sleep(1);
        } catch (InterruptedException e) {
        }

        timeUtils(5);
        onlytime = false;
        SharepUtils.setEvaluation_is_dati(this, "1");
        MediaManager.playAssetsSound("kaishidati.mp3", Evaluation_1_Activity.this, new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                if (mTimer != null) {
                    mTimer.cancel();
                    mTimer = null;
                }
                // Submit appears only once answering begins; tiShiYinTingzhidati hides it again.
                iv_evaluation_submit.setVisibility(View.VISIBLE);
                daTiZhong();
            }
        });
    }

    // 答题中
    public void daTiZhong() {
        // Phase 6, countdown only: the full answer_time is shown before the first tick. With a
        // stored answer time of 5, answer_time is 6, the immediate first tick shows 5, and the
        // sixth tick brings it to 0 and starts the stop cue about five seconds in.
        onlytime = true;
        tv_evaluation_bottom_time_1.setVisibility(View.VISIBLE);
        tv_evaluation_bottom_time_1.setText(TimerUtil.Time_mm_ss(answer_time));
        try {
            Thread thread = new Thread();
            thread.sleep(1000);
        } catch (InterruptedException e) {
        }
        timeUtils(6);
    }

    //音频提示：停止答题
    public void tiShiYinTingzhidati() {
        // Reached from the answer countdown or from the submit button, which cancels the timer
        // first. Phase 7 labels the stop, the submit and pause buttons are hidden, and the stored
        // answering flag goes back to "0" before the stop cue plays.
        timeUtils(7);
        onlytime = false;
        iv_evaluation_submit.setVisibility(View.INVISIBLE);
        iv_evaluation_status.setVisibility(View.INVISIBLE);
        SharepUtils.setEvaluation_is_dati(this, "0");

        MediaManager.playAssetsSound("tingzhidati.mp3", Evaluation_1_Activity.this, new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                if (mTimer != null) {
                    mTimer.cancel();
                    mTimer = null;
                }
                jieShudati();
            }
        });
    }

    //本次答题结束
    public void jieShudati() {
        // Ends the question: the control bar bottom is swapped for bottom1, and the result flag
        // "1" is stored ahead of the list refresh below.
        bottom.setVisibility(View.INVISIBLE);
        bottom1.setVisibility(View.VISIBLE);
        SharepUtils.setEvaluation_Jieguo_1(this, "1");

        //更改适配器重新刷新
        mLRecyclerViewAdapter.notifyDataSetChanged();
        tv_evaluation_footer_score.setVisibility(View.VISIBLE);
        tv_evaluation_footer_content.setVisibility(View.VISIBLE);

        // The transcript is taken from the first data item of the last loaded response.
        tv_evaluation_footer_content.setText("听力原文: " + packlist.getData().get(0).getSound_words());
    }

    /**
     * 倒计时
     */
    public void timeUtils(final int type) {

        // Only one timer exists at a time, so the previous one is cancelled first. The task fires
        // with no delay and then every 1000 ms on the timer's own thread, and posts updateUIText
        // to the UI thread, so every label and phase change happens there.
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
        mTimer = new Timer();
        mTimerTask = new TimerTask() {
            Runnable updateUI = new Runnable() {
                @Override
                public void run() {
                    updateUIText(type);
                }
            };

            public void run() {
                runOnUiThread(updateUI);
            }
        };
        mTimer.schedule(mTimerTask, 0, 1000);
    }

    /**
     * 显示时间
     */
    @SuppressLint("SetTextI18n")
    public void updateUIText(int type) {
        // Recording the phase on every tick is what lets pause, resume and onRestart continue the
        // same phase.
        timetype = type;
        switch (type) {
            case 1:
                tv_evaluation_bottom_title.setText("题目说明");
                // Phases 1, 3 and 4 only redraw current over total playback time from the shared
                // player; their end comes from the audio completion listeners, not from the timer.
                tv_evaluation_bottom_time_1.setText(TimerUtil.Time_mm_ss(MediaManager.getCuTime()) + "/" + TimerUtil.Time_mm_ss(MediaManager.getTotalTime()));
                tv_evaluation_bottom_time_1.setVisibility(View.VISIBLE);
                break;
            case 2:
                // The phase ends at -1 rather than 0, so 0 stays on screen for a full second.
                read_time -= 1;
                if (read_time < 0) {
                    if (mTimer != null) {
                        mTimer.cancel();
                        mTimer = null;
                    }
                    duYinPin1();
                } else {
                    tv_evaluation_bottom_time_1.setText(TimerUtil.Time_mm_ss(read_time));
                }
                break;
            case 3:
                tv_evaluation_bottom_time.setVisibility(View.VISIBLE);
                tv_evaluation_bottom_time_1.setVisibility(View.INVISIBLE);
                tv_evaluation_bottom_title.setText("第1次播放录音");
                tv_evaluation_bottom_title.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.txt_size_14));
                tv_evaluation_bottom_time.setText(TimerUtil.Time_mm_ss(MediaManager.getCuTime()) + "/" + TimerUtil.Time_mm_ss(MediaManager.getTotalTime()));
                break;
            case 4:
                tv_evaluation_bottom_time.setVisibility(View.VISIBLE);
                tv_evaluation_bottom_title.setText("第2次播放录音");
                tv_evaluation_bottom_time_1.setVisibility(View.INVISIBLE);
                tv_evaluation_bottom_title.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.txt_size_14));
                tv_evaluation_bottom_time.setText(TimerUtil.Time_mm_ss(MediaManager.getCuTime()) + "/" + TimerUtil.Time_mm_ss(MediaManager.getTotalTime()));
                break;
            case 5:
                tv_evaluation_bottom_time.setVisibility(View.GONE);
                tv_evaluation_bottom_title.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.txt_size_16));
                tv_evaluation_bottom_title.setText("开始答题");
                break;
            case 6:
                // After the stop phase starts, 0 is still written to the countdown label below,
                // and phase 7 hides that label on its first tick.
                answer_time = answer_time - 1;
                tv_evaluation_bottom_title.setText("答题中");
                if (answer_time == 0) {
                    mTimer.cancel();
                    mTimer = null;
                    tiShiYinTingzhidati();
                }
                tv_evaluation_bottom_time_1.setText(TimerUtil.Time_mm_ss(answer_time));
                break;
            case 7:
                tv_evaluation_bottom_time_1.setVisibility(View.INVISIBLE);
                tv_evaluation_bottom_title.setText("停止答题");
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Submit ends answering early: the countdown timer is cancelled before the stop phase
            // starts its own.
            case R.id.iv_evaluation_submit:
                if (null != mTimer) {
                    mTimer.cancel();
                    mTimer = null;
                }
                tiShiYinTingzhidati();
                break;

            case R.id.iv_evaluation_status:
                // In countdown-only phases the button just cancels or restarts the timer, and the
                // kept countdown value lets a resume continue from it. In audio phases it pauses
                // or restarts the shared player together with the timer.
                if (onlytime) {
                    if (!zanting) {
                        if (mTimer != null) {
                            mTimer.cancel();
                            mTimer = null;
                        }
                        iv_evaluation_status.setImageResource(R.drawable.iv_evaluation_play);
                        zanting = true;
                    } else {
                        timeUtils(timetype);
                        iv_evaluation_status.setImageResource(R.drawable.iv_evaluation_pause);
                        zanting = false;
                    }
                } else {
                    if (MediaManager.isplaying()) {
                        MediaManager.pause();
                        if (mTimer != null) {
                            mTimer.cancel();
                            mTimer = null;
                        }
                        iv_evaluation_status.setImageResource(R.drawable.iv_evaluation_play);
                        zanting = true;
                    } else {
                        zanting = false;
                        timeUtils(timetype);
                        iv_evaluation_status.setImageResource(R.drawable.iv_evaluation_pause);
                        MediaManager.start();
                    }
                }

                break;
            case R.id.iv_evaluation_last:
                // Moves outside 0 and stringList.size() - 1 only show a toast; every allowed move
                // goes through nexTTitle.
                if (Cpostion < 1) {
                    ToastUtil.showShort(this, "已经是第一题了");
                } else {
                    Cpostion--;
                    nexTTitle(Cpostion);
                }
                break;
            case R.id.iv_evaluation_again:
                // Reloads the current question, restarting its sequence from the instructions
                // audio.
                nexTTitle(Cpostion);
                break;

            case R.id.iv_evaluation_next:
                if (Cpostion < stringList.size() - 1) {
                    Cpostion++;
                    nexTTitle(Cpostion);
                } else {
                    ToastUtil.showShort(this, "已经是最后一题了");
                }
                break;
            case R.id.li_ealuation_top_dao:
                // The picker opens only when Util.isFastClick() returns true and the id list has
                // loaded.
                if (!Util.isFastClick()) {
                    return;
                }
                if (stringList == null) {
                    return;
                }
                iv_ealuation_top_dao.setImageDrawable(getResources().getDrawable(R.drawable.iv_evaluation_shouhui));
                // The popup is built with the question count; dismissing it restores the expand
                // icon and resets the window alpha to 1 through backgroundAlpha.
                mPopwindow = new EvaluationPopWindow(Evaluation_1_Activity.this, stringList.size());
                if (Build.VERSION.SDK_INT < 24) {
                    mPopwindow.showAsDropDown(v);
                } else {
                    mPopwindow.showAsDropDown(v, 0, 0);
                }
                mPopwindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        iv_ealuation_top_dao.setImageDrawable(getResources().getDrawable(R.drawable.iv_evaluation_zhankai));
                        mPopwindow.backgroundAlpha(Evaluation_1_Activity.this, 1f);
                    }
                });
                break;
        }

    }

    /**
     * Bound to the thread that creates the activity: message 1 closes the wait dialog, and the
     * same handler also queues the delayed start of the second play.
     */
    private Handler mHandler2 = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                DialogWhiteUtils.closeDialog(mDialog);
            }
        }
    };

    /**
     * Appends to the adapter; nexTTitle clears it first, so the list holds one question's items.
     */
    public void addItems(List<Evaluation_1_MainBean.DataBean> list) {
        mDataAdapter.addAll(list);
    }

    /**
     * 根据题目id获取题目详情
     */
    public void getBubjectInfo(final String Bid) {
        // 显示加载等待框
        if (!isFinishing()) {
            // The dialog is shown only while the activity is not finishing, and message 1 closes
            // it after 3000 ms whether or not the response has arrived.
            mDialog = DialogWhiteUtils.showWaitDialog2(this, true, false);
            mHandler2.sendEmptyMessageDelayed(1, 3000);
        }

        // The stored score, result flag and answering flag are reset before the request, so none
        // of the previous question's values stay stored while this one loads.
        SharepUtils.setEvaluation_deifen_1(mContext, 0);//获取分数改为0
        //重置几个那维度。
        SharepUtils.setEvaluation_Jieguo_1(this, "0");
        SharepUtils.setEvaluation_is_dati(this, "0");
        Map<String, String> params = new HashMap<String, String>();
        params.put("uid", SharepUtils.getUserUSER_ID(this));
        params.put("key", SharepUtils.getUserUSER_KEY(this));
        params.put("id", Bid);
        params.put("opt", opt);
        Map<String, String> param = new HashMap<String, String>();
        param.put("APP-Key", "APP-Secret");
        param.put("APP-Secret", "APP-Secret");
        String url = NetConfig.JKCOMMON_GETSUBJECTONE;
        OkHttpUtils.get().url(url).params(params).headers(param).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                ToastUtil.showShort(getApplicationContext(), "网络连接失败,请稍后再试");
                //加载数据为空显示错误信息
                mRecyclerView.setEmptyView(mEmptyView);
                tv_empty_content.setText("网络连接失败,请稍后再试");
                mRecyclerView.refreshComplete(10);
                DialogWhiteUtils.closeDialog(mDialog);
            }

            @Override
            public void onResponse(String response, int id) {
                // A response arriving after finish is dropped, so no phase starts on a closing
                // screen.
                if (isFinishing()) {
                    return;
                }
                int size = 0;
                // A response that cannot be parsed produces no packlist and ends the load with
                // no items.
                packlist = HttpUtils.fromJson(response, Evaluation_1_MainBean.class);
                if (packlist == null) {
                    mRecyclerView.setEmptyView(mEmptyView);
                    tv_empty_content.setText("");
                    DialogWhiteUtils.closeDialog(mDialog);
                    mRecyclerView.refreshComplete(0);
                    return;
                }
                int code = packlist.getCode();
                switch (code) {
                    case 0:
                        // Numbering is one-based: with Cpostion 2 the header reads "3、" followed
                        // by the question type's text, and the counter reads 3 over the total.
                        tv_ealuation_top_header.setText((Cpostion + 1) + "、" + questionlist2.get(0).getTitle_text());
                        title_id = Bid;
                        // Empties the previous question's item list before the new one replaces
                        // it.
                        if (null != itemList) {
                            itemList.clear();
                        }
                        tv_ealuation_top_dao.setText((Cpostion + 1) + "/" + totalList);
                        SharepUtils.setEvaluation_Num(Evaluation_1_Activity.this, Cpostion);
                        itemList = new ArrayList<>();
                        itemList = packlist.getData();
                        sound_record = packlist.getData().get(0).getSound_record();
                        // Each item's option list is shuffled once per option it holds; the result
                        // is a random order of the same options, so answer positions differ
                        // between loads.
                        for (int i = 0; i < itemList.size(); i++) {
                            for (int j = 0; j < itemList.get(i).getOption().size(); j++) {
                                Collections.shuffle(itemList.get(i).getOption());
                            }
                        }
                        size = itemList.size();
                        addItems(itemList);
                        mEmptyView.setVisibility(View.GONE);
                        mRecyclerView.setVisibility(View.VISIBLE);
                        DialogWhiteUtils.closeDialog(mDialog);
                        // A successful load starts the sequence from the instructions audio.
                        tiMuShuoMing();
                        break;
                    case 99:
                        // Code 99 asks for a new login and closes this screen.
                        HttpUtils.AgainLogin();
                        finish();
                        break;
                    default:
                        mRecyclerView.setEmptyView(mEmptyView);
                        tv_empty_content.setText("");
                        break;
                }
                // size is the item count for code 0 and 0 for every other code.
                mRecyclerView.refreshComplete(size);
            }
        });
    }

    /**
     * Fetches the unit's question ids; on success it stores them in stringList, shows the
     * one-based counter and loads the question at Cpostion, which is 0 on the first load.
     */
    public void getList() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("uid", SharepUtils.getUserUSER_ID(this));
        params.put("key", SharepUtils.getUserUSER_KEY(this));
        params.put("grade", grade);
        params.put("edition", edition);
        params.put("ceci", ceci);
        params.put("unit", unit);
        params.put("type", opt);
        Map<String, String> param = new HashMap<String, String>();
        param.put("APP-Key", "APP-Secret");
        param.put("APP-Secret", "APP-Secret");
        String url = NetConfig.JKCOMMON_TITOPLIST;
        OkHttpUtils.get().url(url).params(params).headers(param).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                ToastUtil.showShort(getApplicationContext(), "网络连接失败,请稍后再试");
            }

            @Override
            public void onResponse(String response, int id) {
                EvaluationType evaluationType = HttpUtils.fromJson(response, EvaluationType.class);
                if (evaluationType == null) {
                    // A response that cannot be parsed is handled like a network failure, which
                    // only shows a toast.
                    onError(null, null, id);
                    return;
                }
                if (0 == evaluationType.getCode()) {
                    stringList = new ArrayList<>();
                    stringList = evaluationType.getData();
                    title_id = stringList.get(Cpostion);
                    SharepUtils.setEvaluation_Num(Evaluation_1_Activity.this, Cpostion);
                    totalList = evaluationType.getData().size();
                    tv_ealuation_top_dao.setText((Cpostion + 1) + "/" + totalList);

                    getBubjectInfo(title_id);
                } else {
                    ToastUtil.showShort(Evaluation_1_Activity.this, evaluationType.getMsg());
                }
            }
        });
    }

    /**
     * 跳题
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void MessageEventBus(final MessageInfo messageInfo) {
        // Content "0" is a jump request whose sendState is the target index into stringList,
        // skipped when that id is already shown; content "1" refreshes the footer with the stored
        // score. Delivery is on the main thread.
        if ("0".equals(messageInfo.getContent())) {
            if (!title_id.equals(stringList.get(messageInfo.getSendState()))) {
                Cpostion = messageInfo.getSendState();
                nexTTitle(Cpostion);
            }
        } else if ("1".equals(messageInfo.getContent())) {
            tv_evaluation_footer_score.setText("本题得分：" + SharepUtils.getEvaluation_deifen_1(this));
        }
    }

    /**
     * Stops the timer, any queued second play and the shared player first, so nothing from the old
     * question advances the new one. The request is asynchronous, so the resets below run before
     * its response: countdowns return to the stored times plus one, labels and bottom bars go back
     * to their start state, and the list and packlist are emptied.
     */
    private void nexTTitle(int tid) {
        if (null != mTimer) {
            mTimer.cancel();
            mTimer = null;
        }
        if (startSecondPlay != null) {
            mHandler2.removeCallbacks(startSecondPlay);
            startSecondPlay = null;
        }
        MediaManager.release();      //释放一下原来的
        getBubjectInfo(stringList.get(tid));
        answer_time = questionlist2.get(0).getAnswer_time() + 1;
        read_time = questionlist2.get(0).getRead_time() + 1;
        tv_evaluation_bottom_title.setText("题目说明");
        tv_evaluation_footer_score.setVisibility(View.INVISIBLE);
        tv_evaluation_footer_content.setVisibility(View.INVISIBLE);
        tv_evaluation_bottom_time_1.setVisibility(View.INVISIBLE);
        iv_evaluation_submit.setVisibility(View.INVISIBLE);
        bottom.setVisibility(View.VISIBLE);
        bottom1.setVisibility(View.INVISIBLE);
        mDataAdapter.clear();   //删掉原来的，下面再重新添加
        mLRecyclerViewAdapter.notifyDataSetChanged();
        packlist = null;
    }
}
