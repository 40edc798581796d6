/*
 * Runs a timed listen-then-answer speaking exercise with two spoken sub-questions per item, scored
 * by the iFlytek evaluator. getList fetches the item ids, then listenAnswerInfo loads one item and
 * its reference answers, then getUserIntegral decides whether the user may start. Once audio
 * permission is granted, a chain of methods plays the instructions, counts down the reading time
 * and plays the passage twice. For each sub-question it then plays the prompt and records an
 * answer, each step started from the previous step's completion callback or timer end. One Timer
 * drives every step's per-second display through updateUIText, and timetype records which step
 * last ticked, so pause, resume and the status button know where the flow is. Each recording is
 * evaluated against every reference answer in turn, the best score is kept, and jieShuQuanbu shows
 * both results once the second chain has finished.
 */
package com.jalririo.yingyudiandu.iflytek.ui;

import android.app.Dialog;
import android.content.Intent;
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
import com.iflytek.cloud.EvaluatorListener;
import com.iflytek.cloud.EvaluatorResult;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechEvaluator;
import com.umeng.analytics.MobclickAgent;
import com.jalririo.yingyudiandu.R;
import com.jalririo.yingyudiandu.base.BaseActivity;
import com.jalririo.yingyudiandu.bean.IntegralBean;
import com.jalririo.yingyudiandu.iflytek.bean.EvaluationType;
import com.jalririo.yingyudiandu.iflytek.bean.Evaluation_3bean;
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
 * Handles clicks for the navigation arrows, the status icon, the item-count dropdown and the
 * top-centre counter through the single onClick switch; EventBus delivers item jumps to
 * MessageEventBus.
 */
