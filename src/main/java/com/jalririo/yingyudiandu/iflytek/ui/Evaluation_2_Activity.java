/*
 * Runs one listen-and-write exercise: it downloads the list of question ids for the grade,
 * edition, ceci, unit and type passed in the intent, then loads one question and drives it through
 * a fixed sequence of timed phases before grading three typed answers. The sequence is a chain of
 * callbacks: the title audio plays, a reading countdown runs, the recording plays twice, a start
 * prompt plays, an answer countdown runs, a stop prompt plays, and the answers are then compared
 * with three keys. One java.util.Timer ticks every second and hands its phase number to
 * updateUIText, which refreshes the labels and advances the countdown phases itself. Pausing,
 * leaving and returning, the previous/again/next buttons and popup selections all cancel that
 * timer and the media, then restart either the same phase or a fresh question load. Phase
 * durations and the question score come from the first stored question-type entry for this type.
 */
package com.jalririo.yingyudiandu.iflytek.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.umeng.analytics.MobclickAgent;
import com.jalririo.yingyudiandu.R;
import com.jalririo.yingyudiandu.base.BaseActivity;
import com.jalririo.yingyudiandu.iflytek.bean.EvaluationType;
import com.jalririo.yingyudiandu.iflytek.bean.Evaluation_2_MainBean;
import com.jalririo.yingyudiandu.iflytek.bean.MessageInfo;
import com.jalririo.yingyudiandu.iflytek.bean.QuestionType;
import com.jalririo.yingyudiandu.iflytek.util.MediaManager;
import com.jalririo.yingyudiandu.iflytek.widget.EvaluationPopWindow;
import com.jalririo.yingyudiandu.utils.GlideTry;
import com.jalririo.yingyudiandu.utils.HttpUtils;
import com.jalririo.yingyudiandu.utils.StringUtils;
import com.youjingjiaoyu.upload.utils.ThreadPoolWrap;
import com.jalririo.yingyudiandu.utils.TimerUtil;
import com.jalririo.yingyudiandu.utils.ToastUtil;
import com.jalririo.yingyudiandu.utils.Util;
import com.jalririo.yingyudiandu.utils.constant.NetConfig;
import com.jalririo.yingyudiandu.utils.cuntomview.DialogWhiteUtils;
import com.jalririo.yingyudiandu.utils.okhttp.OkHttpUtils;
import com.jalririo.yingyudiandu.utils.okhttp.builder.GetBuilder;
import com.jalririo.yingyudiandu.utils.okhttp.callback.StringCallback;
import com.jalririo.yingyudiandu.utils.share.SharepUtils;

import java.util.ArrayList;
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
 * 听后记录
 */
