/*
 * Runs one timed listen-and-answer exercise with two spoken sub-questions. It loads the item ids
 * for the chosen grade, edition, ceci and unit, then the current item's texts, audio and reference
 * answers, and checks the user's remaining evaluation uses and the recording permission before
 * starting. Stages follow each other through media completion callbacks and a one-second Timer
 * whose tick type drives updateUIText: instructions audio, a reading countdown, each
 * sub-question's audio played twice, then a recording countdown. Each recording is scored against
 * every reference answer in turn through one speech evaluator, keeping the best score, and results
 * appear once sub-question 2's chain has finished. Navigation, the item popup and lifecycle
 * callbacks reset or pause this shared state through nexTTitle, onPause and onRestart.
 */
package com.jalririo.yingyudiandu.iflytek.ui;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.google.gson.Gson;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;
import com.iflytek.cloud.ErrorCode;
import com.iflytek.cloud.EvaluatorListener;
import com.iflytek.cloud.EvaluatorResult;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechEvaluator;
import com.umeng.analytics.MobclickAgent;
import com.jalririo.yingyudiandu.R;
import com.jalririo.yingyudiandu.base.BaseActivity;
import com.jalririo.yingyudiandu.bean.IntegralBean;
import com.jalririo.yingyudiandu.iflytek.bean.EvaluationType;
import com.jalririo.yingyudiandu.iflytek.bean.Evaluation_5_MainBean;
import com.jalririo.yingyudiandu.iflytek.bean.MessageInfo;
import com.jalririo.yingyudiandu.iflytek.bean.QuestionType;
import com.jalririo.yingyudiandu.iflytek.util.FucUtil;
import com.jalririo.yingyudiandu.iflytek.util.MediaManager;
import com.jalririo.yingyudiandu.iflytek.util.Utils;
import com.jalririo.yingyudiandu.iflytek.util.record.AudioRecorder;
import com.jalririo.yingyudiandu.iflytek.widget.EvaluationPopWindow;
import com.jalririo.yingyudiandu.iflytek.xml.Result;
import com.jalririo.yingyudiandu.iflytek.xml.XmlResultParser;
import com.jalririo.yingyudiandu.utils.GlideTry;
import com.jalririo.yingyudiandu.utils.HttpUtils;
import com.jalririo.yingyudiandu.utils.LogU;
import com.jalririo.yingyudiandu.utils.StringUtils;
import com.jalririo.yingyudiandu.utils.TimerUtil;
import com.jalririo.yingyudiandu.utils.ToastUtil;
import com.jalririo.yingyudiandu.utils.Util;
import com.jalririo.yingyudiandu.utils.constant.Constant;
import com.jalririo.yingyudiandu.utils.constant.NetConfig;
import com.jalririo.yingyudiandu.utils.cuntomview.DialogWhiteUtils;
import com.jalririo.yingyudiandu.utils.mdialog.AlertDialog;
import com.jalririo.yingyudiandu.utils.okhttp.OkHttpUtils;
import com.jalririo.yingyudiandu.utils.okhttp.callback.StringCallback;
import com.jalririo.yingyudiandu.utils.share.SharepUtils;

import java.text.DecimalFormat;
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
 * The activity is itself the click listener for the previous, next, replay, status, top-title and
 * item-popup controls, all handled in onClick.
 */