public class Evaluation_3_Activity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = Evaluation_3_Activity.class.getSimpleName();


    private TextView tv_evaluation_bottom_title;
    private TextView tv_evaluation_bottom_time;
    private TextView tv_evaluation_3_content;
    private TextView tv_evaluation_3_title_1;
    private TextView tv_evaluation_3_title_2;
    private TextView tv_ealuation_top_center_title;
    private TextView tv_evaluation_bottom_time2;
    private TextView tv_evaluation_3_title_1_content;
    private TextView tv_evaluation_3_title_2_content;
    private TextView tv_evaluation_3_title_2_score;
    private TextView tv_evaluation_3_title_1_score;
    private TextView tv_ealuation_top_header;
    private TextView tv_evaluation_footer_content;
    private TextView tv_evaluation_footer_score;

    private ImageView iv_evaluation_last;
    private ImageView iv_evaluation_again;
    private ImageView iv_evaluation_next;
    private ImageView iv_evaluation_status_4;

    /**
     * Created in ruYinZhong1 when the first sub-question's recording starts and reused for the
     * second sub-question's evaluations; destroyed and nulled in onDestroy.
     */
    private SpeechEvaluator mIse;

    /**
     * Question-type entries read from shared preferences under the key "4"; only the first entry
     * is used, for the read and answer times, the title audio and the title text.
     */
    private List<QuestionType.DataBean> questionlist2;

    private Toolbar toolbar;

    private RelativeLayout bottom;
    private RelativeLayout bottom2;


    /**
     * The single timer for the current step: timeUtils cancels any existing one before scheduling
     * a new one, and every completion callback cancels it before moving to the next step.
     */
    private Timer mTimer;
    private TimerTask mTimerTask;

    /**
     * Detail of the item on screen as parsed by listenAnswerInfo; jieShuQuanbu reads its passage
     * text again for the footer.
     */
    private Evaluation_3bean packlist;

    private Dialog mDialog;

    private String language = "en_us";
    private String category = "read_sentence";

    private String result_level;

    private String ceci;
    private String unit;
    private String title;
    private String vnum;
    /**
     * Passage audio, played twice by duYinPin1 and duYinPin2; the two fields below hold the prompt
     * audio for sub-questions 1 and 2.
     */
    private String context_audio;
    private String t1_context_audio;
    private String t2_context_audio;
    private String grade;
    private String edition;
    /**
     * Sent as the type parameter by getList; stays "1" unless the launching intent supplies
     * "type".
     */
    private String type = "1";

    /**
     * Countdown seconds for the reading step. It holds the configured value plus one because each
     * tick decrements before displaying, so the first tick shows the configured value.
     */
    private int read_time = 0;
    /**
     * Countdown seconds for recording, shared by both sub-questions; the first countdown uses it
     * up, so ruYinZhong2 and listenAnswerInfo reset it from the configuration.
     */
    private int answer_time = 0;
    /**
     * Zero-based index into stringList of the item on screen; kept across reloads, so getList
     * reopens the same item after the screen returns.
     */
    private int Cpostion = 0;
    private int totalList = 0;
    /**
     * Best sentence score so far for each sub-question over its reference answers; 0 means no
     * answer scored above 0, and the sub-question is then shown as wrong.
     */
    private int score1 = 0;
    private int score2 = 0;
    /**
     * Index in listText_1 or listText_2 of the reference answer that produced the best score, used
     * to show which answer matched.
     */
    private int max1 = 0;
    private int max2 = 0;
    /**
     * Type of the step whose timer last ticked. It is assigned in updateUIText, not in timeUtils,
     * so it changes only once the new timer's first tick has run on the UI thread.
     */
    private int timetype = 0;
    /**
     * Index of the reference answer being evaluated for each sub-question; nextReference advances
     * it after every result or error, and mHandler2 waits until num_2 reaches the size of
     * listText_2.
     */
    private int num_1 = 0;
    private int num_2 = 0;


    /**
     * True when the counter shows no remaining uses; only then does a tap on the top-centre
     * counter open the purchase screen.
     */
    private Boolean is_buy = false;
    /**
     * Whether the current step is paused by the status button or by onPause; the button uses it to
     * choose between pausing and resuming the reading countdown.
     */
    private Boolean zanting = false;
    /**
     * When true, onRestart reloads the whole item through getList instead of resuming the paused
     * step.
     */
    private Boolean is_refresh = false;
    /**
     * Set when onPause paused playing media; onRestart then restarts the timer of timetype and the
     * media, then clears it.
     */
    private Boolean likai = false;
    /**
     * Set when each sub-question's recording starts; the first final result credited to that
     * sub-question sends one Buyspokentest request and clears its flag.
     */
    private Boolean buy_1 = false;
    private Boolean buy_2 = false;
    /**
     * Gates showPayDialog. It is cleared once the user opens the purchase screen from that dialog,
     * and set again by a tap on the top-centre counter.
     */
    private Boolean tanchuang = true;
    /**
     * Set when an evaluation chain ends in nextReference, when the first sub-question has no
     * reference answers, or when its recording is stopped by the button; cleared while more
     * first-sub-question answers remain. The button path for the second sub-question evaluates at
     * once only when it is true.
     */
    private Boolean is_pingce = false;
    /**
     * Marks that the second sub-question's evaluation was postponed by the status button;
     * startPending2 runs it when the first chain ends.
     */
    private Boolean pingce_2 = false;

    private RelativeLayout li_ealuation_top_dao;
    private TextView tv_ealuation_top_dao;
    ////////////////////////弹弹窗/////////////////////
    private ImageView iv_ealuation_top_dao;
    private EvaluationPopWindow mPopwindow;
    /**
     * Item ids from getList in display order; null until the first response, so the navigation and
     * dropdown clicks do nothing before then.
     */
    private List<String> stringList;
    /**
     * Id of the item on screen; MessageEventBus compares against it so choosing the current item
     * again does not reload it.
     */
    private String title_id;
    ////////////////////////弹弹窗/////////////////////

    private int sort = 1;

    /**
     * Per-word detail taken from the best result of each sub-question, shown through
     * Utils.Sentence3 in jieShuQuanbu.
     */
    private String text_score_1;
    private String text_score_2;
    /**
     * Reference answers for each sub-question, up to three, rebuilt on each item load; evaluation
     * walks them in list order.
     */
    private List<String> listText_1;
    private List<String> listText_2;

    private TextView tv_evaluation_3_title_1_info;
    private TextView tv_evaluation_3_title_2_info;
    private TextView tv_evaluation_3_wrong_1;
    private TextView tv_evaluation_3_wrong_2;
    /**
     * Shared recorder from AudioRecorder.getInstance; its status decides whether a recording step
     * starts a new recording or stops the running one.
     */
    AudioRecorder audioRecorder;

    private ScrollView sl_ealuation_3;

    private static final int REQUEST_CODE_SETTING = 300;


    private int code = 1;
    /**
     * Points value from the latest getUserIntegral response, passed to the purchase screen.
     */
    private String integral = "0";
    /**
     * Message 1 shows the final results once the second sub-question's evaluation has finished,
     * checking again each second until then. Message 2 only closes the wait dialog. Both are
     * posted with a 3 s delay.
     */
    private Handler mHandler2 = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    // With three reference answers, for example, num_2 reaches 3 only after the
                    // third result or error arrives, and only then are results shown; with none,
                    // num_2 is 0, which is not below 0, so they show at once.
                    if (num_2 < listText_2.size()) {
                        sendEmptyMessageDelayed(1, 1000);
                        break;
                    }
                    jieShuQuanbu();

                    DialogWhiteUtils.closeDialog(mDialog);
                    break;

                // Sent by listenAnswerInfo, so its loading dialog closes 3 s after an item starts
                // loading, whatever the state of the requests.
                case 2:
                    DialogWhiteUtils.closeDialog(mDialog);
                    break;
            }
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_evaluation_3);
        // Keeps the screen on because the timed steps and recordings run with no touch input.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        // Each extra is read only when present, so missing keys keep their defaults: type stays
        // "1" and the others stay null.
        if (intent != null) {
            try {
                if (bundle != null && bundle.containsKey("type")) {
                    type = bundle.getString("type");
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

            } catch (Exception exception) {

            }
        }


        audioRecorder = AudioRecorder.getInstance();

        questionlist2 = new ArrayList<>();

        questionlist2 = SharepUtils.getQuestionTypeList(this, "4");
        // A configured read time of 10 gives 11 here; the countdown then shows 10 down to 0 and
        // moves to the passage on the next tick.
        read_time = questionlist2.get(0).getRead_time() + 1;
        answer_time = questionlist2.get(0).getAnswer_time() + 1;

        initView();
        // Needed for MessageEventBus to receive item jumps; onDestroy unregisters it.
        EventBus.getDefault().register(this);
        // Starts the network chain: item ids, then item detail, then remaining uses, then the
        // permission request, which finally starts tiMuShuoMing.
        getList();
    }

    /**
     * Binds every view, installs the click listeners and titles the toolbar with the title extra,
     * which may be null when the extra is absent.
     */
    private void initView() {
        tv_ealuation_top_dao = (TextView) findViewById(R.id.tv_ealuation_top_dao);

        toolbar = (Toolbar) findViewById(R.id.toolbar);

        toolbar.setTitle(title);
        setSupportActionBar(toolbar);

        // Closing only finishes the activity; onPause and onDestroy stop the recording, the
        // evaluator and the media.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Evaluation_3_Activity.this.finish();
            }

        });
        tv_evaluation_bottom_title = (TextView) findViewById(R.id.tv_evaluation_bottom_title);
        tv_evaluation_bottom_time = (TextView) findViewById(R.id.tv_evaluation_bottom_time);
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

        tv_evaluation_footer_content = (TextView) findViewById(R.id.tv_evaluation_footer_content);
        tv_evaluation_footer_score = (TextView) findViewById(R.id.tv_evaluation_footer_score);
        iv_ealuation_top_dao = (ImageView) findViewById(R.id.iv_ealuation_top_dao);
        iv_evaluation_last = (ImageView) findViewById(R.id.iv_evaluation_last);
        iv_evaluation_again = (ImageView) findViewById(R.id.iv_evaluation_again);
        iv_evaluation_next = (ImageView) findViewById(R.id.iv_evaluation_next);


        li_ealuation_top_dao = (RelativeLayout) findViewById(R.id.li_ealuation_top_dao);
        tv_evaluation_3_wrong_2 = (TextView) findViewById(R.id.tv_evaluation_3_wrong_2);
        tv_evaluation_3_wrong_1 = (TextView) findViewById(R.id.tv_evaluation_3_wrong_1);

        sl_ealuation_3=(ScrollView)findViewById(R.id.sl_ealuation_3);
        bottom = (RelativeLayout) findViewById(R.id.bottom);
        bottom2 = (RelativeLayout) findViewById(R.id.bottom2);

        iv_evaluation_last.setOnClickListener(this);
        iv_evaluation_again.setOnClickListener(this);
        iv_evaluation_next.setOnClickListener(this);
        tv_ealuation_top_center_title.setOnClickListener(this);
        iv_evaluation_status_4.setOnClickListener(this);
        li_ealuation_top_dao.setOnClickListener(this);
        tv_evaluation_bottom_title.setText("题目说明");
        tv_evaluation_bottom_title.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                getResources().getDimension(R.dimen.txt_size_16));
    }

    //题目说明
    public void tiMuShuoMing() {
        // First step of the flow: it plays the title audio with the pause icon showing and a type
        // 1 timer for progress, then hands over to the reading countdown.
        tv_evaluation_bottom_title.setVisibility(View.VISIBLE);
        iv_evaluation_status_4.setVisibility(View.VISIBLE);
        tv_evaluation_bottom_title.setText("题目说明");
        tv_evaluation_bottom_time2.setVisibility(View.GONE);
        tv_evaluation_bottom_title.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                getResources().getDimension(R.dimen.txt_size_16));
        iv_evaluation_status_4.setImageResource(R.drawable.iv_evaluation_pause);
        MediaManager.playSound(questionlist2.get(0).getTitle_audio(), new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                tv_evaluation_bottom_title.setText("阅读题目");
                if (mTimer != null) {
                    mTimer.cancel();
                    mTimer = null;
                }
                yueDutimu();

            }
        }, new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // Starting the timer in onPrepared makes the progress display begin when playback
                // does.
                timeUtils(1);
                MediaManager.start();
            }
        });
    }

    ///////////////////////////////阅读题目///////////////////////////////////

    public void yueDutimu() {
        try {
            // Blocks the calling thread for one second before the reading countdown begins.
            TimeUnit.SECONDS.sleep(1);
        } catch (InterruptedException e) {

        }
        timeUtils(2);
    }


    //////////////////////////////听第一次/////////////////////////////////
    public void duYinPin1() {

        // First passage playback; the countdown view is swapped for the second time view, which
        // the type 3 timer fills with playback progress.
        tv_evaluation_bottom_time2.setVisibility(View.VISIBLE);
        tv_evaluation_bottom_time.setVisibility(View.GONE);
        tv_evaluation_bottom_title.setText("第1次播放录音");

        MediaManager.playSound(context_audio, new MediaPlayer.OnCompletionListener() {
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

    //////////////////////////听第2次///////////////////////////
    public void duYinPin2() {

        tv_evaluation_bottom_time2.setVisibility(View.VISIBLE);
        tv_evaluation_bottom_title.setText("第2次播放录音");
        // Second playback of the same passage. Its completion labels the first sub-question and
        // moves to it.
        MediaManager.playSound(context_audio, new MediaPlayer.OnCompletionListener() {

            @Override
            public void onCompletion(MediaPlayer mp) {

                tv_evaluation_bottom_title.setText("第1小题");

                if (mTimer != null) {
                    mTimer.cancel();
                    mTimer = null;
                }
                diYiXiaoti();

            }
        }, new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                timeUtils(4);
                try {
                    // Sleeps one second inside onPrepared, so playback begins a second after the
                    // type 4 timer has started.
                    TimeUnit.SECONDS.sleep(1);
                } catch (InterruptedException e) {

                }
                MediaManager.start();
            }
        });
    }

    ////////////////////////播放第一小题///////////////////////////////
    public void diYiXiaoti() {

        // Pauses one second before the first sub-question's prompt; its title is highlighted while
        // the prompt plays and restored to normal colour in tiShiZanTing1.
        try {
            TimeUnit.SECONDS.sleep(1);
        } catch (InterruptedException e) {

        }
        tv_evaluation_bottom_title.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                getResources().getDimension(R.dimen.txt_size_16));

        tv_evaluation_bottom_time2.setVisibility(View.GONE);
        tv_evaluation_bottom_title.setText("第1小题");
        MediaManager.playSound(t1_context_audio, new MediaPlayer.OnCompletionListener() {

            @Override
            public void onCompletion(MediaPlayer mp) {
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

    ////////////////////////////第1小题说话录音作答//////////////////////////////////
    public void ruYinZhong1() {
        // Credits this sub-question's evaluation results to sub-question 1 and creates the
        // evaluator that Evaluation_score uses.
        sort = 1;
        mIse = SpeechEvaluator.createEvaluator(this, null);
        tv_evaluation_bottom_time.setVisibility(View.VISIBLE);
        // The type 6 timer counts answer_time down, animates the title dots and ends the recording
        // when time runs out.
        timeUtils(6);
        GlideTry.glideTry(mContext, R.drawable.iv_evluation_gif_4, iv_evaluation_status_4);
        buy_1 = true;
        //开始录音
        if (audioRecorder.getStatus() == AudioRecorder.Status.STATUS_NO_READY) {
            // STATUS_NO_READY means the recorder is idle, so a new recording named "tinghouhuida1"
            // starts, the same name Evaluation_score reads back for sub-question 1; any other
            // status stops the running recording instead.
            audioRecorder.createDefaultAudio("tinghouhuida1");
            audioRecorder.startRecord(null, mContext);
        } else {
            audioRecorder.stopRecord(mContext);
        }

    }

    //////////////////////////第一小题说话暂停///////////////////////////
    public void tiShiZanTing1() {

        // Type 7 has no case in updateUIText, so this timer only records timetype 7 each second.
        // That keeps the status button out of its recording and reading branches while the
        // end-of-recording sound plays.
        timeUtils(7);
        tv_evaluation_bottom_title.setText("停止录音");
        tv_evaluation_bottom_time.setVisibility(View.GONE);
        MediaManager.playAssetsSound("jieshuluyin.mp3", this, new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                if (mTimer != null) {
                    mTimer.cancel();
                    mTimer = null;
                }
                // The second sub-question starts only after the end-of-recording sound has
                // finished.
                diErXiaoti();
                tv_evaluation_3_title_1.setTextColor(getResources().getColor(R.color.text_333333));

            }
        });
    }

    /////////////////////////第2小题/////////////////////////////////
    public void diErXiaoti() {
        // Pauses one second, then plays the second prompt with a type 8 progress timer; its
        // completion starts the second recording.
        try {
            TimeUnit.SECONDS.sleep(1);
        } catch (InterruptedException e) {

        }
        tv_evaluation_bottom_time.setVisibility(View.GONE);
        iv_evaluation_status_4.setVisibility(View.VISIBLE);
        tv_evaluation_bottom_title.setText("第2小题");
        MediaManager.playSound(t2_context_audio, new MediaPlayer.OnCompletionListener() {

            @Override
            public void onCompletion(MediaPlayer mp) {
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

                timeUtils(8);
                MediaManager.start();
            }
        });
    }

    ////////////////////////////第2小题说话录音作答//////////////////////////////////
    public void ruYinZhong2() {

        tv_evaluation_bottom_time.setVisibility(View.VISIBLE);
        timeUtils(9);
        // Resets the countdown that the first sub-question used up, so the second recording gets
        // the full configured answer time.
        answer_time = questionlist2.get(0).getAnswer_time() + 1;
        GlideTry.glideTry(mContext, R.drawable.iv_evluation_gif_4, iv_evaluation_status_4);
        buy_2 = true;
        //开始录音
        if (audioRecorder.getStatus() == AudioRecorder.Status.STATUS_NO_READY) {
            // Records into "tinghouhuida2", the file Evaluation_score reads when sort is 2.
            audioRecorder.createDefaultAudio("tinghouhuida2");
            audioRecorder.startRecord(null, mContext);
        } else {
            audioRecorder.stopRecord(mContext);
        }

    }

    //////////////////////////第2小题说话暂停///////////////////////////
    public void tiShiZanTing2() {
        // Type 10 has no case in updateUIText, so, as with type 7, the timer only records the
        // step.
        timeUtils(10);

        tv_evaluation_bottom_time.setVisibility(View.GONE);
        tv_evaluation_bottom_title.setText("停止录音");
        MediaManager.playAssetsSound("jieshuluyin.mp3", this, new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {

                if (mTimer != null) {
                    mTimer.cancel();
                    mTimer = null;
                }
                mDialog = DialogWhiteUtils.showWaitDialog2(Evaluation_3_Activity.this, true, true);
                // Results are shown once the 3 s wait (message 1) has passed and the second
                // sub-question's evaluation has finished.
                mHandler2.sendEmptyMessageDelayed(1, 3000);
                tv_evaluation_3_title_2.setTextColor(getResources().getColor(R.color.text_333333));
                tv_evaluation_bottom_title.setText("正在验证答案，请稍候...");

            }
        });


    }


    /////////////////////结束///////////////////////
    public void jieShuQuanbu() {
        // Swaps the recording bar for the navigation bar and fills in both sub-questions. A zero
        // score shows "wrong"; otherwise it shows the best-matching reference answer, the score
        // times 0.02 to one decimal place, and the per-word detail.
        DialogWhiteUtils.closeDialog(mDialog);
        bottom.setVisibility(View.INVISIBLE);
        bottom2.setVisibility(View.VISIBLE);
        String title_1_score = "0";
        String title_2_score = "0";
        // "#.#" keeps at most one decimal place and drops a trailing zero: a score of 85 gives
        // 1.7, and 100 gives 2.0, shown as "2".
        DecimalFormat df = new DecimalFormat("#.#");

        if (score1 == 0) {
            tv_evaluation_3_wrong_1.setVisibility(View.VISIBLE);
            tv_evaluation_3_wrong_1.setText("回答错误");
            title_1_score = "0";
        } else {
            tv_evaluation_3_wrong_1.setVisibility(View.GONE);
            tv_evaluation_3_title_1_content.setVisibility(View.VISIBLE);
            tv_evaluation_3_title_1_score.setVisibility(View.VISIBLE);
            tv_evaluation_3_title_1_info.setVisibility(View.VISIBLE);
            // max1 indexes the reference answer that scored best, so the answer displayed is the
            // one the recording matched most closely.
            tv_evaluation_3_title_1_content.setText(listText_1.get(max1));
            title_1_score = df.format(score1 * 0.02);
            tv_evaluation_3_title_1_score.setText("得分：" + title_1_score);
            tv_evaluation_3_title_1_info.setText(Utils.Sentence3(text_score_1));
        }
        if (score2 == 0) {
            tv_evaluation_3_wrong_2.setVisibility(View.VISIBLE);
            tv_evaluation_3_wrong_2.setText("回答错误");

        } else {
            tv_evaluation_3_wrong_2.setVisibility(View.GONE);
            tv_evaluation_3_title_2_content.setVisibility(View.VISIBLE);
            tv_evaluation_3_title_2_score.setVisibility(View.VISIBLE);
            tv_evaluation_3_title_2_content.setText(listText_2.get(max2));
            tv_evaluation_3_title_2_info.setVisibility(View.VISIBLE);
            title_2_score = df.format(score2 * 0.02);
            tv_evaluation_3_title_2_score.setText("得分：" + title_2_score);
            tv_evaluation_3_title_2_info.setText(Utils.Sentence3(text_score_2));
        }
        tv_evaluation_footer_content.setVisibility(View.VISIBLE);
        tv_evaluation_footer_score.setVisibility(View.VISIBLE);
        tv_evaluation_footer_content.setText("听力原文：" + packlist.getData().getContext_text());

        try {

            // The two formatted scores are parsed back and summed, for example "1.7" plus "1.8"
            // gives 3.5; if parsing fails, the footer shows 0.
            double score = Double.valueOf(title_1_score) + Double.valueOf(title_2_score);

            tv_evaluation_footer_score.setText("本题得分：" + df.format(score));
        } catch (Exception e) {
            tv_evaluation_footer_score.setText("本题得分：0");
        }
        DialogWhiteUtils.closeDialog(mDialog);
        // Posting defers the scroll until the newly visible result views have been laid out, so it
        // reaches the real bottom.
        sl_ealuation_3.post(() -> sl_ealuation_3.fullScroll(ScrollView.FOCUS_DOWN));//滚动到底部
    }


    /**
     * Replaces the current step timer. The TimerTask runs on the timer's own thread, so each tick
     * posts updateUIText to the UI thread; delay 0 and period 1000 give a first tick at once, then
     * one each second, until the next timeUtils call or a cancel.
     */
    public void timeUtils(final int type) {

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

            @Override
            public void run() {
                runOnUiThread(updateUI);
            }
        };
        mTimer.schedule(mTimerTask, 0, 1000);
    }


    public void updateUIText(int type) {

        // Recording the type on every tick lets onPause, onRestart and the status button act on
        // the step that is actually running.
        timetype = type;
        switch (type) {
            // Types 1, 5 and 8 show the playing clip's current and total time as mm:ss in the main
            // time view.
            case 1: {
                tv_evaluation_bottom_time.setVisibility(View.VISIBLE);
                tv_evaluation_bottom_time.setText(TimerUtil.Time_mm_ss(MediaManager.getCuTime()) + "/" + TimerUtil.Time_mm_ss(MediaManager.getTotalTime()));
            }
            break;
            case 2: {
                // Countdown for reading time. When it drops below zero the timer is cancelled here
                // before the passage starts, so no further type 2 ticks run.
                read_time = read_time - 1;
                if (read_time < 0) {
                    mTimer.cancel();
                    mTimer = null;
                    duYinPin1();
                } else {
                    tv_evaluation_bottom_time.setText(TimerUtil.Time_mm_ss(read_time));
                }
            }
            break;
            case 3: {
                // Types 3 and 4 show progress in the second time view with a smaller title, used
                // while the passage plays.
                tv_evaluation_bottom_title.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                        getResources().getDimension(R.dimen.txt_size_14));
                tv_evaluation_bottom_time2.setText(TimerUtil.Time_mm_ss(MediaManager.getCuTime()) + "/" + TimerUtil.Time_mm_ss(MediaManager.getTotalTime()));
            }
            break;
            case 4: {
                tv_evaluation_bottom_time.setVisibility(View.GONE);
                tv_evaluation_bottom_title.setText("第2次播放录音");
                tv_evaluation_bottom_title.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                        getResources().getDimension(R.dimen.txt_size_14));
                tv_evaluation_bottom_time2.setText(TimerUtil.Time_mm_ss(MediaManager.getCuTime()) + "/" + TimerUtil.Time_mm_ss(MediaManager.getTotalTime()));
            }
            break;
            case 5: {
                tv_evaluation_bottom_time.setVisibility(View.VISIBLE);
                tv_evaluation_bottom_time.setText(TimerUtil.Time_mm_ss(MediaManager.getCuTime()) + "/" + TimerUtil.Time_mm_ss(MediaManager.getTotalTime()));
            }
            break;

            case 6: {
                // Decrement first, then choose dots by remainder: 11 becomes 10, and 10 % 3 is 1,
                // giving two dots. At -1 Java's remainder is -1, so no dot text is set on the
                // final tick.
                answer_time = answer_time - 1;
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
                    // Recording is stopped before Evaluation_score reads the file back.
                    audioRecorder.stopRecord(mContext);
                    // A sub-question with no reference answer is left unscored, so it shows as
                    // wrong.
                    if (listText_1.isEmpty()) {
                        // With no reference answers the first sub-question is never scored, so its
                        // score stays 0 and jieShuQuanbu shows it as wrong.
                        is_pingce = true;
                    } else {
                        // Only the first reference answer starts here; nextReference chains the
                        // rest as each result or error arrives. sort is still 1 from ruYinZhong1.
                        Evaluation_score(listText_1.get(0), sort);
                    }
                    // The status icon is hidden and reset to the pause image while the
                    // end-of-recording sound plays.
                    iv_evaluation_status_4.setVisibility(View.INVISIBLE);
                    iv_evaluation_status_4.setImageResource(R.drawable.iv_evaluation_pause);
                    tiShiZanTing1();
                } else {
                    tv_evaluation_bottom_time.setText(TimerUtil.Time_mm_ss(answer_time));
                }
            }
            break;
            case 8: {
                tv_evaluation_bottom_time.setVisibility(View.VISIBLE);
                tv_evaluation_bottom_time.setText(TimerUtil.Time_mm_ss(MediaManager.getCuTime()) + "/" + TimerUtil.Time_mm_ss(MediaManager.getTotalTime()));

            }
            break;
            case 9: {
                answer_time = answer_time - 1;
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
                    // sort is switched to 2 before evaluating, so the listener credits these
                    // results to the second sub-question. Unlike the button path, the timer path
                    // starts this chain without checking is_pingce.
                    sort = 2;
                    if (!listText_2.isEmpty()) {
                        Evaluation_score(listText_2.get(0), sort);
                    }

                    iv_evaluation_status_4.setVisibility(View.INVISIBLE);
                    iv_evaluation_status_4.setImageResource(R.drawable.iv_evaluation_pause);

                    tiShiZanTing2();
                } else {
                    tv_evaluation_bottom_time.setText(TimerUtil.Time_mm_ss(answer_time));
                }
            }
            break;
            case 12: {
                // Type 12 starts the second sub-question's evaluation with its first reference
                // answer, but only when is_pingce is set.
                if (is_pingce) {
                    sort = 2;
                    Evaluation_score(listText_2.get(0), sort);
                }
            }
            break;
        }
    }

    /**
     * Loads one item by id and resets every per-item score, index, text and result view first, so
     * nothing from the previous item shows while the request runs.
     */
    public void listenAnswerInfo(final String Bid) {

        // The dialog is shown only while the activity is not finishing; message 2 closes it after
        // 3 s.
        if (!isFinishing()) {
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
        // Both countdowns are restored from the configuration, since the previous run of the item
        // used them up.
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
        tv_evaluation_footer_content.setVisibility(View.INVISIBLE);
        tv_evaluation_footer_score.setVisibility(View.INVISIBLE);

        Map<String, String> mParams = new HashMap<>();
        mParams.put("uid", SharepUtils.getUserUSER_ID(this));
        mParams.put("key", SharepUtils.getUserUSER_KEY(this));
        mParams.put("id", Bid);
        Map<String, String> mhas = new HashMap<>();
        mhas.put("APP-Key", "APP-Secret");
        mhas.put("APP-Secret", "APP-Secret");
        String url = NetConfig.JKCOMMON_LISTENANSWERINFO;
        OkHttpUtils.get().url(url).params(mParams).headers(mhas).build().execute(new StringCallback() {

            @Override
            public void onError(Call call, Exception e, int id) {
                ToastUtil.showShort(getApplicationContext(), "网络连接失败,请稍后再试");
            }

            @Override
            public void onResponse(String response, int id) {
                Gson gson = new Gson();
                packlist = gson.fromJson(response, Evaluation_3bean.class);
                // Code 0 is success; any other code only shows the server message, and the flow
                // does not start.
                if (packlist.getCode() == 0) {
                    tv_ealuation_top_header.setText((Cpostion + 1) + "、" + questionlist2.get(0).getTitle_text());
                    title_id = Bid;
                    tv_ealuation_top_dao.setText((Cpostion + 1) + "/" + totalList);
                    SharepUtils.setEvaluation_Num(Evaluation_3_Activity.this, Cpostion);
                    tv_evaluation_3_title_1.setText(packlist.getData().getTi_1_text());
                    tv_evaluation_3_title_2.setText(packlist.getData().getTi_2_text());
                    tv_evaluation_3_content.setText(packlist.getData().getContext_text());
                    tv_evaluation_3_content.setVisibility(View.GONE);
                    context_audio = packlist.getData().getContext_audio();
                    t1_context_audio = packlist.getData().getTi_1_audio();
                    t2_context_audio = packlist.getData().getTi_2_audio();


                    // The reference-answer lists are rebuilt from the three "right text" fields of
                    // each sub-question. Fields that fail isNotEmptypro are skipped, so a list
                    // index need not match the field number.
                    if (listText_1 != null) {
                        listText_1.clear();

                    }
                    if (listText_2 != null) {
                        listText_2.clear();
                    }
                    listText_1 = new ArrayList<>();
                    listText_2 = new ArrayList<>();

                    if (StringUtils.isNotEmptypro(packlist.getData().getTi_1_right_text1())) {
                        listText_1.add(packlist.getData().getTi_1_right_text1());
                    }
                    if (StringUtils.isNotEmptypro(packlist.getData().getTi_1_right_text2())) {
                        listText_1.add(packlist.getData().getTi_1_right_text2());
                    }
                    if (StringUtils.isNotEmptypro(packlist.getData().getTi_1_right_text3())) {
                        listText_1.add(packlist.getData().getTi_1_right_text3());
                    }
                    if (StringUtils.isNotEmptypro(packlist.getData().getTi_2_right_text1())) {
                        listText_2.add(packlist.getData().getTi_2_right_text1());
                    }
                    if (StringUtils.isNotEmptypro(packlist.getData().getTi_2_right_text2())) {
                        listText_2.add(packlist.getData().getTi_2_right_text2());
                    }
                    if (StringUtils.isNotEmptypro(packlist.getData().getTi_2_right_text3())) {
                        listText_2.add(packlist.getData().getTi_2_right_text3());
                    }

                    tv_evaluation_footer_content.setText("听力原文：" + packlist.getData().getContext_text());
                    tv_evaluation_footer_content.setVisibility(View.INVISIBLE);
                    // When isLogin2 returns "999", the remaining-use count is fetched and may
                    // start the flow. Any other value calls Util.IsLogin, hides the controls and
                    // sets is_refresh, so returning to this screen reloads the item.
                    if (SharepUtils.isLogin2(Evaluation_3_Activity.this).equals("999")) {
                        is_refresh = false;

                        tv_ealuation_top_center_title.setVisibility(View.VISIBLE);
                        getUserIntegral();


                    } else {
                        is_refresh = true;
                        Util.IsLogin(Evaluation_3_Activity.this);
                        tv_ealuation_top_center_title.setVisibility(View.INVISIBLE);
                        tv_evaluation_bottom_title.setVisibility(View.INVISIBLE);
                        tv_evaluation_bottom_time.setVisibility(View.INVISIBLE);
                        iv_evaluation_status_4.setVisibility(View.INVISIBLE);

                    }


                } else {
                    ToastUtil.showShort(Evaluation_3_Activity.this, packlist.getMsg());
                }

            }
        });


    }


    @Override
    public void onResume() {
        super.onResume();
        //友盟统计
        MobclickAgent.onPageStart("听后回答");
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        //友盟统计
        MobclickAgent.onPageEnd("听后回答");
        MobclickAgent.onPause(this);

        // A stopped recording cannot be continued, so is_refresh makes onRestart reload the item
        // and start it again.
        if (audioRecorder.getStatus() != AudioRecorder.Status.STATUS_NO_READY) {
            audioRecorder.stopRecord(mContext);
            is_refresh = true;
        }
        if (mIse != null && mIse.isEvaluating()) {
            mIse.stopEvaluating();
        }


        // Paused media is marked through likai, so onRestart resumes both the step timer and
        // playback.
        if (MediaManager.isplaying()) {
            MediaManager.pause();
            zanting = true;
            likai = true;
        }

        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
        // The reading countdown has no media to pause, so it is marked paused with the play icon;
        // onRestart does not resume it, and a tap on the status icon does.
        if (timetype == 2) {
            zanting = true;
            iv_evaluation_status_4.setImageResource(R.drawable.iv_evaluation_play);
        }
        DialogWhiteUtils.closeDialog(mDialog);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // A reload takes precedence over resuming; getList reopens the item at Cpostion from its
        // first step.
        if (is_refresh) {
            getList();
            is_refresh = false;
        } else if (likai) {
            timeUtils(timetype);
            MediaManager.start();

            likai = false;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        MediaManager.pause();
        MediaManager.release();
        DialogWhiteUtils.closeDialog(mDialog);
        // Removing pending messages keeps a delayed message 1 from calling jieShuQuanbu after the
        // activity is gone.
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


            case R.id.iv_evaluation_next:
                // Next moves forward only while Cpostion is below the last index; on the last item
                // it shows a toast instead.
                if (stringList == null) {
                    break;
                }
                if (Cpostion < stringList.size() - 1) {
                    Cpostion = Cpostion + 1;
                    nexTTitle(Cpostion);
                    sl_ealuation_3.scrollTo(0, 0);
                } else {
                    ToastUtil.showShort(this, "已经是最后一题了");
                }
                break;
            case R.id.iv_evaluation_again:
                // "Again" reloads the current item through nexTTitle, which restarts it from the
                // instructions.
                nexTTitle(Cpostion);
                sl_ealuation_3.scrollTo(0, 0);
                break;
            case R.id.iv_evaluation_last:
                if (Cpostion < 1) {
                    ToastUtil.showShort(this, "已经是第一题了");
                } else {
                    Cpostion = Cpostion - 1;
                    nexTTitle(Cpostion);
                    sl_ealuation_3.scrollTo(0, 0);
                }
                break;
            case R.id.iv_evaluation_status_4:
                // During a recording the status icon ends it early. It stops any running
                // evaluation, the timer and the recorder, evaluates as the countdown would, and
                // then plays the end-of-recording sound.
                if (timetype == 6 || timetype == 9) {
                    if (mIse.isEvaluating()) {
                        mIse.stopEvaluating();
                    }
                    if (mTimer != null) {
                        mTimer.cancel();
                        mTimer = null;
                    }
                    audioRecorder.stopRecord(mContext);
                    if (timetype == 6) {
                        // is_pingce is set before the first chain starts. With a single reference
                        // answer it stays true after the result, so an early stop of the second
                        // recording can evaluate at once.
                        is_pingce = true;
                        if (!listText_1.isEmpty()) {
                            Evaluation_score(listText_1.get(0), sort);
                        }
                    } else {
                        // If the first sub-question's results are still pending, scoring of the
                        // second is postponed until that chain finishes. This keeps the two
                        // evaluation chains from overlapping.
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
                    if (timetype == 6) {
                        tiShiZanTing1();
                    } else if (timetype == 9) {
                        tiShiZanTing2();
                    }
                } else if (timetype == 2) {
                    // The reading countdown is paused and resumed by cancelling and restarting its
                    // timer; read_time keeps its value, so the count continues where it stopped.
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

                } else {

                    // Playback steps toggle the media and the progress timer together;
                    // timeUtils(timetype) restarts the progress display for the same step.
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
                // isFastClick returning false makes repeated quick taps do nothing.
                if (!Util.isFastClick()) {
                    return;
                }
                if (stringList == null) {
                    break;
                }
                iv_ealuation_top_dao.setImageDrawable(getResources().getDrawable(R.drawable.iv_evaluation_shouhui));
                // A new dropdown is built on each tap, sized by the number of items. Dismissing it
                // restores the arrow icon and the window's background alpha.
                mPopwindow = new EvaluationPopWindow(this, stringList.size());
                // Below API 24 the overload without offsets is used.
                if (Build.VERSION.SDK_INT < 24) {
                    mPopwindow.showAsDropDown(view);
                } else {
                    mPopwindow.showAsDropDown(view, 0, 0);
                }
                mPopwindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        iv_ealuation_top_dao.setImageDrawable(getResources().getDrawable(R.drawable.iv_evaluation_zhankai));
                        mPopwindow.backgroundAlpha(Evaluation_3_Activity.this, 1.0f);

                    }
                });
                break;
            case R.id.tv_ealuation_top_center_title:
                // A logged-in user opens the purchase screen only while is_buy is true, and that
                // re-arms the pay dialog; otherwise the login flow is started again.
                if (SharepUtils.isLogin2(this).equals("999")) {
                    //非会员点击VIP界面
                    if (is_buy) {
                        tanchuang = true;
                        Intent intent = new Intent(Evaluation_3_Activity.this, CepingvipListActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("integral", integral);
                        bundle.putBoolean("is_buy", is_buy);
                        intent.putExtras(bundle);
                        startActivity(intent);
                    }

                } else {
                    HttpUtils.AgainLogin();
                }

                break;
        }
    }

    ///////////////////////科大讯飞//////////////
    //设置评测参数
    private void setParams() {
        // Sets fixed evaluator parameters before each evaluation: US English, the read_sentence
        // category, UTF-8 text and complete results, which XmlResultParser parses. audio_source is
        // -1, and Evaluation_score supplies the recorded file through writeAudio.
        language = "en_us";

        result_level = "complete";

        // 设置语言
        mIse.setParameter("language", "en_us");
        // 设置评测题型
        mIse.setParameter("category", category);
        mIse.setParameter("text_encoding", "utf-8");
        mIse.setParameter("vad_enable", "0");
        mIse.setParameter("speech_timeout", "-1");
        mIse.setParameter("result_level", result_level);
        mIse.setParameter("plev", "0");

        mIse.setParameter("audio_source", "-1");

    }


    //获取题目id字符串
    public void getList() {
        // Fetches the ordered item ids for the grade, edition, ceci, unit and type from the
        // launching intent, then loads the item at Cpostion.
        Map<String, String> mParams = new HashMap<>();
        mParams.put("uid", SharepUtils.getUserUSER_ID(this));
        mParams.put("key", SharepUtils.getUserUSER_KEY(this));
        mParams.put("grade", grade);
        mParams.put("edition", edition);
        mParams.put("ceci", ceci);
        mParams.put("unit", unit);
        mParams.put("type", type);

        Map<String, String> mhas = new HashMap<>();
        mhas.put("APP-Key", "APP-Secret");
        mhas.put("APP-Secret", "APP-Secret");
        String url = NetConfig.JKCOMMON_TITOPLIST;

        OkHttpUtils.get().url(url).params(mParams).headers(mhas).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                ToastUtil.showShort(getApplicationContext(), "网络连接失败,请稍后再试");
            }


            @Override
            public void onResponse(String response, int id) {
                Gson gson = new Gson();
                EvaluationType packlist = gson.fromJson(response, EvaluationType.class);
                if (packlist.getCode() == 0) {
                    stringList = new ArrayList<>();
                    // Cpostion is reused rather than reset, so a reload after login or purchase
                    // reopens the same item; with Cpostion 4 the counter reads "5/N".
                    stringList = packlist.getData();
                    title_id = stringList.get(Cpostion);
                    SharepUtils.setEvaluation_Num(Evaluation_3_Activity.this, Cpostion);
                    totalList = packlist.getData().size();
                    tv_ealuation_top_dao.setText((Cpostion + 1) + "/" + totalList);
                    listenAnswerInfo(title_id);
                } else {
                    ToastUtil.showShort(Evaluation_3_Activity.this, packlist.getMsg());
                }
            }

        });
    }

    /**
     * Fetches the remaining uses. For code 2000 with expire_time at most 0 it shows cur_count
     * uses: a positive number requests permission and starts the flow, anything else switches to
     * purchase mode and shows the pay dialog. A positive expire_time shows days and starts the
     * flow; 2099 forces login again, and other codes do nothing.
     */
    public void getUserIntegral() {
        Map<String, String> mParams = new HashMap<>();
        mParams.put("uid", SharepUtils.getUserUSER_ID(this));
        mParams.put("key", SharepUtils.getUserUSER_KEY(this));
        Map<String, String> mhas = new HashMap<>();
        mhas.put("APP-Key", "APP-Secret222");
        mhas.put("APP-Secret", "APP-Secret111");
        String url = NetConfig.SPOKENTEST_RESIDUALTIMES;
        OkHttpUtils.get().url(url).params(mParams).headers(mhas).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                ToastUtil.showShort(getApplicationContext(), "网络连接失败,请稍后再试");
            }


            @Override
            public void onResponse(String response, int id) {
                LogU.Le("getUserIntegral", "" + response);
                Gson gson = new Gson();
                IntegralBean packlist = gson.fromJson(response, IntegralBean.class);
                int code = packlist.getCode();
                LogU.Le("getUserIntegral", "AAA" + code);
                switch (code) {
                    case 2000:
                        vnum = packlist.getData().getV();
                        if (packlist.getData().getExpire_time() <= 0) {
                            //剩余免费次数
                            tv_ealuation_top_center_title.setText(packlist.getData().getCur_count() + "次");
                            String cur_count = packlist.getData().getCur_count();
                            integral = packlist.getData().getIntegral();

                            boolean isNumber = false;
                            // "3" starts the flow. "0" and text that cannot be parsed both leave
                            // isNumber false and lead to the purchase path.
                            try {
                                int num = Integer.parseInt(cur_count);
                                if (num > 0) {
                                    isNumber = true;
                                } else {
                                    isNumber = false;
                                }

                            } catch (NumberFormatException e) {
                                e.printStackTrace();
                            }

                            if (isNumber) {

                                // checkPermission starts tiMuShuoMing only once every requested
                                // permission is granted.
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
                            is_buy = false;
                            tv_ealuation_top_center_title.setText(packlist.getData().getExpire_time() + "天");

                            checkPermission();
                        }
                        break;

                    case 2099:
                        HttpUtils.AgainLogin();
                        break;
                }
            }
        });
    }

    /**
     * Sends the v value from the latest integral response and refreshes the counter from the
     * reply, storing the new v for the next request. Unlike getUserIntegral, it neither starts the
     * flow nor shows the pay dialog.
     */
    public void Buyspokentest() {
        Map<String, String> mParams = new HashMap<>();
        mParams.put("uid", SharepUtils.getUserUSER_ID(this));
        mParams.put("key", SharepUtils.getUserUSER_KEY(this));
        mParams.put("v", vnum);
        Map<String, String> mhas = new HashMap<>();
        mhas.put("APP-Key", "APP-Secret");
        String url = NetConfig.KouJiFen;

        OkHttpUtils.get().url(url).params(mParams).headers(mhas).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                ToastUtil.showShort(getApplicationContext(), "网络连接失败,请稍后再试");
            }

            @Override
            public void onResponse(String response, int id) {
                Gson gson = new Gson();
                IntegralBean packlist = gson.fromJson(response, IntegralBean.class);
                int code = packlist.getCode();
                String msg = packlist.getMsg();
                switch (code) {
                    case 2000:
                        vnum = packlist.getData().getV();
                        if (packlist.getData().getExpire_time() <= 0) {
                            //剩余免费次数
                            tv_ealuation_top_center_title.setText(packlist.getData().getCur_count() + "次");
                            String cur_count = packlist.getData().getCur_count();
                            boolean isNumber = false;
                            try {
                                int num = Integer.parseInt(cur_count);
                                if (num > 0) {
                                    isNumber = true;
                                } else {
                                    isNumber = false;
                                }
                            } catch (NumberFormatException e) {
                                e.printStackTrace();
                            }

                            if (isNumber) {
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
                            tv_ealuation_top_center_title.setText(packlist.getData().getExpire_time() + "天");
                        }
                        break;
                    case 2099:
                        HttpUtils.AgainLogin();
                        break;
                }
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void MessageEventBus(final MessageInfo messageInfo) {

        if ("0".equals(messageInfo.getContent())) {
            if (!title_id.equals(stringList.get(messageInfo.getSendState()))) {
                Cpostion = messageInfo.getSendState();
                nexTTitle(Cpostion);
                sl_ealuation_3.scrollTo(0, 0);
            }
        }

    }

    /**
     * Stops everything the current item is doing and then loads the item at the given index.
     * Removing message 1 keeps a pending results display from showing over the new item.
     */
    private void nexTTitle(int Cpostion) {

        score1 = 0;
        score2 = 0;
        pingce_2 = false;
        mHandler2.removeMessages(1);
        if (audioRecorder.getStatus() != AudioRecorder.Status.STATUS_NO_READY) {
            audioRecorder.stopRecord(mContext);
        }
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
        // Releasing the media stops any clip still playing from the previous item before the next
        // one loads.
        MediaManager.release();
        listenAnswerInfo(stringList.get(Cpostion));
    }

    //////////////////////////////////////////////////预先准备的录音文件进行评测///////////////////////////////////////////////////////
    private void startPending2() {
        // Runs the second sub-question's evaluation deferred by the status button. nextReference
        // calls it when the first chain ends, so the two chains run one after the other.
        if (pingce_2) {
            pingce_2 = false;
            sort = 2;
            if (!listText_2.isEmpty()) {
                Evaluation_score(listText_2.get(0), sort);
            }
        }
    }

    /**
     * Reference answers are evaluated one after another: each final result or error starts the
     * next one of sub-question sort until all are done. is_pingce turns true only after the last
     * of them has returned. For the second sub-question, the next evaluation starts before
     * is_pingce is cleared; the first sub-question clears it before starting.
     */
    private void nextReference(int sort) {
        if (sort == 1) {
            num_1 += 1;
            if (num_1 < listText_1.size()) {
                is_pingce = false;
                Evaluation_score(listText_1.get(num_1), sort);
            } else {
                is_pingce = true;
                startPending2();
            }
        } else {
            num_2 += 1;
            if (num_2 < listText_2.size()) {
                Evaluation_score(listText_2.get(num_2), sort);
                is_pingce = false;
            } else {
                is_pingce = true;
            }
        }
    }

    //开始评测
    private void Evaluation_score(String contentText, int sort) {
        // The parameter sort shadows the field. It selects only the file read back, so 1 reads
        // tinghouhuida1.wav and 2 reads tinghouhuida2.wav, while the listener credits results by
        // the field.
        setParams();
        int ret = 0;
        String text = "[content]\n" + contentText;
        LogU.Le(TAG, "text=" + text);
        ret = mIse.startEvaluating(text, null, mEvaluatorListener);
        // On a non-zero return only a toast is shown; no audio is written and nextReference is not
        // called here.
        if (ret != 0) {
            ToastUtil.showShort(this, "识别失败,错误码：" + ret);
        } else {
            byte[] audioData = null;
            audioData = FucUtil.readAudioMp3File(this, mContext.getExternalFilesDir(null).getPath() + "/beisu100/wav/tinghouhuida" + sort + ".wav");
            if (audioData != null) {
                if (null != audioData) {
                    try {
                        Thread thread = new Thread();
                        // Thread.sleep is static, so this pauses the calling thread for 200 ms
                        // before the audio is written.
                        thread.sleep(200);
                    } catch (InterruptedException e) {
                        LogU.Le(TAG, "InterruptedException :" + e);
                    }
                    // The whole file is written in one call, and stopEvaluating then ends the
                    // input so the evaluator can produce its final result.
                    mIse.writeAudio(audioData, 0, audioData.length);
                    //停止录音
                    mIse.stopEvaluating();
                }
            }
        }
    }

    ///////////////////////////读取评测结果///////////////////////
    private EvaluatorListener mEvaluatorListener = new EvaluatorListener() {
        @Override
        public void onResult(EvaluatorResult result, boolean isLast) {

            // Only the last result is used; it is parsed from XML and credited to the sub-question
            // in the field sort.
            if (isLast) {
                StringBuilder sb = new StringBuilder();
                sb.append(result.getResultString());
                if (!TextUtils.isEmpty(sb)) {

                    XmlResultParser resultParser = new XmlResultParser();
                    Result result2 = resultParser.parse(sb.toString(), false);
                    String result_text;
                    if (sort == 1) {

                        // Each recorded sub-question triggers at most one use-deduction request,
                        // on its first final result.
                        if (buy_1) {
                            Buyspokentest();
                            buy_1 = false;
                        }
                        int score = Utils.SentenceScore(result2.toString());
                        // A result replaces the best only when it beats the current best and is
                        // above zero, so a tie keeps the earlier reference answer.
                        if (score > score1) {
                            if (score > 0) {
                                max1 = num_1;
                                score1 = Utils.SentenceScore(result2.toString());
                                // Keeps the text from the first "单词评分：" marker to the end and
                                // renames that label to "单词得分".
                                String Info = result2.toString().substring(0, result2.toString().indexOf("单词评分："));
                                String Info2 = result2.toString().substring(Info.length(), result2.toString().length());
                                result_text = Info2.replace("单词评分", "单词得分");
                                text_score_1 = result_text;
                            }
                        }


                        nextReference(sort);
                    } else {

                        // A result for the second sub-question also cancels any running step
                        // timer.
                        if (mTimer != null) {
                            mTimer.cancel();
                            mTimer = null;
                        }
                        if (buy_2) {
                            Buyspokentest();
                            buy_2 = false;
                        }
                        int score = Utils.SentenceScore(result2.toString());
                        if (score > score2) {
                            if (score > 0) {
                                max2 = num_2;
                                score2 = Utils.SentenceScore(result2.toString());
                                // For the second sub-question the result text is first cut at its
                                // first "*", and the detail is taken from that part.
                                String info = result2.toString().split("\\*")[0];
                                String Info = info.substring(0, info.indexOf("单词评分："));
                                String Info2 = info.substring(Info.length(), info.length());
                                result_text = Info2.replace("单词评分", "单词得分");
                                text_score_2 = result_text;
                            }
                        }

                        nextReference(sort);
                    }

                }
            }

        }

        @Override
        public void onBeginOfSpeech() {
            // 此回调表示：sdk内部录音机已经准备好了，用户可以开始语音输入
            Log.e(TAG, "evaluator begin");
        }

        @Override
        public void onError(SpeechError arg0) {
            // An error counts as a finished evaluation and moves to the next reference answer, so
            // the chain and mHandler2's wait still come to an end.
            ToastUtil.showShort(Evaluation_3_Activity.this, "识别失败,错误码：" + arg0.getErrorCode());
            nextReference(sort);
        }

        @Override
        public void onEndOfSpeech() {
            Log.e(TAG, "evaluator stoped");
        }

        @Override
        public void onEvent(int eventType, int arg1, int arg2, Bundle arg3) {
        }

        @Override
        public void onVolumeChanged(int volume, byte[] data) {
            Log.e(TAG, "返回音频数据：" + data.length);
        }

    };

    ///////////////////////////////动态权限////////////////////////////
    public void checkPermission() {
        // Requests the audio permission. When all are granted, the wait dialog closes and the item
        // starts with tiMuShuoMing. A permanent denial offers the settings dialog; any other
        // denial shows a toast.
        XXPermissions.with(this)
                .permission(Constant.AUDIO)
                .request(new OnPermissionCallback() {
                    @Override
                    public void onGranted(List<String> permissions, boolean all) {
                        if (all) {
                            DialogWhiteUtils.closeDialog(mDialog);
                            tiMuShuoMing();
                        }
                    }

                    @Override
                    public void onDenied(List<String> permissions, boolean never) {
                        DialogWhiteUtils.closeDialog(mDialog);
                        if (never) {
                            showSettingDialog(permissions);
                        } else {
                            Toast.makeText(Evaluation_3_Activity.this, "录音权限申请失败！", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    private void showSettingDialog(final List<String> permissions) {
        // Offers to open the permission settings for the denied permissions; cancelling only
        // closes the dialog.
        final AlertDialog DIALOG = new AlertDialog.Builder(mContext)
                .setContentView(R.layout.payactivity_rechargealert)
                .setText(R.id.buyactivity_sure, "确定")
                .setText(R.id.buyactivity_cancel, "取消")
                .setText(R.id.buyactivity_sure_aler_tv1, "需要录音的权限")
                .show();
        DIALOG.setOnClickListener(R.id.buyactivity_sure, view -> {
            //跳转授权界面
            XXPermissions.startPermissionActivity(this, permissions);
            DIALOG.dismiss();
        });
        DIALOG.setOnClickListener(R.id.buyactivity_cancel, view -> {
            DIALOG.dismiss();
        });
    }

    public void showPayDialog() {

        // Shows the pay dialog only while tanchuang is set. Choosing to buy opens the purchase
        // screen, clears tanchuang and sets is_refresh, so returning to this screen reloads the
        // item.
        if (!tanchuang) return;

        final AlertDialog DIALOG = new AlertDialog.Builder(mContext)
                .setContentView(R.layout.payactivity_rechargealert)
                .setText(R.id.buyactivity_sure, "购买")
                .setText(R.id.buyactivity_cancel, "取消")
                .setText(R.id.buyactivity_sure_aler_tv1, "请购买评测包")
                .show();
        DIALOG.setOnClickListener(R.id.buyactivity_sure, view -> {
            //购买界面
            Intent intent = new Intent(mContext, CepingvipListActivity.class);
            Bundle bundle = new Bundle();

            bundle.putString("integral", integral);
            bundle.putBoolean("is_buy", is_buy);
            intent.putExtras(bundle);
            startActivity(intent);
            is_refresh = true;
            tanchuang = false;
            DIALOG.dismiss();
        });
        DIALOG.setOnClickListener(R.id.buyactivity_cancel, view -> {
            DIALOG.dismiss();
        });
    }
}