public class Evaluation_2_Activity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = Evaluation_2_Activity.class.getSimpleName();
    private Toolbar toolbar;
    private ImageView iv_ealuation_top_dao;
    private ImageView iv_evaluation_status;
    private ImageView iv_evaluation_last;
    private ImageView iv_evaluation_again;
    private ImageView iv_evaluation_next;
    /**
     * Seconds left in the reading countdown; onCreate and nexTTitle replace the default with the
     * configured read time plus one, and phase 2 decrements it once per tick.
     */
    private int read_time = 6;
    /**
     * Seconds left to type answers; it is set to the configured answer time plus one and
     * decremented by phase 6 until it reaches zero.
     */
    private int answer_time = 6;
    private TextView tv_evaluation_bottom_time_1;
    private TextView tv_evaluation_bottom_title;
    private TextView tv_evaluation_bottom_time;
    /**
     * Last phase number handled by updateUIText; onRestart and the status button pass it back to
     * timeUtils to resume that same phase.
     */
    private int timetype = 0;
    private ImageView iv_evaluation_submit;

    private TextView tv_ealuation_top_header;
    private ScrollView sl_ealuation_3;
    private RelativeLayout bottom;
    private TextView tv_evaluation_2_content;
    private ImageView iv_evaluation_2_content;
    private TextView tv_evaluation_2_answer;
    private ImageView iv_evaluation_2_right_1;
    private ImageView iv_evaluation_2_right_2;
    private ImageView iv_evaluation_2_right_3;
    private EditText et_evaluation_2_answer_1;
    private EditText et_evaluation_2_answer_2;
    private EditText et_evaluation_2_answer_3;
    private TextView tv_evaluation_2_answer_1;
    private TextView tv_evaluation_2_answer_2;
    private TextView tv_evaluation_2_answer_3;
    private TextView tv_evaluation_footer_score;
    private TextView tv_evaluation_footer_content;
    private RelativeLayout bottom1;
    /**
     * Points earned on the current question. getBubjectInfo resets it to 0, and jieShudati adds
     * everyscore for each matching blank.
     */
    private int score = 0;
    /**
     * Configured question score divided by three with integer division, so a score of 10 gives 3
     * per blank and 9 for all three.
     */
    private int everyscore = 0;//3个得满分

    /**
     * Question type sent to the server and used to look up the stored phase settings; "3" is kept
     * when the intent has no type extra.
     */
    private String type = "3";
    private String title_id;

    /**
     * Question ids in server order. Cpostion indexes into this list, and the popup is sized from
     * it.
     */
    private List<String> stringList;
    private Dialog mDialog;
    private EvaluationPopWindow mPopwindow;

    private RelativeLayout li_ealuation_top_dao;
    private TextView tv_ealuation_top_dao;
    private Timer mTimer;
    private TimerTask mTimerTask;
    /**
     * Pending delayed start of the second recording playback, kept so onPause and nexTTitle can
     * cancel it before it fires.
     */
    private Runnable startSecondPlay;
    /**
     * Zero-based index of the current question in stringList; the header and the counter show it
     * plus one.
     */
    private int Cpostion = 0;
    private int totalList = 0;//总得数量
    private LinearLayout li_evaluation_2_an_1;
    private LinearLayout li_evaluation_2_an_2;
    private LinearLayout li_evaluation_2_an_3;
    /**
     * Recording of the current question, played by both playback phases.
     */
    private String sound_record;

    private List<Evaluation_2_MainBean.DataBean> itemList;
    /**
     * Current question as parsed from the server. jieShudati reads the three answer keys from it,
     * and nexTTitle clears it until the next response arrives.
     */
    private Evaluation_2_MainBean packlist;
    /**
     * True while the user has paused; the status button toggles it.
     */
    private Boolean zanting = false;
    private Boolean likai = false;
    /**
     * True during the timer-only phases (reading and answering), when no audio plays; the status
     * button then pauses or resumes just the timer instead of the media.
     */
    private Boolean onlytime = false;
    /**
     * Stored phase settings for this type; only the first entry is read, for title audio and text,
     * read and answer times and the score.
     */
    private List<QuestionType.DataBean> questionlist2;

    private String grade;
    private String edition;
    private String ceci;
    private String unit;
    private String title;



    /**
     * Reads the optional intent extras before initView, so the toolbar can use the title. It then
     * registers for events, derives phase durations from the stored settings and starts the list
     * request that leads to the first question.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_evaluation_2);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        Intent intent = getIntent();
        Bundle extras = intent.getExtras();
        try {
            if (intent != null) {
                if (extras != null && extras.containsKey("type")) {
                    type = extras.getString("type");
                }
                if (extras != null && extras.containsKey("grade")) {
                    grade = extras.getString("grade");
                }
                if (extras != null && extras.containsKey("edition")) {
                    edition = extras.getString("edition");
                }
                if (extras != null && extras.containsKey("ceci")) {
                    ceci = extras.getString("ceci");
                }
                if (extras != null && extras.containsKey("unit")) {
                    unit = extras.getString("unit");
                }
                if (extras != null && extras.containsKey("title")) {
                    title = extras.getString("title");
                }
            }
        } catch (Exception e) {
        }
        initView();
        EventBus.getDefault().register(this);//注册
        questionlist2 = new ArrayList<>();
        questionlist2 = SharepUtils.getQuestionTypeList(this, type);
        // Both times get one extra second because each countdown's first tick runs immediately and
        // decrements first; with a configured answer time of 5, answer_time starts at 6 and that
        // first tick shows 5.
        answer_time = questionlist2.get(0).getAnswer_time() + 1;
        read_time = questionlist2.get(0).getRead_time() + 1;
        everyscore = questionlist2.get(0).getScore() / 3;
        // The list request is asynchronous; the first question is fetched from its response.
        getList();
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("听后记录"); //统计页面("MainScreen"为页面名称可自定义)
        MobclickAgent.onResume(this);          //统计时长
    }

    @Override
    public void onPause() {
        // Stops everything tied to the foreground: the pending second playback, the media and the
        // phase timer, so no tick or callback advances the exercise while hidden.
        super.onPause();
        MobclickAgent.onPageEnd("听后记录"); // 保证 onPageEnd 在onPause 之前调用,因为 onPause 中会保存信息
        MobclickAgent.onPause(this);

        // If audio was playing or about to start, likai marks that onRestart must resume both the
        // phase timer and playback.
        if (startSecondPlay != null) {
            mHandler2.removeCallbacks(startSecondPlay);
            startSecondPlay = null;
            likai = true;
        }
        // When audio was actually playing, zanting and likai record it, so onRestart can restart
        // the timer for timetype and start the media again.
        if (MediaManager.isplaying()) {
            MediaManager.pause();
            zanting = true;
            likai = true;
        }
        MediaManager.pause();
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
        // In the timer-only phases likai is not set here, so onRestart does not resume; the play
        // icon and zanting leave resumption to the status button.
        if (onlytime) {
            zanting = true;
            iv_evaluation_status.setImageResource(R.drawable.iv_evaluation_play);
        }

        // Closes the wait dialog in case a question load is still showing it.
        DialogWhiteUtils.closeDialog(mDialog);
    }

    @Override
    protected void onRestart() {
        // Resumes only what onPause flagged. timeUtils restarts the recorded phase, so a countdown
        // continues from its remaining value, but the immediate first tick decrements it once more
        // (3 becomes 2 at once). If the second playback was still pending, the media starts now
        // without the two-second delay.
        super.onRestart();
        if (likai) {
            timeUtils(timetype);
            MediaManager.start();
            likai = false;
        }
    }

    @Override
    protected void onDestroy() {
        // Releases the media and stops the timer, then drops every pending handler message and
        // runnable, including the delayed dialog close and the second-playback start, before
        // unregistering from the event bus.
        super.onDestroy();
        MediaManager.pause();
        MediaManager.release();
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
        mHandler2.removeCallbacksAndMessages(null);

        DialogWhiteUtils.closeDialog(mDialog);
        EventBus.getDefault().removeStickyEvent(this); //移除所有粘性事件
        EventBus.getDefault().unregister(this);
    }


    private void initView() {
        // Looks up the views and wires the five buttons and the question-counter area to onClick;
        // the three answer rows start invisible and are shown only once a question has loaded.
        tv_ealuation_top_dao = (TextView) findViewById(R.id.tv_ealuation_top_dao);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        // The title comes from the intent extra read just before this call and may be null.
        toolbar.setTitle(title);
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tv_evaluation_bottom_title = (TextView) findViewById(R.id.tv_evaluation_bottom_title);
        tv_evaluation_bottom_time = (TextView) findViewById(R.id.tv_evaluation_bottom_time);
        iv_evaluation_submit = (ImageView) findViewById(R.id.iv_evaluation_submit);
        tv_evaluation_bottom_time.setVisibility(View.GONE);
        tv_evaluation_bottom_title.setText("题目说明");
        tv_evaluation_bottom_title.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.txt_size_16));
        iv_evaluation_submit = (ImageView) findViewById(R.id.iv_evaluation_submit);
        // The submit button stays hidden until the answering phase begins.
        iv_evaluation_submit.setVisibility(View.INVISIBLE);
        iv_evaluation_status = (ImageView) findViewById(R.id.iv_evaluation_status);
        iv_evaluation_last = (ImageView) findViewById(R.id.iv_evaluation_last);
        iv_evaluation_again = (ImageView) findViewById(R.id.iv_evaluation_again);
        iv_evaluation_next = (ImageView) findViewById(R.id.iv_evaluation_next);
        iv_ealuation_top_dao = (ImageView) findViewById(R.id.iv_ealuation_top_dao);
        tv_evaluation_bottom_time_1 = (TextView) findViewById(R.id.tv_evaluation_bottom_time_1);
        li_ealuation_top_dao = (RelativeLayout) findViewById(R.id.li_ealuation_top_dao);

        tv_ealuation_top_header = (TextView) findViewById(R.id.tv_ealuation_top_header);
        sl_ealuation_3 = (ScrollView) findViewById(R.id.sl_ealuation_3);
        bottom = (RelativeLayout) findViewById(R.id.bottom);
        bottom1 = (RelativeLayout) findViewById(R.id.bottom1);
        tv_evaluation_2_content = (TextView) findViewById(R.id.tv_evaluation_2_content);
        iv_evaluation_2_content = (ImageView) findViewById(R.id.iv_evaluation_2_content);
        tv_evaluation_2_answer = (TextView) findViewById(R.id.tv_evaluation_2_answer);
        iv_evaluation_2_right_1 = (ImageView) findViewById(R.id.iv_evaluation_2_right_1);
        iv_evaluation_2_right_2 = (ImageView) findViewById(R.id.iv_evaluation_2_right_2);
        iv_evaluation_2_right_3 = (ImageView) findViewById(R.id.iv_evaluation_2_right_3);
        et_evaluation_2_answer_1 = (EditText) findViewById(R.id.et_evaluation_2_answer_1);
        et_evaluation_2_answer_2 = (EditText) findViewById(R.id.et_evaluation_2_answer_2);
        et_evaluation_2_answer_3 = (EditText) findViewById(R.id.et_evaluation_2_answer_3);
        tv_evaluation_2_answer_1 = (TextView) findViewById(R.id.tv_evaluation_2_answer_1);
        tv_evaluation_2_answer_2 = (TextView) findViewById(R.id.tv_evaluation_2_answer_2);
        tv_evaluation_2_answer_3 = (TextView) findViewById(R.id.tv_evaluation_2_answer_3);
        tv_evaluation_footer_score = (TextView) findViewById(R.id.tv_evaluation_footer_score);
        tv_evaluation_footer_content = (TextView) findViewById(R.id.tv_evaluation_footer_content);
        li_evaluation_2_an_1 = (LinearLayout) findViewById(R.id.li_evaluation_2_an_1);
        li_evaluation_2_an_2 = (LinearLayout) findViewById(R.id.li_evaluation_2_an_2);
        li_evaluation_2_an_3 = (LinearLayout) findViewById(R.id.li_evaluation_2_an_3);
        li_evaluation_2_an_1.setVisibility(View.INVISIBLE);
        li_evaluation_2_an_2.setVisibility(View.INVISIBLE);
        li_evaluation_2_an_3.setVisibility(View.INVISIBLE);

        iv_evaluation_submit.setOnClickListener(this);
        iv_evaluation_status.setOnClickListener(this);
        iv_evaluation_last.setOnClickListener(this);
        iv_evaluation_again.setOnClickListener(this);
        iv_evaluation_next.setOnClickListener(this);
        li_ealuation_top_dao.setOnClickListener(this);
    }

    public void tiMuShuoMing() {
        // Phase 1, entered after a question loads: it hides the answer fields, shows the pause
        // icon and plays the title audio of the configured type. The timer starts only from
        // onPrepared, so the progress label reads a prepared player; on completion the timer is
        // cancelled, the reading countdown begins and the player is released.
        tv_evaluation_bottom_title.setText("题目说明");
        tv_evaluation_bottom_time.setVisibility(View.GONE);
        onlytime = false;
        et_evaluation_2_answer_1.setVisibility(View.GONE);
        et_evaluation_2_answer_2.setVisibility(View.GONE);
        et_evaluation_2_answer_3.setVisibility(View.GONE);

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
    public void yueDutimu() {
        // Phase 2, the reading countdown. The label change goes through runOnUiThread so it works
        // from whichever thread calls this, and the calling thread then sleeps one second before
        // the countdown timer starts.
        onlytime = true;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                tv_evaluation_bottom_title.setText("阅读题目");
                tv_evaluation_bottom_time_1.setVisibility(View.VISIBLE);
            }
        });

        try {
            TimeUnit.SECONDS.sleep(1);
        } catch (InterruptedException e) {
        }

        // With read_time at 6, the ticks show 5 down to 0, and the seventh tick, about six seconds
        // after this call, starts duYinPin1.
        timeUtils(2);
    }

    public void duYinPin1() {
        // Phase 3, first playback of the question recording. The progress timer starts in
        // onPrepared, and completion cancels it before chaining to the second playback.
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

    public void duYinPin2() {
        // Phase 4, second playback of the same recording; its completion leads to the
        // start-answering prompt.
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
                // start() is posted with a delay, so the second playback begins about two seconds
                // after it is prepared. The timer has already started ticking for phase 4.
                startSecondPlay = new Runnable() {
                    @Override
                    public void run() {
                        // Clearing the field before starting means onPause no longer treats a
                        // second pass that is already playing as pending.
                        startSecondPlay = null;
                        MediaManager.start();
                    }
                };
                mHandler2.postDelayed(startSecondPlay, 2000);
            }
        });
    }


    /**
     * 语音提示再开始答题
     */
    public void tiShiYinKaishidati() {
        // Phase 5: after a one-second sleep of the calling thread, the timer shows the
        // start-answering label. The method then marks answering as active in shared preferences
        // and plays the bundled start prompt.
        try {
            TimeUnit.SECONDS.sleep(1);
        } catch (InterruptedException e) {
        }
        timeUtils(5);
        onlytime = false;
        SharepUtils.setEvaluation_is_dati(this, "1");
        MediaManager.playAssetsSound("kaishidati.mp3", this, new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                if (mTimer != null) {
                    mTimer.cancel();
                    mTimer = null;
                }
                // The three inputs and the submit button appear, and the first input takes focus,
                // only after the prompt finishes, so typing cannot begin while the prompt plays.
                et_evaluation_2_answer_1.setVisibility(View.VISIBLE);
                et_evaluation_2_answer_2.setVisibility(View.VISIBLE);
                et_evaluation_2_answer_3.setVisibility(View.VISIBLE);
                iv_evaluation_submit.setVisibility(View.VISIBLE);
                et_evaluation_2_answer_1.setFocusable(true);
                et_evaluation_2_answer_1.setFocusableInTouchMode(true);
                et_evaluation_2_answer_1.requestFocus();
                // The keyboard request is handed to the shared thread pool rather than run inline.
                Runnable runnable = new Runnable() {
                    @Override
                    public void run() {
                        InputMethodManager
                                ipdate = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        ipdate.showSoftInput(et_evaluation_2_answer_1, InputMethodManager.SHOW_FORCED);
                        ipdate.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
                    }
                };

                ThreadPoolWrap.getThreadPool().executeTask(runnable);

                // Starts the answer countdown right after the inputs appear.
                daTiZhong();


            }
        });

    }

    public void daTiZhong() {
        // Phase 6: shows the full answer time, then, after a one-second pause of the calling
        // thread, starts the timer whose ticks count answer_time down and call tiShiYinTingzhidati
        // at zero.
        onlytime = true;
        tv_evaluation_bottom_time_1.setVisibility(View.VISIBLE);
        tv_evaluation_bottom_time_1.setText(TimerUtil.Time_mm_ss(answer_time));
        //开始答题计时
        try {
            Thread runnable = new Thread();
            // Thread.sleep is static, so this pauses the current thread; the Thread object itself
            // is never started.
            runnable.sleep(1000);
        } catch (InterruptedException e) {
        }
        timeUtils(6);
    }

    /**
     * 答题结束提示音
     */
    public void tiShiYinTingzhidati() {
        // Phase 7, reached either when the countdown hits zero or from the submit button. It hides
        // the keyboard and the submit and status buttons, clears the answering flag in shared
        // preferences and grades the answers once the stop prompt finishes.
        InputMethodManager inputMethodManager = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputMethodManager != null) {
            inputMethodManager.hideSoftInputFromWindow(et_evaluation_2_answer_1.getWindowToken(), 0);
        }
        // Phase 7 ticks only rewrite labels, so this timer keeps running until the completion
        // listener cancels it.
        timeUtils(7);
        onlytime = false;
        iv_evaluation_submit.setVisibility(View.INVISIBLE);
        iv_evaluation_status.setVisibility(View.INVISIBLE);

        SharepUtils.setEvaluation_is_dati(this, "0");
        MediaManager.playAssetsSound("tingzhidati.mp3", this, new MediaPlayer.OnCompletionListener() {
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


    public void jieShudati() {
        // Grades and reveals the answers. The control bar is swapped for the result bar, and each
        // typed answer is compared with its key and coloured green with a tick or red with a
        // cross. The typed texts are then copied into read-only result views, and the edit fields
        // are removed.
        bottom.setVisibility(View.INVISIBLE);
        bottom1.setVisibility(View.VISIBLE);
        // A blank counts only when the typed text equals the key exactly, including case and
        // spaces; with everyscore 3 and two exact matches, the footer shows 6.
        if (packlist.getData().getRight1_key().equals(et_evaluation_2_answer_1.getText().toString())) {
            score = score + everyscore;
            tv_evaluation_2_answer_1.setTextColor(getResources().getColor(R.color.evaluation_miaobian_5ACE48));
            iv_evaluation_2_right_1.setImageResource(R.drawable.iv_evaluation_right);
        } else {
            tv_evaluation_2_answer_1.setTextColor(getResources().getColor(R.color.evaluation_miaobian_FD2D2B));
            iv_evaluation_2_right_1.setImageResource(R.drawable.iv_evaluation_wrong);
        }
        if (packlist.getData().getRight2_key().equals(et_evaluation_2_answer_2.getText().toString())) {
            score = score + everyscore;
            tv_evaluation_2_answer_2.setTextColor(getResources().getColor(R.color.evaluation_miaobian_5ACE48));
            iv_evaluation_2_right_2.setImageResource(R.drawable.iv_evaluation_right);
        } else {
            tv_evaluation_2_answer_2.setTextColor(getResources().getColor(R.color.evaluation_miaobian_FD2D2B));
            iv_evaluation_2_right_2.setImageResource(R.drawable.iv_evaluation_wrong);
        }
        if (packlist.getData().getRight3_key().equals(et_evaluation_2_answer_3.getText().toString())) {
            score = score + everyscore;
            tv_evaluation_2_answer_3.setTextColor(getResources().getColor(R.color.evaluation_miaobian_5ACE48));
            iv_evaluation_2_right_3.setImageResource(R.drawable.iv_evaluation_right);
        } else {
            tv_evaluation_2_answer_3.setTextColor(getResources().getColor(R.color.evaluation_miaobian_FD2D2B));
            iv_evaluation_2_right_3.setImageResource(R.drawable.iv_evaluation_wrong);
        }
        // The copies happen after all three comparisons and read the same input texts.
        tv_evaluation_2_answer_1.setText(et_evaluation_2_answer_1.getText());
        tv_evaluation_2_answer_2.setText(et_evaluation_2_answer_2.getText());
        tv_evaluation_2_answer_3.setText(et_evaluation_2_answer_3.getText());

        iv_evaluation_2_right_3.setVisibility(View.VISIBLE);
        iv_evaluation_2_right_1.setVisibility(View.VISIBLE);
        iv_evaluation_2_right_2.setVisibility(View.VISIBLE);

        tv_evaluation_2_answer_1.setVisibility(View.VISIBLE);
        tv_evaluation_2_answer_2.setVisibility(View.VISIBLE);
        tv_evaluation_2_answer_3.setVisibility(View.VISIBLE);

        tv_evaluation_footer_content.setVisibility(View.VISIBLE);
        tv_evaluation_footer_score.setVisibility(View.VISIBLE);
        tv_evaluation_footer_score.setText("本题得分：" + score);
        tv_evaluation_2_answer.setVisibility(View.VISIBLE);

        et_evaluation_2_answer_1.setVisibility(View.GONE);
        et_evaluation_2_answer_2.setVisibility(View.GONE);
        et_evaluation_2_answer_3.setVisibility(View.GONE);

        // The scroll is posted so it runs after the newly visible result views are laid out,
        // bringing the score and transcript into view.
        sl_ealuation_3.post(new Runnable() {
            public void run() {
                sl_ealuation_3.fullScroll(ScrollView.FOCUS_DOWN);
            }
        });
    }


    /**
     * 用于计时器显示
     *
     * @param time 1， 试题介绍  2，阅读状态   3,开始播放音频    4,完成开始答题准备
     *             5, 开始答题  6，答题中
     *             7,停止答题
     */
    public void timeUtils(int time) {
        // Cancelling first keeps a single ticking timer, so a new phase never overlaps the
        // previous one.
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
        mTimer = new Timer();
        // A TimerTask runs on the timer's own thread, so each tick posts updateUIText to the UI
        // thread with the phase number captured when the task was created.
        mTimerTask = new TimerTask() {
            Runnable updateUI = new Runnable() {
                public void run() {
                    updateUIText(time);
                }
            };

            @Override
            public void run() {
                runOnUiThread(updateUI);
            }
        };
        // 立即开始，每隔1秒执行一次
        mTimer.schedule(mTimerTask, 0, 1000);
    }

    public void updateUIText(int time) {
        // Runs once per tick on the UI thread and records the phase in timetype. Phases 1, 3 and 4
        // mirror the media position, and 5 and 7 only set labels; phases 2 and 6 own countdowns
        // and start the next step themselves.
        timetype = time;
        switch (time) {
            case 1:
                tv_evaluation_bottom_title.setText("题目说明");
                // Shows the elapsed and total time of the title audio as two formatted values
                // separated by a slash.
                tv_evaluation_bottom_time_1.setText(TimerUtil.Time_mm_ss(MediaManager.getCuTime()) + "/" + TimerUtil.Time_mm_ss(MediaManager.getTotalTime()));
                tv_evaluation_bottom_time_1.setVisibility(View.VISIBLE);
                break;
            case 2:
                read_time--;
                // The reading countdown ends one tick after showing zero: read_time goes 1, 0 and
                // then -1, and only then does the first playback begin.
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
                // The playback phases show position and total in the second time label and hide
                // the countdown label.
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
                // Phase 5 hides the position label; the countdown label reappears in daTiZhong.
                tv_evaluation_bottom_time.setVisibility(View.GONE);
                tv_evaluation_bottom_title.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.txt_size_16));

                tv_evaluation_bottom_title.setText("开始答题");
                break;
            case 6:
                answer_time--;
                tv_evaluation_bottom_title.setText("答题中");
                // Unlike phase 2, answering ends on the tick that reaches zero: 6 becomes 5 on the
                // immediate first tick, and the sixth tick, five seconds later, moves to the stop
                // prompt.
                if (answer_time == 0) {
                    mTimer.cancel();
                    mTimer = null;
                    tiShiYinTingzhidati();
                }
                // This line still runs after the transition, so the label shows zero.
                tv_evaluation_bottom_time_1.setText(TimerUtil.Time_mm_ss(answer_time));
                break;
            case 7:
                tv_evaluation_bottom_time_1.setVisibility(View.INVISIBLE);
                tv_evaluation_bottom_title.setText("停止答题");
                break;
        }
    }


    @Override
    public void onClick(View view) {
        Boolean stylol;
        switch (view.getId()) {
            case R.id.iv_evaluation_status:
                // In timer-only phases, pause and resume touch only the timer; resuming restarts
                // timetype, so the countdown continues from its remaining value.
                if (onlytime) {
                    if (!zanting) {
                        if (mTimer != null) {
                            mTimer.cancel();
                            mTimer = null;
                        }

                        iv_evaluation_status.setImageResource(R.drawable.iv_evaluation_play);
                        zanting = true;

                    } else {
                        stylol = false;
                        zanting = stylol;
                        timeUtils(timetype);
                        iv_evaluation_status.setImageResource(R.drawable.iv_evaluation_pause);
                    }
                } else {
                    // During audio phases, the button pauses the media and the timer together, or
                    // restarts the timer for the recorded phase and starts the media.
                    if (MediaManager.isplaying()) {
                        MediaManager.pause();
                        if (mTimer != null) {
                            mTimer.cancel();
                            mTimer = null;
                        }
                        iv_evaluation_status.setImageResource(R.drawable.iv_evaluation_play);
                        zanting = true;
                    } else {
                        stylol = false;
                        zanting = stylol;
                        timeUtils(timetype);
                        iv_evaluation_status.setImageResource(R.drawable.iv_evaluation_pause);
                        MediaManager.start();
                    }
                }

                break;
            case R.id.iv_evaluation_last:
                // Cpostion is zero-based, so a value below 1 means the first question.
                if (Cpostion < 1) {
                    ToastUtil.showShort(this, "已经是第一题了");
                } else {
                    Cpostion--;
                    nexTTitle(Cpostion);
                }
                break;
            case R.id.iv_evaluation_again:
                // Reloads the current question and runs its phases from the beginning.
                nexTTitle(Cpostion);
                break;
            case R.id.iv_evaluation_next:
                // With 10 questions the last index is 9, so next is refused at Cpostion 9.
                if (Cpostion >= stringList.size() - 1) {
                    ToastUtil.showShort(this, "已经是最后一题了");
                } else {
                    Cpostion++;
                    nexTTitle(Cpostion);
                }
                break;
            case R.id.iv_evaluation_submit:
                // Submitting early stops the answer countdown, so only the stop prompt leads on to
                // grading.
                if (mTimer != null) {
                    mTimer.cancel();
                    mTimer = null;
                }
                tiShiYinTingzhidati();
                break;
            case R.id.li_ealuation_top_dao:
                // Continues only when Util.isFastClick() returns true and the id list has loaded.
                if (!Util.isFastClick()) {
                    return;
                }
                if (stringList == null) {
                    return;
                }
                iv_ealuation_top_dao.setImageDrawable(getResources().getDrawable(R.drawable.iv_evaluation_shouhui));
                // The popup receives only the question count; a selection comes back through
                // MessageEventBus.
                mPopwindow = new EvaluationPopWindow(this, stringList.size());
                if (Build.VERSION.SDK_INT < 24) {
                    mPopwindow.showAsDropDown(view);
                } else {
                    mPopwindow.showAsDropDown(view, 0, 0);
                }
                // On dismiss, the arrow icon is restored and the window background alpha returns
                // to 1.
                mPopwindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        iv_ealuation_top_dao.setImageDrawable(getResources().getDrawable(R.drawable.iv_evaluation_zhankai));
                        mPopwindow.backgroundAlpha(Evaluation_2_Activity.this, 1f);
                    }
                });

                break;
            default:
                break;
        }
    }


    /**
     * 获取具体的题目
     *
     * @param Bid
     */
    public void getBubjectInfo(String Bid) {
        // Shows a wait dialog and posts message 1 to mHandler2, which closes the dialog after
        // three seconds whether or not the response has closed it.
        if (!isFinishing()) {
            mDialog = DialogWhiteUtils.showWaitDialog2(this, true, false);
            mHandler2.sendEmptyMessageDelayed(1, 3000);
        }//每条数据，设置隐藏

        // The result marks, copied answers, transcript and key are hidden and the inputs emptied,
        // so nothing from the previous question stays visible while the new one loads.
        iv_evaluation_2_right_3.setVisibility(View.INVISIBLE);
        iv_evaluation_2_right_1.setVisibility(View.INVISIBLE);
        iv_evaluation_2_right_2.setVisibility(View.INVISIBLE);


        tv_evaluation_2_answer_1.setVisibility(View.INVISIBLE);
        tv_evaluation_2_answer_2.setVisibility(View.INVISIBLE);
        tv_evaluation_2_answer_3.setVisibility(View.INVISIBLE);

        tv_evaluation_footer_content.setVisibility(View.GONE);


        et_evaluation_2_answer_1.setText("");
        et_evaluation_2_answer_2.setText("");
        et_evaluation_2_answer_3.setText("");
        tv_evaluation_2_answer_1.setText("");
        tv_evaluation_2_answer_2.setText("");
        tv_evaluation_2_answer_3.setText("");

        tv_evaluation_footer_score.setVisibility(View.GONE);
        tv_evaluation_2_answer.setVisibility(View.GONE);

        // The score and the stored score, result and answering flags are reset before each load.
        score = 0;
        SharepUtils.setEvaluation_deifen_1(mContext, 0);
        SharepUtils.setEvaluation_Jieguo_1(this, "0");
        SharepUtils.setEvaluation_is_dati(this, "0");


        // The request carries the stored user id and key plus the question id.
        Map<String, String> params = new HashMap<String, String>();
        params.put("uid", SharepUtils.getUserUSER_ID(Evaluation_2_Activity.this));
        params.put("key", SharepUtils.getUserUSER_KEY(Evaluation_2_Activity.this));
        params.put("id", Bid);
        Map<String, String> headers = new HashMap<String, String>();
        headers.put("APP-Key", "APP-Secret");
        headers.put("APP-Secret", "APP-Secret");
        String url = NetConfig.JKCOMMON_GETLISTENRECORD;
        GetBuilder getBuilder = OkHttpUtils.get().url(url);
        getBuilder.params(params).headers(headers).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                ToastUtil.showShort(getApplicationContext(), "网络连接失败,请稍后再试");
                DialogWhiteUtils.closeDialog(mDialog);
            }

            @Override
            public void onResponse(String response, int id) {
                // A response arriving after the activity started finishing is ignored.
                if (isFinishing()) {
                    return;
                }

                packlist = HttpUtils.fromJson(response, Evaluation_2_MainBean.class);
                // An unparseable response is handled like a network error, which shows a toast and
                // closes the dialog.
                if (packlist == null) {
                    onError(null, null, id);
                    return;
                }
                int code = packlist.getCode();
                // Code 0 fills in the question, and 99 sends the user to log in again and closes
                // this screen; any other code leaves the dialog to the delayed close.
                if (code == 0) {
                    tv_ealuation_top_header.setText((Cpostion + 1) + "、" + questionlist2.get(0).getTitle_text());
                    title_id = Bid;
                    if (itemList != null)
                        itemList.clear();
                    // totalList was set by getList.
                    tv_ealuation_top_dao.setText((Cpostion + 1) + "/" + totalList);
                    SharepUtils.setEvaluation_Num(Evaluation_2_Activity.this, Cpostion);
                    sound_record = packlist.getData().getSound_record();
                    // The text and image parts of the question are each shown only when non-empty.
                    if (StringUtils.isNotEmptypro(packlist.getData().getTitle())) {
                        tv_evaluation_2_content.setVisibility(View.VISIBLE);
                        tv_evaluation_2_content.setText(packlist.getData().getTitle());
                    } else {
                        tv_evaluation_2_content.setVisibility(View.GONE);
                    }
                    if (StringUtils.isNotEmptypro(packlist.getData().getTitle_img())) {
                        GlideTry.glideTry(mContext, packlist.getData().getTitle_img(), iv_evaluation_2_content);
                        iv_evaluation_2_content.setVisibility(View.VISIBLE);
                    } else {
                        iv_evaluation_2_content.setVisibility(View.GONE);
                    }

                    // The edit fields are made visible here, but tiMuShuoMing hides them again at
                    // once; they reappear when answering starts.
                    et_evaluation_2_answer_1.setVisibility(View.VISIBLE);
                    et_evaluation_2_answer_2.setVisibility(View.VISIBLE);
                    et_evaluation_2_answer_3.setVisibility(View.VISIBLE);

                    li_evaluation_2_an_1.setVisibility(View.VISIBLE);
                    li_evaluation_2_an_2.setVisibility(View.VISIBLE);
                    li_evaluation_2_an_3.setVisibility(View.VISIBLE);

                    // The key and transcript are filled in now but stay hidden until jieShudati
                    // reveals them.
                    tv_evaluation_2_answer.setText("正确答案: \n" + "1、" + packlist.getData().getRight1_key() + " " + "2、" + packlist.getData().getRight2_key() + " " + "3、" + packlist.getData().getRight3_key());
                    tv_evaluation_footer_content.setText("听力原文: " + packlist.getData().getSound_words());
                    // Closing the dialog and starting phase 1 begins the timed sequence for the
                    // loaded question.
                    DialogWhiteUtils.closeDialog(mDialog);
                    tiMuShuoMing();
                } else if (code == 99) {
                    HttpUtils.AgainLogin();
                    finish();
                }
            }
        });
    }


    //获取题目列表
    public void getList() {
        // Fetches the ordered id list for the grade, edition, ceci, unit and type from the intent,
        // then loads the question at Cpostion, which is 0 on first entry.
        Map<String, String> params = new HashMap<String, String>();
        params.put("uid", SharepUtils.getUserUSER_ID(Evaluation_2_Activity.this));
        params.put("key", SharepUtils.getUserUSER_KEY(Evaluation_2_Activity.this));
        params.put("grade", grade);
        params.put("edition", edition);
        params.put("ceci", ceci);
        params.put("unit", unit);
        params.put("type", type);
        Map<String, String> headers = new HashMap<String, String>();
        headers.put("APP-Key", "APP-Secret");
        headers.put("APP-Secret", "APP-Secret");
        String url = NetConfig.JKCOMMON_TITOPLIST;
        GetBuilder getBuilder = OkHttpUtils.get().url(url);
        getBuilder.params(params).headers(headers).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                ToastUtil.showShort(getApplicationContext(), "网络连接失败,请稍后再试");
            }

            @Override
            public void onResponse(String response, int id) {
                // This local name shadows the type field, which still supplied the request
                // parameter above.
                EvaluationType type = HttpUtils.fromJson(response, EvaluationType.class);
                if (type == null) {
                    onError(null, null, id);
                    return;
                }
                if (type.getCode() == 0) {
                    stringList = new ArrayList<>();
                    stringList = type.getData();
                    // Cpostion indexes into the freshly returned list, and the counter shows it
                    // against the list size.
                    title_id = stringList.get(Cpostion);
                    SharepUtils.setEvaluation_Num(Evaluation_2_Activity.this, Cpostion);
                    totalList = type.getData().size();
                    tv_ealuation_top_dao.setText((Cpostion + 1) + "/" + totalList);
                    //按当前位置获取具体题目
                    getBubjectInfo(title_id);
                } else {
                    // On a non-zero code the server message is shown and no question loads.
                    ToastUtil.showShort(Evaluation_2_Activity.this, type.getMsg());
                }
            }
        });

    }

    /**
     * 表示是否选择某一题
     * title_id
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void MessageEventBus(final MessageInfo messageInfo) {
        // Delivered on the main thread. Content "0" means a question was picked, with its index in
        // sendState; content "1" refreshes the footer score from the stored value.
        if ("0".equals(messageInfo.getContent())) {
            // Comparing ids skips a reload when the current question is picked again.
            if (!title_id.equals(stringList.get(messageInfo.getSendState()))) {
                Cpostion = messageInfo.getSendState();
                nexTTitle(Cpostion);
            }
        } else if ("1".equals(messageInfo.getContent())) {
            tv_evaluation_footer_score.setText("本题得分：" + SharepUtils.getEvaluation_deifen_1(this));
        }
    }

    private void nexTTitle(int t) {
        // Leaves the current question. It stops the timer and the pending second playback and
        // releases the player, so no old callback advances the sequence, then requests the
        // question at index t.
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
        if (startSecondPlay != null) {
            mHandler2.removeCallbacks(startSecondPlay);
            startSecondPlay = null;
        }
        MediaManager.release();
        getBubjectInfo(stringList.get(t));

        // The countdowns are refilled because the previous question left them partly or fully
        // used.
        answer_time = questionlist2.get(0).getAnswer_time() + 1;
        read_time = questionlist2.get(0).getRead_time() + 1;

        // The control bar returns, and the result bar, answer rows and score are hidden; the new
        // response then shows its content and starts phase 1.
        tv_evaluation_bottom_title.setText("题目说明");
        tv_evaluation_footer_score.setVisibility(View.INVISIBLE);
        tv_evaluation_bottom_time_1.setVisibility(View.INVISIBLE);
        iv_evaluation_submit.setVisibility(View.INVISIBLE);
        bottom.setVisibility(View.VISIBLE);
        bottom1.setVisibility(View.INVISIBLE);
        li_evaluation_2_an_1.setVisibility(View.INVISIBLE);
        li_evaluation_2_an_2.setVisibility(View.INVISIBLE);
        li_evaluation_2_an_3.setVisibility(View.INVISIBLE);

        iv_evaluation_2_content.setVisibility(View.INVISIBLE);
        // packlist stays null until the new response is parsed.
        packlist = null;
    }

    /**
     * Handles message 1, the delayed wait-dialog close posted by getBubjectInfo; the same handler
     * also runs the posted second-playback start.
     */
    private Handler mHandler2 = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    DialogWhiteUtils.closeDialog(mDialog);
                    break;
            }
        }
    };
}