public class Evaluation_5_Activity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "Evaluation_5_Activity";
    /**
     * Question-type settings saved under key "5". Only item 0 is read, for the instructions audio,
     * the header text and the reading and answer times.
     */
    private List<QuestionType.DataBean> questionlist2;

    private Toolbar toolbar;
    private TextView tv_ealuation_top_dao;
    /**
     * Parsed detail of the current item, replaced by each successful listenAnswerInfo response.
     */
    private Evaluation_5_MainBean packlist;
    /**
     * Created anew in ruYinZhong1 and reused by every later Evaluation_score call, for both
     * sub-questions, until onDestroy destroys it.
     */
    private SpeechEvaluator mIse;
    private String title_id;
    private String title;
    private Dialog mDialog;
    AudioRecorder audioRecorder;
    private int code = 1;
    /**
     * category is passed to the evaluator in setParams. grade, edition, ceci and unit come from
     * the launching intent and go into the getList request.
     */
    private String grade, edition, ceci, unit, category = "read_sentence";
    private int totalList;
    /**
     * zanting records a user pause of the current stage. is_refresh makes onRestart reload the
     * list and item instead of resuming. likai marks that onPause cut off playing audio, so
     * onRestart restarts it with its timer.
     */
    private boolean zanting = false, is_refresh = false, likai = false;
    /**
     * Best sentence score so far for sub-question 1 and 2. 0 means no reference scored above zero,
     * which jieShuQuanbu shows as a wrong answer.
     */
    private int score1 = 0, score2 = 0;
    /**
     * Index in listText_1 or listText_2 of the reference that gave score1 or score2, shown as the
     * answer text on the results screen.
     */
    private int max1 = 0, max2 = 0;
    /**
     * Which sub-question evaluator results belong to. It is set to 1 in ruYinZhong1 and to 2
     * before the first sub-question 2 evaluation starts.
     */
    private int sort = 1;
    /**
     * Index of the reference being scored for each sub-question. nextReference advances it, and
     * num_2 reaching listText_2.size() tells mHandler2 that scoring is done.
     */
    private int num_1 = 0, num_2 = 0;
    private EvaluationPopWindow mPopwindow;
    /**
     * Sent as the type parameter of the list request; replaced by the intent extra when one is
     * present.
     */
    private String type = "1";

    private TextView tv_evaluation_bottom_title, tv_evaluation_bottom_time, tv_evaluation_3_title_1, tv_evaluation_3_title_2, tv_ealuation_top_header, tv_ealuation_top_center_title, tv_evaluation_3_title_1_content, tv_evaluation_3_title_2_content, tv_evaluation_3_title_2_score, tv_evaluation_3_title_1_score, tv_evaluation_3_title_1_info, tv_evaluation_3_title_2_info, tv_evaluation_footer_score;
    private TextView tv_evaluation_3_wrong_1, tv_evaluation_3_wrong_2, tv_evaluation_3_content;
    private TextView tv_evaluation_bottom_time_0, tv_evaluation_bottom_time2;
    private ImageView iv_evaluation_status_4, iv_ealuation_top_dao, iv_evaluation_last, iv_evaluation_again, iv_evaluation_next;
    private RelativeLayout li_ealuation_top_dao, bottom, bottom2;
    private Timer mTimer;// 计时器
    private TimerTask mTimerTask;// 计时任务
    private ScrollView sl_ealuation_3;
    /**
     * Word-level detail text of the best result for each sub-question, cut from the parsed
     * evaluator result in the listener.
     */
    private String text_score_1, text_score_2, result_level;
    /**
     * Set when a recording starts, so the first final evaluator result of that sub-question calls
     * Buyspokentest once and clears the flag; later references scored from the same recording do
     * not call it again.
     */
    private Boolean buy_1 = false, buy_2 = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_evaluation_5);
        // Keeps the screen on while this activity is shown, so the timed stages are not cut off by
        // the screen turning off.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        // Each extra is copied only when its key is present. A missing key leaves the field null,
        // or "1" for type.
        if (intent != null) {
            try {
                if ((bundle != null) && bundle.containsKey("type")) {
                    type = bundle.getString("type");
                }
                if ((bundle != null) && bundle.containsKey("grade")) {
                    grade = bundle.getString("grade");
                }
                if ((bundle != null) && bundle.containsKey("edition")) {
                    edition = bundle.getString("edition");
                }
                if ((bundle != null) && bundle.containsKey("ceci")) {
                    ceci = bundle.getString("ceci");
                }
                if ((bundle != null) && bundle.containsKey("unit")) {
                    unit = bundle.getString("unit");
                }
                if ((bundle != null) && bundle.containsKey("title")) {
                    title = bundle.getString("title");
                }
            } catch (Exception e) {
            }
        }
        // Shared recorder instance. Its status decides whether the recording stages start a new
        // recording or stop the current one.
        audioRecorder = AudioRecorder.getInstance();
        questionlist2 = new ArrayList<>();
        // The saved list must hold at least one entry, because item 0 is read right below and in
        // later stages.
        questionlist2 = SharepUtils.getQuestionTypeList(this, "5");
        // One is added because the timer's first tick runs at once and decrements before showing
        // the value. Example: a read time of 30 becomes 31, the first tick shows 30, the count
        // reaches 0, and the tick after that drops to -1 and starts sub-question 1.
        read_time = questionlist2.get(0).getRead_time() + 1;
        answer_time = questionlist2.get(0).getAnswer_time() + 1;
        // Views are looked up before the EventBus registration and the list request, because both
        // event handlers and responses write to them.
        initView();
        EventBus.getDefault().register(this);
        getList();
    }

    private void initView() {
        tv_ealuation_top_dao = (TextView) findViewById(R.id.tv_ealuation_top_dao);
        //初始化Toolbar
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        // The title from the intent is set before the toolbar becomes the action bar.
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
        tv_evaluation_bottom_time_0 = (TextView) findViewById(R.id.tv_evaluation_bottom_time_0);
        tv_evaluation_bottom_time2 = (TextView) findViewById(R.id.tv_evaluation_bottom_time2);
        tv_evaluation_3_content = (TextView) findViewById(R.id.tv_evaluation_3_content);
        iv_evaluation_status_4 = (ImageView) findViewById(R.id.iv_evaluation_status_4);
        tv_evaluation_3_title_1 = (TextView) findViewById(R.id.tv_evaluation_3_title_1);
        tv_evaluation_3_title_2 = (TextView) findViewById(R.id.tv_evaluation_3_title_2);
        tv_ealuation_top_header = (TextView) findViewById(R.id.tv_ealuation_top_header);
        tv_ealuation_top_center_title = (TextView) findViewById(R.id.tv_ealuation_top_center_title);
        tv_evaluation_3_title_1_content = (TextView) findViewById(R.id.tv_evaluation_3_title_1_content);
        tv_evaluation_3_title_2_content = (TextView) findViewById(R.id.tv_evaluation_3_title_2_content);
        tv_evaluation_3_title_2_score = (TextView) findViewById(R.id.tv_evaluation_3_title_2_score);
        tv_evaluation_3_title_1_score = (TextView) findViewById(R.id.tv_evaluation_3_title_1_score);
        tv_evaluation_3_title_1_info = (TextView) findViewById(R.id.tv_evaluation_3_title_1_info);
        tv_evaluation_3_title_2_info = (TextView) findViewById(R.id.tv_evaluation_3_title_2_info);
        tv_evaluation_footer_score = (TextView) findViewById(R.id.tv_evaluation_footer_score);
        iv_ealuation_top_dao = (ImageView) findViewById(R.id.iv_ealuation_top_dao);
        iv_evaluation_last = (ImageView) findViewById(R.id.iv_evaluation_last);
        iv_evaluation_again = (ImageView) findViewById(R.id.iv_evaluation_again);
        iv_evaluation_next = (ImageView) findViewById(R.id.iv_evaluation_next);
        li_ealuation_top_dao = (RelativeLayout) findViewById(R.id.li_ealuation_top_dao);
        tv_evaluation_3_wrong_2 = (TextView) findViewById(R.id.tv_evaluation_3_wrong_2);
        tv_evaluation_3_wrong_1 = (TextView) findViewById(R.id.tv_evaluation_3_wrong_1);
        sl_ealuation_3 = (ScrollView) findViewById(R.id.sl_ealuation_3);
        bottom = (RelativeLayout) findViewById(R.id.bottom);
        bottom2 = (RelativeLayout) findViewById(R.id.bottom2);
        iv_evaluation_last.setOnClickListener(this);
        iv_evaluation_again.setOnClickListener(this);
        iv_evaluation_next.setOnClickListener(this);
        tv_ealuation_top_center_title.setOnClickListener(this);
        iv_evaluation_status_4.setOnClickListener(this);
        li_ealuation_top_dao.setOnClickListener(this);
        tv_evaluation_bottom_title.setText("题目说明");
        tv_evaluation_bottom_title.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.txt_size_16));
    }

    //题目说明
    public void tiMuShuoMing() {
        // First stage: plays the instructions audio from item 0 of the saved settings, shows its
        // progress with timer type 1, and moves on to the reading countdown when playback
        // completes.
        tv_evaluation_bottom_title.setVisibility(View.VISIBLE);
        iv_evaluation_status_4.setVisibility(View.VISIBLE);
        tv_evaluation_bottom_title.setText("题目说明");
        tv_evaluation_bottom_time2.setVisibility(View.GONE);
        tv_evaluation_bottom_time_0.setVisibility(View.GONE);
        tv_evaluation_bottom_title.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.txt_size_16));
        iv_evaluation_status_4.setImageResource(R.drawable.iv_evaluation_pause);
        // Playback starts in the prepared callback, so the progress timer begins together with the
        // audio rather than while it is still loading.
        MediaManager.playSound(questionlist2.get(0).getTitle_audio(), new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                // Completion cancels the progress timer before the next stage builds its own.
                tv_evaluation_bottom_title.setText("阅读情景提示");
                if (mTimer != null) {
                    mTimer.cancel();
                    mTimer = null;
                }
                yueDutimu();
            }
        }, new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                timeUtils(1);
                MediaManager.start();
            }
        });
    }

    //阅读情景
    public void yueDutimu() {
        try {
            // Waits one second between stages before the countdown appears.
            TimeUnit.SECONDS.sleep(1);
        } catch (InterruptedException e) {
        }
        //阅读情景 引导语和计时都是在一个控件上显示  计时用一个计时器   音频播放用一个监听器
        tv_evaluation_bottom_time_0.setVisibility(View.VISIBLE);
        tv_evaluation_bottom_time.setVisibility(View.GONE);
        // Type 2 decrements read_time every second and calls diYiXiaoti once it drops below zero.
        timeUtils(2);
    }

    /**
     * Reading countdown in seconds, reloaded from the saved settings in onCreate and
     * listenAnswerInfo.
     */
    private int read_time;

    //第一小题第一遍
    public void diYiXiaoti() {
        try {
            TimeUnit.SECONDS.sleep(1);
        } catch (InterruptedException e) {
        }
        tv_evaluation_bottom_time_0.setVisibility(View.GONE);
        tv_evaluation_bottom_time2.setVisibility(View.VISIBLE);
        tv_evaluation_bottom_title.setText("第1小题第1遍");
        // Plays sub-question 1's audio the first time; completion plays it again through
        // diYiXiaoti2.
        MediaManager.playSound(t1_context_audio, new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                if (mTimer != null) {
                    mTimer.cancel();
                    mTimer = null;
                }
                diYiXiaoti2();
            }
        }, new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // The sub-question text is highlighted only once its audio is ready; tiShiZanTing1
                // restores the normal colour.
                tv_evaluation_3_title_1.setTextColor(getResources().getColor(R.color.main_cheng));
                timeUtils(4);
                MediaManager.start();
            }
        });
    }

    //第一小题第二遍
    public void diYiXiaoti2() {
        try {
            TimeUnit.SECONDS.sleep(1);
        } catch (InterruptedException e) {
        }
        tv_evaluation_bottom_time_0.setVisibility(View.GONE);
        tv_evaluation_bottom_time2.setVisibility(View.VISIBLE);
        tv_evaluation_bottom_title.setText("第1小题第2遍");
        // Second play of the same audio; its completion starts the recording stage.
        MediaManager.playSound(t1_context_audio,
                new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mediaPlayer) {
                        if (mTimer != null) {
                            mTimer.cancel();
                            mTimer = null;
                        }
                        ruYinZhong1();
                    }
                }, new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        tv_evaluation_3_title_1.setTextColor(getResources().getColor(R.color.main_cheng));
                        timeUtils(5);
                        MediaManager.start();
                    }
                });
    }

    //录音
    public void ruYinZhong1() {
        // Marks coming evaluator results as sub-question 1's; the listener and nextReference
        // branch on this value.
        sort = 1;
        tv_evaluation_bottom_title.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.txt_size_16));
        // A fresh evaluator is created for each run of the item, and Evaluation_score later uses
        // it for both sub-questions.
        mIse = SpeechEvaluator.createEvaluator(this, null);
        tv_evaluation_bottom_time.setVisibility(View.VISIBLE);
        tv_evaluation_bottom_time2.setVisibility(View.GONE);
        // Type 6 counts answer_time down and, below zero, stops recording, starts scoring and
        // moves to the stop prompt.
        timeUtils(6);
        GlideTry.glideTry(mContext,R.drawable.iv_evluation_gif_4, iv_evaluation_status_4);
        // Marks that the first final result scored from this recording should report a use through
        // Buyspokentest.
        buy_1 = true;
        // A recording named tinghouhuida1 starts only when the recorder reports STATUS_NO_READY;
        // in any other status the current recording is stopped instead.
        if (audioRecorder.getStatus() == AudioRecorder.Status.STATUS_NO_READY) {
            //初始化录音
            audioRecorder.createDefaultAudio("tinghouhuida1");
            audioRecorder.startRecord(null, mContext);
        } else {
            audioRecorder.stopRecord(mContext);
        }
    }

    //停止录音
    public void tiShiZanTing1() {
        // Type 7 has no case in updateUIText, so this timer only records timetype 7. The status
        // button then falls through to its audio pause branch while the prompt plays.
        timeUtils(7);
        tv_evaluation_bottom_title.setText("停止录音");
        tv_evaluation_bottom_time.setVisibility(View.GONE);
        // Plays the end-of-recording prompt from assets. Its completion starts sub-question 2 and
        // restores sub-question 1's text colour.
        MediaManager.playAssetsSound("jieshuluyin.mp3",Evaluation_5_Activity.this,  new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                if (mTimer != null) {
                    mTimer.cancel();
                    mTimer = null;
                }
                diErXiaoti();
                tv_evaluation_3_title_1.setTextColor(getResources().getColor(R.color.text_333333));
            }
        });
    }

    //第2小题第一遍
    public void diErXiaoti() {
        try {
            TimeUnit.SECONDS.sleep(1);
        } catch (InterruptedException e) {
        }
        tv_evaluation_bottom_time.setVisibility(View.GONE);
        iv_evaluation_status_4.setVisibility(View.VISIBLE);
        tv_evaluation_bottom_title.setText("第2小题第1遍");
        // Same two-pass pattern as sub-question 1, using timer types 8 and 11 for the progress
        // display.
        MediaManager.playSound(t2_context_audio, new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                if (mTimer != null) {
                    mTimer.cancel();
                    mTimer = null;
                }
                diErXiaoti2();
            }
        }, new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                tv_evaluation_3_title_2.setTextColor(getResources().getColor(R.color.main_cheng));
                timeUtils(8);
                MediaManager.start();
            }
        });
    }

    //第2小题第二遍
    public void diErXiaoti2() {
        try {
            TimeUnit.SECONDS.sleep(1);
        } catch (InterruptedException e) {
        }
        tv_evaluation_bottom_time.setVisibility(View.GONE);
        iv_evaluation_status_4.setVisibility(View.VISIBLE);
        tv_evaluation_bottom_title.setText("第2小题第2遍");
        MediaManager.playSound(t2_context_audio, new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                if (mTimer != null) {
                    mTimer.cancel();
                    mTimer = null;
                }
                ruYinZhong2();
            }
        }, new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                tv_evaluation_3_title_2.setTextColor(getResources().getColor(R.color.main_cheng));
                timeUtils(11);
                MediaManager.start();
            }
        });
    }

    //录音
    public void ruYinZhong2() {
        tv_evaluation_bottom_title.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.txt_size_16));
        tv_evaluation_bottom_time.setVisibility(View.VISIBLE);
        tv_evaluation_bottom_time2.setVisibility(View.GONE);
        // Type 9 mirrors type 6 for sub-question 2 and sets sort to 2 before its scoring starts.
        timeUtils(9);
        // Reloads the answer time, which the sub-question 1 countdown used up.
        answer_time = questionlist2.get(0).getAnswer_time() + 1;
        GlideTry.glideTry(mContext,R.drawable.iv_evluation_gif_4, iv_evaluation_status_4);
        // Lets the first final result for sub-question 2 report one use, like buy_1 for
        // sub-question 1.
        buy_2 = true;
        if (audioRecorder.getStatus() == AudioRecorder.Status.STATUS_NO_READY) {
            //初始化录音
            audioRecorder.createDefaultAudio("tinghouhuida2");
            audioRecorder.startRecord(null, mContext);
        } else {
            audioRecorder.stopRecord(mContext);
        }
    }

    //停止录音
    public void tiShiZanTing2() {
        // Type 10 also has no case, so like type 7 it only records timetype.
        timeUtils(10);
        tv_evaluation_bottom_time.setVisibility(View.GONE);
        tv_evaluation_bottom_title.setText("停止录音");
        MediaManager.playAssetsSound("jieshuluyin.mp3",Evaluation_5_Activity.this,  new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                if (mTimer != null) {
                    mTimer.cancel();
                    mTimer = null;
                }
                // Shows the wait dialog and asks mHandler2, three seconds later, to show results
                // once sub-question 2's scoring has finished.
                mDialog = DialogWhiteUtils.showWaitDialog2(Evaluation_5_Activity.this, true, true);
                mHandler2.sendEmptyMessageDelayed(1, 3000);
                tv_evaluation_3_title_2.setTextColor(getResources().getColor(R.color.text_333333));
                tv_evaluation_bottom_title.setText("正在验证答案，请稍候...");
            }
        });
    }


    //倒计时
    public void timeUtils(final int type) {
        // Any running timer is cancelled first, so only one tick type is active at a time.
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
        //设置计时器
        mTimer = new Timer();
        mTimerTask = new TimerTask() {
            Runnable updateUI = new Runnable() {
                public void run() {
                    updateUIText(type);
                }
            };

            @Override
            public void run() {
                // The TimerTask runs on the Timer's own thread; the update is posted to the UI
                // thread because it touches views.
                runOnUiThread(updateUI);
            }
        };

        // The first tick runs with no delay, then one every 1000 ms until cancelled.
        mTimer.schedule(mTimerTask, 0, 1000);
    }

    /**
     * Tick type last handled by updateUIText. onPause, onRestart and the status button read it to
     * tell which stage is current.
     */
    private int timetype;

    /**
     * 根据计时器传入的参数type变化更新UI界面
     *
     * @param type 计时器的参数，根据参数的变化更新UI界面
     */
    public void updateUIText(int type) {
        // Recorded on every tick, so timetype changes only after a new timer has ticked once.
        timetype = type;
        switch (type) {
            // Progress of the instructions audio, shown as current time over total time and
            // rewritten each second.
            case 1:
                tv_evaluation_bottom_time.setVisibility(View.VISIBLE);
                tv_evaluation_bottom_time.setText(
                        TimerUtil.Time_mm_ss(MediaManager.getCuTime()) + "/" + TimerUtil.Time_mm_ss(MediaManager.getTotalTime()));
                break;
            // read_time counts down. Once it is below zero the timer stops and sub-question 1's
            // first play starts.
            case 2:
                read_time--;
                if (read_time < 0) {
                    mTimer.cancel();
                    mTimer = null;
                    diYiXiaoti();
                } else {
                    tv_evaluation_bottom_time_0.setText(TimerUtil.Time_mm_ss(read_time));
                }
                break;
            // Shows audio progress on the second time field with the smaller title size.
            case 3:
                tv_evaluation_bottom_title.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.txt_size_14));
                tv_evaluation_bottom_time2.setText(
                        TimerUtil.Time_mm_ss(MediaManager.getCuTime()) + "/" + TimerUtil.Time_mm_ss(MediaManager.getTotalTime()));
                break;
            // Cases 4, 5, 8 and 11 set the title of each audio pass and show its playback progress
            // on the second time field.
            case 4:
                tv_evaluation_bottom_time.setVisibility(View.GONE);
                tv_evaluation_bottom_title.setText("第1小题第1遍");
                tv_evaluation_bottom_time2.setVisibility(View.VISIBLE);
                tv_evaluation_bottom_title.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.txt_size_14));
                tv_evaluation_bottom_time2.setText(
                        TimerUtil.Time_mm_ss(MediaManager.getCuTime()) + "/" + TimerUtil.Time_mm_ss(MediaManager.getTotalTime()));
                break;
            case 5:
                tv_evaluation_bottom_time.setVisibility(View.GONE);
                tv_evaluation_bottom_title.setText("第1小题第2遍");
                tv_evaluation_bottom_time2.setVisibility(View.VISIBLE);
                tv_evaluation_bottom_title.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.txt_size_14));
                tv_evaluation_bottom_time2.setText(
                        TimerUtil.Time_mm_ss(MediaManager.getCuTime()) + "/" + TimerUtil.Time_mm_ss(MediaManager.getTotalTime()));
                break;
            // The dots cycle with the remainder. Example: 10 shows two dots (10 % 3 = 1), 9 shows
            // one and 8 shows three. At -1 Java gives -1 % 3 = -1, so no branch matches and the
            // text stays unchanged while the stop branch below runs.
            case 6:
                answer_time--;
                if (answer_time % 3 == 0) {
                    tv_evaluation_bottom_title.setText("录音中 .");
                } else if (answer_time % 3 == 1) {
                    tv_evaluation_bottom_title.setText("录音中 ..");
                } else if (answer_time % 3 == 2) {
                    tv_evaluation_bottom_title.setText("录音中 ...");
                }
                if (answer_time < 0) {
                    mTimer.cancel();
                    mTimer = null;
                    // Recording is stopped before Evaluation_score reads the recorded file.
                    audioRecorder.stopRecord(mContext);
                    // Scoring starts with reference text 0. The listener then goes through the
                    // remaining references one result at a time. A sub-question with no reference
                    // text is left unscored.
                    if (listText_1.isEmpty()) {
                        is_pingce = true;
                    } else {
                        Evaluation_score(listText_1.get(0), sort);
                    }
                    iv_evaluation_status_4.setVisibility(View.INVISIBLE);
                    iv_evaluation_status_4.setImageResource(R.drawable.iv_evaluation_pause);
                    tiShiZanTing1();
                } else {
                    tv_evaluation_bottom_time.setText(TimerUtil.Time_mm_ss(answer_time));
                }
                break;
            case 8:
                tv_evaluation_bottom_time.setVisibility(View.GONE);
                tv_evaluation_bottom_title.setText("第2小题第1遍");
                tv_evaluation_bottom_time2.setVisibility(View.VISIBLE);
                tv_evaluation_bottom_title.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.txt_size_14));
                tv_evaluation_bottom_time2.setText(
                        TimerUtil.Time_mm_ss(MediaManager.getCuTime()) + "/" + TimerUtil.Time_mm_ss(MediaManager.getTotalTime()));
                break;
            // Same countdown as case 6, for sub-question 2's recording.
            case 9:
                answer_time--;
                if (answer_time % 3 == 0) {
                    tv_evaluation_bottom_title.setText("录音中 .");
                } else if (answer_time % 3 == 1) {
                    tv_evaluation_bottom_title.setText("录音中 ..");
                } else if (answer_time % 3 == 2) {
                    tv_evaluation_bottom_title.setText("录音中 ...");
                }
                if (answer_time < 0) {
                    mTimer.cancel();
                    mTimer = null;
                    audioRecorder.stopRecord(mContext);
                    // sort must be 2 before the evaluation starts, so the listener files the
                    // results under sub-question 2.
                    sort = 2;
                    // An empty reference list starts no evaluation; num_2 then stays 0, which
                    // equals the list size, so mHandler2 shows the results straight away.
                    if (!listText_2.isEmpty()) {
                        Evaluation_score(listText_2.get(0), sort);
                    }
                    iv_evaluation_status_4.setVisibility(View.INVISIBLE);
                    iv_evaluation_status_4.setImageResource(R.drawable.iv_evaluation_pause);
                    tiShiZanTing2();
                } else {
                    tv_evaluation_bottom_time.setText(TimerUtil.Time_mm_ss(answer_time));
                }
                break;
            case 11:
                tv_evaluation_bottom_time.setVisibility(View.GONE);
                tv_evaluation_bottom_title.setText("第2小题第2遍");
                tv_evaluation_bottom_time2.setVisibility(View.VISIBLE);
                tv_evaluation_bottom_title.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.txt_size_14));
                tv_evaluation_bottom_time2.setText(
                        TimerUtil.Time_mm_ss(MediaManager.getCuTime()) + "/" + TimerUtil.Time_mm_ss(MediaManager.getTotalTime()));
                break;
            // Starts sub-question 2's scoring only once sub-question 1's chain has set is_pingce.
            // listText_2.get(0) needs at least one reference.
            case 12:
                if (is_pingce) {
                    sort = 2;
                    Evaluation_score(listText_2.get(0), sort);
                }
                break;
        }
    }

    /**
     * is_pingce turns true when a reference chain returns its last result, when sub-question 1 has
     * no references, or when the user stops recording 1; nextReference sets it false while
     * references remain. pingce_2 marks a sub-question 2 stop that came before sub-question 1 was
     * done, and startPending2 runs it later.
     */
    private boolean is_pingce = false;
    private boolean pingce_2 = false;
    /**
     * Recording countdown in seconds, reloaded from the saved settings for each item load and
     * again before sub-question 2.
     */
    private int answer_time;

    /**
     * Message 1 finishes the item and shows the results once sub-question 2's scoring has
     * finished, checking again each second until then. Message 2 only closes the loading dialog
     * that listenAnswerInfo opened.
     */
    private Handler mHandler2 = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    // Polls once a second until every sub-question 2 reference has returned a
                    // result or an error.
                    if (num_2 < listText_2.size()) {
                        sendEmptyMessageDelayed(1, 1000);
                        break;
                    }
                    // jieShuQuanbu closes the wait dialog as part of showing results.
                    jieShuQuanbu();
                    DialogWhiteUtils.closeDialog(mDialog);
                    break;
                case 2:
                    // Closes whatever dialog mDialog holds when the message arrives, three seconds
                    // after it was sent.
                    DialogWhiteUtils.closeDialog(mDialog);
                    break;
            }
        }
    };


    /**
     * Shows the results for both sub-questions. A zero score shows reference 0, if any, and the
     * wrong-answer label. Otherwise it shows the best-matching reference, its score and the
     * per-word detail.
     */
    public void jieShuQuanbu() {
        DialogWhiteUtils.closeDialog(mDialog);
        bottom.setVisibility(View.INVISIBLE);
        bottom2.setVisibility(View.VISIBLE);
        // At most one decimal digit and no trailing zero, so 2.0 shows as 2.
        DecimalFormat df = new DecimalFormat("#.#");
        tv_evaluation_3_title_1.setVisibility(View.VISIBLE);
        tv_evaluation_3_title_2.setVisibility(View.VISIBLE);
        String score1 = "0";
        // This branch also covers a sub-question with no references, where the answer line is left
        // empty.
        if (this.score1 == 0) {
            tv_evaluation_3_wrong_1.setVisibility(View.VISIBLE);
            tv_evaluation_3_title_1_content.setVisibility(View.VISIBLE);
            tv_evaluation_3_title_1_content.setText(listText_1.isEmpty() ? "" : listText_1.get(0));
            tv_evaluation_3_wrong_1.setText("回答错误");
        } else {
            tv_evaluation_3_wrong_1.setVisibility(View.GONE);
            tv_evaluation_3_title_1_content.setVisibility(View.VISIBLE);
            tv_evaluation_3_title_1_score.setVisibility(View.VISIBLE);
            tv_evaluation_3_title_1_info.setVisibility(View.VISIBLE);
            tv_evaluation_3_title_1_content.setText(listText_1.get(max1));
            // The sentence score is scaled by 0.02. Example: 85 shows 1.7 and 100 shows 2.
            score1 = df.format(this.score1 * 0.02);
            tv_evaluation_3_title_1_score.setText("得分：" + score1);
            tv_evaluation_3_title_1_info.setText(Utils.Sentence3(text_score_1));
        }
        String score2 = "0";
        if (this.score2 == 0) {
            tv_evaluation_3_wrong_2.setVisibility(View.VISIBLE);
            tv_evaluation_3_title_2_content.setVisibility(View.VISIBLE);
            tv_evaluation_3_title_2_content.setText(listText_2.isEmpty() ? "" : listText_2.get(0));
            tv_evaluation_3_wrong_2.setText("回答错误");
        } else {
            tv_evaluation_3_wrong_2.setVisibility(View.GONE);
            tv_evaluation_3_title_2_content.setVisibility(View.VISIBLE);
            tv_evaluation_3_title_2_score.setVisibility(View.VISIBLE);
            tv_evaluation_3_title_2_content.setText(listText_2.get(max2));
            tv_evaluation_3_title_2_info.setVisibility(View.VISIBLE);
            score2 = df.format(this.score2 * 0.02);
            tv_evaluation_3_title_2_score.setText("得分：" + score2);
            tv_evaluation_3_title_2_info.setText(Utils.Sentence3(text_score_2));
        }

        tv_evaluation_footer_score.setVisibility(View.VISIBLE);
        try {
            // The total is the sum of the two formatted values. Example: 1.7 and 1.2 give 2.9; two
            // wrong answers give "0" + "0", shown as 0.
            Double score = Double.valueOf(score1) + Double.valueOf(score2);
            tv_evaluation_footer_score.setText("本题得分：" + df.format(score));
        } catch (Exception e) {
            tv_evaluation_footer_score.setText("本题得分：" + "0");

        }
        DialogWhiteUtils.closeDialog(mDialog);
        // The scroll is posted so it runs after the newly visible result views have been laid out.
        sl_ealuation_3.post(new Runnable() {
            @Override
            public void run() {
                sl_ealuation_3.fullScroll(ScrollView.FOCUS_DOWN);
            }
        });
    }


    /**
     * Mirrors the language that setParams passes to the evaluator.
     */
    private String language = "en_us";
    /**
     * Reference answers for each sub-question, rebuilt from each item response.
     */
    private List<String> listText_1, listText_2;
    /**
     * Audio played twice for each sub-question, taken from the item response.
     */
    private String t1_context_audio;
    private String t2_context_audio;

    /**
     * Loads one item by id and resets the exercise for it. Scores, reference indexes and
     * countdowns are cleared here, so a replay or a new item starts from zero. The response fills
     * the texts and references and, for a logged-in user, checks remaining uses, which leads to
     * the permission request and the first stage.
     */
    public void listenAnswerInfo(final String Bid) {
        if (!isFinishing()) {
            // The wait dialog is closed by message 2 after three seconds, whether or not the
            // request has finished.
            mDialog = DialogWhiteUtils.showWaitDialog2(this, true, true);
            mHandler2.sendEmptyMessageDelayed(2, 3000);
        }
        score1 = 0;
        score2 = 0;
        text_score_1 = "";
        text_score_2 = "";
        max1 = 0;
        max2 = 0;
        num_1 = 0;
        num_2 = 0;
        answer_time = questionlist2.get(0).getAnswer_time() + 1;
        read_time = questionlist2.get(0).getRead_time() + 1;
        bottom2.setVisibility(View.INVISIBLE);
        bottom.setVisibility(View.VISIBLE);
        tv_evaluation_bottom_title.setText("题目说明");
        tv_evaluation_3_title_1_content.setVisibility(View.INVISIBLE);
        tv_evaluation_bottom_time.setVisibility(View.INVISIBLE);
        tv_evaluation_3_title_2_content.setVisibility(View.INVISIBLE);
        tv_evaluation_3_title_2_score.setVisibility(View.INVISIBLE);
        tv_evaluation_3_title_1_score.setVisibility(View.INVISIBLE);
        tv_evaluation_3_title_1_info.setVisibility(View.INVISIBLE);
        tv_evaluation_3_title_2_info.setVisibility(View.INVISIBLE);
        tv_evaluation_3_wrong_1.setVisibility(View.INVISIBLE);
        tv_evaluation_3_wrong_2.setVisibility(View.INVISIBLE);
        tv_evaluation_footer_score.setVisibility(View.INVISIBLE);
        // Request parameters: the stored user id and key, plus the item id.
        Map<String, String> map1 = new HashMap<>();
        map1.put("uid", SharepUtils.getUserUSER_ID(this));
        map1.put("key", SharepUtils.getUserUSER_KEY(this));
        map1.put("id", Bid);
        Map<String, String> map2 = new HashMap<>();
        map2.put("APP-Key", "APP-Secret");
        map2.put("APP-Secret", "APP-Secret");
        OkHttpUtils.get().url(NetConfig.JKCOMMON_SCENEANSWERINFO)
                .params(map1)
                .headers(map2)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        ToastUtil.showShort(getApplicationContext(), "网络连接失败,请稍后再试");
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Gson gson = new Gson();
                        packlist = gson.fromJson(response, Evaluation_5_MainBean.class);
                        // A code other than 0 shows the server message and starts nothing.
                        if (packlist.getCode() == 0) {
                            // The header number is one-based: Cpostion 0 shows "1、".
                            tv_ealuation_top_header.setText((Cpostion + 1) + "、" + questionlist2.get(0).getTitle_text());
                            // title_id is what MessageEventBus compares against to skip reloading
                            // the current item.
                            title_id = Bid;
                            tv_ealuation_top_dao.setText((Cpostion + 1) + "/" + totalList);
                            // Saves the current position so it is kept when the user leaves.
                            SharepUtils.setEvaluation_Num(Evaluation_5_Activity.this, Cpostion);
                            tv_evaluation_3_title_1.setText(packlist.getData().getTi_1_text());
                            tv_evaluation_3_title_2.setText(packlist.getData().getTi_2_text());
                            tv_evaluation_3_title_1.setVisibility(View.INVISIBLE);
                            tv_evaluation_3_title_2.setVisibility(View.INVISIBLE);
                            tv_evaluation_3_content.setText(packlist.getData().getTitle_text());
                            tv_evaluation_3_content.setVisibility(View.VISIBLE);
                            t1_context_audio = packlist.getData().getTi_1_audio();
                            t2_context_audio = packlist.getData().getTi_2_audio();
                            // The old lists are cleared and then replaced by new ones.
                            if (listText_1 != null)
                                listText_1.clear();
                            if (listText_2 != null)
                                listText_2.clear();
                            listText_1 = new ArrayList<>();
                            listText_2 = new ArrayList<>();
                            // Blank reference answers are skipped, so each list holds 0 to 3
                            // entries. A sub-question with none is left unscored and shown as
                            // wrong.
                            if (StringUtils.isNotEmptypro(packlist.getData().getTi_1_right_text1()))
                                listText_1.add(packlist.getData().getTi_1_right_text1());
                            if (StringUtils.isNotEmptypro(packlist.getData().getTi_1_right_text2()))
                                listText_1.add(packlist.getData().getTi_1_right_text2());
                            if (StringUtils.isNotEmptypro(packlist.getData().getTi_1_right_text3()))
                                listText_1.add(packlist.getData().getTi_1_right_text3());
                            if (StringUtils.isNotEmptypro(packlist.getData().getTi_2_right_text1()))
                                listText_2.add(packlist.getData().getTi_2_right_text1());
                            if (StringUtils.isNotEmptypro(packlist.getData().getTi_2_right_text2()))
                                listText_2.add(packlist.getData().getTi_2_right_text2());
                            if (StringUtils.isNotEmptypro(packlist.getData().getTi_2_right_text3()))
                                listText_2.add(packlist.getData().getTi_2_right_text3());

                            // "999" marks a logged-in user. Only then are the uses checked and the
                            // exercise allowed to start.
                            if (SharepUtils.isLogin2(Evaluation_5_Activity.this).equals("999")) {
                                is_refresh = false;
                                tv_ealuation_top_center_title.setVisibility(View.VISIBLE);
                                getUserIntegral();
                            } else {
                                is_refresh = true;
                                // Logintanchuang lets the login prompt appear once per activity
                                // instance; later loads only hide the controls. is_refresh makes
                                // the return from login reload the item.
                                if (Logintanchuang) {
                                    Logintanchuang = false;
                                    Util.IsLogin(Evaluation_5_Activity.this);
                                }
                                tv_ealuation_top_center_title.setVisibility(View.INVISIBLE);
                                tv_evaluation_bottom_title.setVisibility(View.INVISIBLE);
                                tv_evaluation_bottom_time.setVisibility(View.INVISIBLE);
                                iv_evaluation_status_4.setVisibility(View.INVISIBLE);
                            }
                        } else {
                            ToastUtil.showShort(Evaluation_5_Activity.this, packlist.getMsg());
                        }
                    }
                });

    }

    @Override
    public void onResume() {
        super.onResume();
        // Page timing start, paired with the page end call in onPause.
        MobclickAgent.onPageStart("听后回答"); //统计页面
        MobclickAgent.onResume(this);          //统计时长

    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("听后回答"); //统计页面
        MobclickAgent.onPause(this);

        // An active recording is stopped and is_refresh set, so onRestart reloads the item instead
        // of resuming a half-finished recording.
        if (audioRecorder.getStatus() != AudioRecorder.Status.STATUS_NO_READY) {
            audioRecorder.stopRecord(mContext);
            is_refresh = true;
        }

        // Stops an evaluation that is still running.
        if (mIse != null && mIse.isEvaluating()) {
            mIse.stopEvaluating();
        }
        // likai marks that playback was cut off by leaving, so onRestart can resume it.
        if (MediaManager.isplaying()) {
            MediaManager.pause();
            zanting = true;
            likai = true;
        }
        // The timer is cancelled here; onRestart builds a new one from timetype when it resumes.
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }

        // During the reading countdown the paused state is shown, so the user resumes it with the
        // status button.
        if (timetype == 2) {
            zanting = true;
            iv_evaluation_status_4.setImageResource(R.drawable.iv_evaluation_play);
        }
        DialogWhiteUtils.closeDialog(mDialog);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Reload path: fetches the list again and loads the item at Cpostion, starting it from the
        // beginning.
        if (is_refresh) {
            getList();
            is_refresh = false;
        } else {
            // Resume path: only when audio was playing at pause, its timer type and playback
            // restart together.
            if (likai) {
                timeUtils(timetype);
                MediaManager.start();
                likai = false;
            }
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Audio is paused and released before the activity goes away.
        MediaManager.pause();
        MediaManager.release();
        DialogWhiteUtils.closeDialog(mDialog);
        // Removes pending messages so a delayed result check or dialog close cannot run after
        // destroy.
        mHandler2.removeCallbacksAndMessages(null);
        if (mIse != null) {
            mIse.destroy();
            mIse = null;
        }
        EventBus.getDefault().removeStickyEvent(this);
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_evaluation_last:

                // Cpostion is zero-based; moving back from 0 only shows a toast.
                if (Cpostion < 1) {
                    ToastUtil.showShort(this, "已经是第一题了");
                } else {
                    nexTTitle(--Cpostion);
                    sl_ealuation_3.scrollTo(0, 0);
                }
                break;
            case R.id.iv_evaluation_next:

                // Until the list has loaded, next does nothing.
                if (stringList == null) {
                    break;
                }
                // Example: with 10 items, Cpostion 9 is the last and next only shows a toast.
                if (Cpostion >= stringList.size() - 1) {
                    ToastUtil.showShort(this, "已经是最后一题了");
                } else {
                    nexTTitle(++Cpostion);
                    sl_ealuation_3.scrollTo(0, 0);
                }
                break;
            case R.id.iv_evaluation_again:
                // Replays the current item from the start, clearing its scores.
                nexTTitle(Cpostion);
                sl_ealuation_3.scrollTo(0, 0);
                break;
            case R.id.tv_ealuation_top_center_title:
                // Opens the purchase list only when the last uses check marked the user as needing
                // to buy. tanchuang is set true so the pay dialog may appear again.
                if (SharepUtils.isLogin2(this).equals("999")) {
                    if (is_buy) {
                        tanchuang = true;
                        Intent intent = new Intent(this, CepingvipListActivity.class);
                        Bundle bundle1 = new Bundle();
                        bundle1.putString("integral", integral);
                        bundle1.putBoolean("is_buy", is_buy);
                        intent.putExtras(bundle1);
                        startActivity(intent);
                    }
                } else {
                    HttpUtils.AgainLogin();
                }

                break;
            case R.id.iv_evaluation_status_4:
                // In recording stages the button ends recording early and scores it at once, as
                // the countdown would do at zero.
                if (timetype == 6 || timetype == 9) {//录音
                    // mIse exists here because ruYinZhong1 created it before either recording
                    // stage.
                    if (mIse.isEvaluating())
                        mIse.stopEvaluating();
                    if (mTimer != null) {
                        mTimer.cancel();
                        mTimer = null;
                    }
                    audioRecorder.stopRecord(mContext);
                    if (timetype == 6) {
                        // is_pingce is set before scoring starts; nextReference clears it while
                        // sub-question 1 still has references to score.
                        is_pingce = true;
                        if (!listText_1.isEmpty()) {
                            Evaluation_score(listText_1.get(0), sort);
                        }
                    } else {
                        // Sub-question 2 can be scored only after sub-question 1's references are
                        // done. If they are not, the end of that chain starts it.
                        if (is_pingce) {
                            sort = 2;
                            if (!listText_2.isEmpty()) {
                                Evaluation_score(listText_2.get(0), sort);
                            }
                        } else {
                            pingce_2 = true;
                        }
                    }
                    iv_evaluation_status_4.setVisibility(View.INVISIBLE);
                    iv_evaluation_status_4.setImageResource(R.drawable.iv_evaluation_pause);
                    if (timetype == 6)
                        tiShiZanTing1();
                    else if (timetype == 9)
                        tiShiZanTing2();
                } else if (timetype == 2) {//阅读情景
                    // Reading countdown: pausing cancels the timer, and resuming builds a new one
                    // that continues from the current read_time.
                    if (!zanting) {
                        if (mTimer != null) {
                            mTimer.cancel();
                            mTimer = null;
                        }
                        iv_evaluation_status_4.setImageResource(R.drawable.iv_evaluation_play);
                        zanting = true;
                    } else {
                        timeUtils(timetype);
                        iv_evaluation_status_4.setImageResource(R.drawable.iv_evaluation_pause);
                        zanting = false;
                    }
                } else {//某段语音
                    // Other stages: toggles playback of the current audio together with its
                    // progress timer.
                    if (MediaManager.isplaying()) {
                        MediaManager.pause();
                        if (mTimer != null) {
                            mTimer.cancel();
                            mTimer = null;
                        }
                        iv_evaluation_status_4.setImageResource(R.drawable.iv_evaluation_play);
                        zanting = true;
                    } else {
                        zanting = false;
                        timeUtils(timetype);
                        iv_evaluation_status_4.setImageResource(R.drawable.iv_evaluation_pause);
                        MediaManager.start();
                    }
                }
                break;
            case R.id.li_ealuation_top_dao:
                // Ignores a click that follows the previous one too quickly; nothing happens until
                // the item list has loaded.
                if (!Util.isFastClick()) {/* 当前的连续点击间隔，防止秒点*/
                    return;
                }
                if (stringList == null) {
                    break;
                }
                iv_ealuation_top_dao.setImageDrawable(getResources().getDrawable(R.drawable.iv_evaluation_shouhui));
                // The popup is built with the number of items. The arrow icon switches while it is
                // shown, and dismissing it restores the icon and the screen transparency.
                mPopwindow = new EvaluationPopWindow(Evaluation_5_Activity.this, stringList.size());
                // API 24 and above use the overload that takes offsets.
                if (Build.VERSION.SDK_INT < 24)
                    mPopwindow.showAsDropDown(view);
                else if (Build.VERSION.SDK_INT >= 24)
                    mPopwindow.showAsDropDown(view, 0, 0);
                mPopwindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        iv_ealuation_top_dao.setImageDrawable(getResources().getDrawable(R.drawable.iv_evaluation_zhankai));
                        mPopwindow.backgroundAlpha(Evaluation_5_Activity.this, 1.0f);//设置屏幕透明度
                    }
                });
                break;
        }
    }

    /**
     * Evaluator callbacks. Only the final result is used, parsed from its XML text. sort decides
     * which sub-question's best score it may replace, and each result or error moves the chain on
     * to the next reference.
     */
    private EvaluatorListener mEvaluatorListener = new EvaluatorListener() {
        @Override
        public void onResult(EvaluatorResult result, boolean isLast) {
            if (isLast) {
                StringBuilder sb = new StringBuilder();
                sb.append(result.getResultString());

                if (!TextUtils.isEmpty(sb)) {
                    // 解析测评结果
                    XmlResultParser resultParser = new XmlResultParser();
                    // Parses the final result; its string form is what Utils.SentenceScore and the
                    // word-detail cut below read.
                    Result result1 = resultParser.parse(sb.toString(), false);
                    LogU.Le(TAG, "" + result1);
                    //回答题  单双句
                    if (sort == 1) {
                        // Reports one use on the first final result of this recording only.
                        if (buy_1) {
                            Buyspokentest();
                            buy_1 = false;
                        }
                        // Keeps the highest score: a result replaces score1 only when it is
                        // greater than the current best and above zero, so the earlier reference
                        // wins ties. Example: scores 40, 70 and 70 keep 70 from index 1.
                        int SentenceScore = Utils.SentenceScore(result1.toString());
                        //在数字之间取最大值
                        if (SentenceScore > score1) {
                            if (SentenceScore > 0) {
                                max1 = num_1;
                                score1 = Utils.SentenceScore(result1.toString());
                                // Keeps the result text from the first "单词评分：" label to the end
                                // and renames the label to "单词得分" for the results screen.
                                String a = result1.toString().substring(result1.toString().substring(0, result1.toString().indexOf("单词评分："))
                                        .length(), result1.toString().length());
                                String b = a.replace("单词评分", "单词得分");
                                text_score_1 = b;
                            }
                        }
                        // Advances even when the score did not improve, so every reference gets
                        // scored.
                        nextReference();
                    } else {
                        // Cancels whatever timer is running when sub-question 2's result arrives.
                        if (mTimer != null) {
                            mTimer.cancel();
                            mTimer = null;
                        }
                        // Reports one use on the first final result of sub-question 2's recording.
                        if (buy_2) {
                            Buyspokentest();
                            buy_2 = false;
                        }
                        int SentenceScore = Utils.SentenceScore(result1.toString());
                        //在数字之间取最大值
                        if (SentenceScore > score2) {
                            // Same best-score rule as sub-question 1, recording the index in max2.
                            if (SentenceScore > 0) {
                                max2 = num_2;
                                score2 = Utils.SentenceScore(result1.toString());
                                String a = result1.toString().substring(result1.toString().substring(0, result1.toString().indexOf("单词评分："))
                                        .length(), result1.toString().length());
                                String b = a.replace("单词评分", "单词得分");
                                text_score_2 = b;
                            }
                        }
                        nextReference();
                    }
                }
            }
        }

        @Override
        public void onBeginOfSpeech() {
            Log.e(TAG, "evaluator begin");
        }

        @Override
        public void onEndOfSpeech() {
            Log.e(TAG, "evaluator stoped");
        }

        @Override
        public void onVolumeChanged(int volume, byte[] data) {

            // Logs only the size of the audio data passed with each volume change.
            Log.e(TAG, "返回音频数据：" + data.length);
        }


        @Override
        public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {
        }

        @Override
        public void onError(SpeechError error) {
            Log.e(TAG, "evaluator error: " + error);
            // A failed reference counts as no score. The chain moves on to the next reference.
            if (sort == 2 && mTimer != null) {
                mTimer.cancel();
                mTimer = null;
            }
            nextReference();
        }

    };


    /**
     * Sets evaluator parameters before each evaluation: English sentence reading, UTF-8 text,
     * complete results and audio supplied through writeAudio. Endpoint detection and the silence
     * timeout are switched off, so the whole recorded file is scored.
     */
    private void setParams() {
        language = "en_us";// 设置测评语言
        result_level = "complete";

        // 设置评测语言
        mIse.setParameter("language", "en_us");

        // 设置评测题型
        mIse.setParameter("category", category);

        // 设置测试文本编码格式
        mIse.setParameter("text_encoding", "utf-8");

        // 关闭端点检测
        mIse.setParameter("vad_enable", "0");

        // 设置静默时间
        mIse.setParameter("speech_timeout", "-1");

        // 设置结果等级
        mIse.setParameter("result_level", result_level);

        mIse.setParameter("plev", "0");

        // 设置音频来源为外部文件
        mIse.setParameter("audio_source", "-1");

    }

    private List<String> stringList;

    /**
     * Requests the item ids for grade, edition, ceci, unit and type, then loads the item at
     * Cpostion, which is 0 on first start and the current position on a reload.
     */
    public void getList() {
        Map<String, String> map1 = new HashMap<>();
        map1.put("uid", SharepUtils.getUserUSER_ID(this));
        map1.put("key", SharepUtils.getUserUSER_KEY(this));
        map1.put("grade", grade);
        map1.put("edition", edition);
        map1.put("ceci", ceci);
        map1.put("unit", unit);
        map1.put("type", type);
        Map<String, String> map2 = new HashMap<>();
        map2.put("APP-Key", "APP-Secret");
        map2.put("APP-Secret", "APP-Secret");
        OkHttpUtils.get().url(NetConfig.JKCOMMON_TITOPLIST)
                .params(map1)
                .headers(map2)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        ToastUtil.showShort(getApplicationContext(), "网络连接失败,请稍后再试");
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Gson gson = new Gson();
                        EvaluationType aBean = gson.fromJson(response, EvaluationType.class);
                        if (aBean.getCode() == 0) {
                            stringList = new ArrayList<>();
                            stringList = aBean.getData();
                            // Cpostion must be within the list the server returns.
                            title_id = stringList.get(Cpostion);
                            SharepUtils.setEvaluation_Num(Evaluation_5_Activity.this, Cpostion);
                            // totalList feeds the "position/total" label here and in
                            // listenAnswerInfo.
                            totalList = aBean.getData().size();
                            tv_ealuation_top_dao.setText((Cpostion + 1) + "/" + totalList);

                            listenAnswerInfo(title_id);
                        } else {
                            ToastUtil.showShort(Evaluation_5_Activity.this, aBean.getMsg());
                        }
                    }
                });
    }

    /**
     * Value from the latest uses response, sent back by Buyspokentest.
     */
    private String vnum;
    /**
     * Zero-based index of the current item in stringList.
     */
    private int Cpostion = 0;
    /**
     * is_buy is true when the uses check found too few left, and it gates the purchase screen.
     * tanchuang lets showPayDialog appear until the user opens the purchase screen from it.
     * Logintanchuang limits the login prompt to once.
     */
    private Boolean is_buy = false;
    private Boolean tanchuang = true;
    private String integral = "0";
    private Boolean Logintanchuang = true;

    /**
     * Checks the remaining uses. Code 2000 reports either a count or, with a positive expire_time,
     * a number of days; code 2099 asks the user to log in again.
     */
    public void getUserIntegral() {
        Map<String, String> map1 = new HashMap<>();
        map1.put("uid", SharepUtils.getUserUSER_ID(this));
        map1.put("key", SharepUtils.getUserUSER_KEY(this));
        Map<String, String> map2 = new HashMap<>();
        map2.put("APP-Key", "APP-Secret222");
        map2.put("APP-Secret", "APP-Secret111");
        OkHttpUtils.get().url(NetConfig.SPOKENTEST_RESIDUALTIMES)
                .params(map1)
                .headers(map2)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        ToastUtil.showShort(getApplicationContext(), "网络连接失败,请稍后再试");
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Gson gson = new Gson();
                        IntegralBean integralBean_1 = gson.fromJson(response, IntegralBean.class);
                        int code = integralBean_1.getCode();

                        if (code == 2000) {
                            vnum = integralBean_1.getData().getV();
                            // An expire_time of zero or less means count-based access.
                            if (integralBean_1.getData().getExpire_time() <= 0) {
                                tv_ealuation_top_center_title.setText(integralBean_1.getData().getCur_count() + "次");
                                String a = integralBean_1.getData().getCur_count();
                                integral = integralBean_1.getData().getIntegral();
                                // 次数无法解析时按次数不足处理
                                boolean enough = false;
                                try {
                                    // More than one use is needed to start. Example: "3" starts
                                    // the exercise, "1" shows the buy prompt, and a value that is
                                    // not a number counts as too few.
                                    enough = Integer.parseInt(a) > 1;
                                } catch (NumberFormatException e) {
                                    e.printStackTrace();
                                }
                                if (enough) {
                                    checkPermission();
                                    is_buy = false;
                                } else {
                                    tv_ealuation_top_center_title.setText("购买评测包");
                                    tv_evaluation_bottom_title.setVisibility(View.INVISIBLE);
                                    tv_evaluation_bottom_time.setVisibility(View.INVISIBLE);
                                    iv_evaluation_status_4.setVisibility(View.INVISIBLE);
                                    is_buy = true;
                                    showPayDialog();
                                }
                            } else {
                                // Time-based access starts without checking a count.
                                is_buy = false;
                                tv_ealuation_top_center_title.setText(integralBean_1.getData().getExpire_time() + "天");
                                checkPermission();
                            }
                        } else if (code == 2099) {
                            HttpUtils.AgainLogin();
                        }
                    }
                });
    }

    /**
     * Reports one use and refreshes the shown count. Its threshold is above zero: a count of "1"
     * keeps the controls, while "0" hides them and sets is_buy, without showing the pay dialog.
     */
    public void Buyspokentest() {
        Map<String, String> map1 = new HashMap<>();
        map1.put("uid", SharepUtils.getUserUSER_ID(this));
        map1.put("key", SharepUtils.getUserUSER_KEY(this));
        // vnum comes from the latest uses response.
        map1.put("v", vnum);
        Map<String, String> map2 = new HashMap<>();
        map2.put("APP-Key", "APP-Secret");
        OkHttpUtils.get().url(NetConfig.KouJiFen)
                .params(map1)
                .headers(map2)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        ToastUtil.showShort(getApplicationContext(), "网络连接失败,请稍后再试");
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Gson gson = new Gson();
                        IntegralBean integralBean_1 = gson.fromJson(response, IntegralBean.class);
                        int code = integralBean_1.getCode();
                        String msg = integralBean_1.getMsg();

                        // Same response handling as getUserIntegral, without starting the
                        // exercise.
                        if (code == 2000) {
                            vnum = integralBean_1.getData().getV();
                            if (integralBean_1.getData().getExpire_time() <= 0) {
                                tv_ealuation_top_center_title.setText(integralBean_1.getData().getCur_count() + "次");
                                String a = integralBean_1.getData().getCur_count();
                                // 次数无法解析时按次数不足处理
                                boolean enough = false;
                                try {
                                    enough = Integer.parseInt(a) > 0;
                                } catch (NumberFormatException e) {
                                    e.printStackTrace();
                                }
                                if (enough) {
                                    is_buy = false;
                                } else {
                                    tv_ealuation_top_center_title.setText("购买评测包");
                                    tv_evaluation_bottom_title.setVisibility(View.INVISIBLE);
                                    tv_evaluation_bottom_time.setVisibility(View.INVISIBLE);
                                    iv_evaluation_status_4.setVisibility(View.INVISIBLE);
                                    is_buy = true;
                                }
                            } else {
                                is_buy = false;
                                tv_ealuation_top_center_title.setText(integralBean_1.getData().getExpire_time() + "天");
                            }
                        } else if (code == 2099) {
                            HttpUtils.AgainLogin();
                        }
                    }
                });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void MessageEventBus(final MessageInfo info) {
        // Only content "0" is handled, with the chosen item's index in sendState; choosing the
        // item already shown does not reload it.
        if ("0".equals(info.getContent())) {
            // title_id and stringList are both set once getList and listenAnswerInfo have
            // succeeded.
            if (!title_id.equals(stringList.get(info.getSendState()))) {
                nexTTitle(Cpostion = info.getSendState());
                sl_ealuation_3.scrollTo(0, 0);
            }
        }
    }

    /**
     * Switches to item tid. It clears the best scores and any pending sub-question 2 start, drops
     * a waiting result check, stops the timer, audio and recording, then loads the item;
     * listenAnswerInfo clears the remaining counters.
     */
    private void nexTTitle(int tid) {
        score1 = 0;
        score2 = 0;
        pingce_2 = false;
        // Without this, a result check from the previous item could show its results over the new
        // one.
        mHandler2.removeMessages(1);
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
        MediaManager.release();
        if (audioRecorder.getStatus() != AudioRecorder.Status.STATUS_NO_READY) {
            audioRecorder.stopRecord(mContext);
        }
        listenAnswerInfo(stringList.get(tid));
    }


    /**
     * Starts sub-question 2's scoring if the user stopped that recording while sub-question 1's
     * chain was still running; called when that chain ends.
     */
    private void startPending2() {
        if (pingce_2) {
            pingce_2 = false;
            sort = 2;
            if (!listText_2.isEmpty()) {
                Evaluation_score(listText_2.get(0), sort);
            }
        }
    }

    /**
     * Evaluations are chained. The next reference of sub-question sort starts only after this
     * one's final result or error, because one evaluator cannot run two at once. is_pingce turns
     * true once the last reference has returned.
     */
    private void nextReference() {
        // Example with three sub-question 1 references: the results for 0 and 1 start 1 and 2, and
        // the result for 2 makes num_1 equal 3, sets is_pingce and checks for a waiting
        // sub-question 2.
        if (sort == 1) {
            num_1++;
            if (num_1 < listText_1.size()) {
                is_pingce = false;
                Evaluation_score(listText_1.get(num_1), sort);
            } else {
                is_pingce = true;
                startPending2();
            }
        } else {
            num_2++;
            if (num_2 < listText_2.size()) {
                Evaluation_score(listText_2.get(num_2), sort);
                is_pingce = false;
            } else {
                // Sub-question 2's chain is finished; mHandler2 sees num_2 equal to the list size
                // and shows results.
                is_pingce = true;
            }
        }
    }

    /**
     * Starts one evaluation of reference num against the recording of sub-question index; the
     * final result comes back through mEvaluatorListener.
     */
    private void Evaluation_score(String num, int index) {
        setParams();
        // The reference sentence is placed after a "[content]" line.
        String text = "[content]\n" + num;
        LogU.Le(TAG, "text=" + text);
        int ret = mIse.startEvaluating(text, null, mEvaluatorListener);
        // A failed start shows the returned error code and writes no audio.
        if (ret != ErrorCode.SUCCESS) {
            ToastUtil.showShort(this, "识别失败,错误码：" + ret);
        } else {
            // Reads tinghouhuida1.wav or tinghouhuida2.wav from the app's external files folder,
            // the names given to createDefaultAudio for each recording.
            byte[] audioData = FucUtil.readAudioMp3File(this, mContext.getExternalFilesDir(null).getPath() + "/beisu100/wav/" + "tinghouhuida" + index + ".wav");
            if (null != audioData) {
                // Waits 200 ms before writing the audio.
                try {
                    Thread t = new Thread();
                    t.sleep(200);
                } catch (InterruptedException e) {
                }
                // The whole file is written in one call, then stopEvaluating ends the input so the
                // evaluator can produce its final result.
                mIse.writeAudio(audioData, 0, audioData.length);
                mIse.stopEvaluating();
            }
        }
    }

    private static final int REQUEST_CODE_SETTING = 300;

    /**
     * 检测权限
     */
    public void checkPermission() {
        //获取录音权限
        XXPermissions.with(this)
                .permission(Constant.AUDIO)
                .request(new OnPermissionCallback() {
                    @Override
                    public void onGranted(List<String> permissions, boolean all) {
                        // The instructions stage starts only when every requested permission is
                        // granted.
                        if (all) {
                            DialogWhiteUtils.closeDialog(mDialog);
                            tiMuShuoMing();
                        }
                    }

                    @Override
                    public void onDenied(List<String> permissions, boolean never) {
                        // Any denial closes the wait dialog; a permanent one offers the settings
                        // dialog, otherwise a toast is shown.
                        DialogWhiteUtils.closeDialog(mDialog);
                        if (never) {//如果是被永久拒绝就提示去应用权限系统设置页面
                            showSettingDialog(permissions);
                        } else {
                            //申请录音权限失败
                            Toast.makeText(Evaluation_5_Activity.this, "录音权限申请失败！", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    /**
     * Offers the system permission settings after a permanent denial; cancel only closes the
     * dialog.
     */
    private void showSettingDialog(final List<String> permissions) {
        final AlertDialog dialog = new AlertDialog.Builder(Evaluation_5_Activity.this)
                .setContentView(R.layout.payactivity_rechargealert)
                .setText(R.id.buyactivity_sure, "确定")
                .setText(R.id.buyactivity_cancel, "取消")
                .setText(R.id.buyactivity_sure_aler_tv1, "需要录音的权限")
                .show();
        dialog.setOnClickListener(R.id.buyactivity_sure, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //跳转到应用权限系统设置页面
                XXPermissions.startPermissionActivity(Evaluation_5_Activity.this, permissions);
                dialog.dismiss();
            }
        });
        dialog.setOnClickListener(R.id.buyactivity_cancel, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }


    /**
     * Shows the buy prompt at most once until the top title click sets tanchuang true again.
     */
    public void showPayDialog() {
        if (tanchuang == false) {
            return;
        }
        final android.app.AlertDialog myDialog = new android.app.AlertDialog.Builder(this)
                .create();
        myDialog.show();
        // 注意：必须在show()调用后调用 否则不会显示
        myDialog.getWindow().setContentView(
                R.layout.payactivity_rechargealert);
        myDialog.getWindow().setBackgroundDrawable(new BitmapDrawable());
        TextView tv = (TextView) myDialog.getWindow().findViewById(
                R.id.buyactivity_sure_aler_tv1);
        TextView tv_sure = (TextView) myDialog.getWindow().findViewById(
                R.id.buyactivity_sure);
        TextView buyactivity_cancel = (TextView) myDialog.getWindow()
                .findViewById(R.id.buyactivity_cancel);
        tv_sure.setText("购买");
        tv.setText("请购买评测包");
        tv_sure.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(Evaluation_5_Activity.this, CepingvipListActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("integral", integral);
                bundle.putBoolean("is_buy", is_buy);
                intent.putExtras(bundle);
                startActivity(intent);
                // is_refresh makes the return to this activity reload the item and check the uses
                // again; tanchuang stops the prompt from reappearing meanwhile.
                is_refresh = true;
                tanchuang = false;
                myDialog.dismiss();

            }
        });
        buyactivity_cancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                myDialog.dismiss();
            }
        });

    }
}
