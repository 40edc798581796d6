/*
 * Runs a picture-description speaking test. It loads the item ids, then one item's picture, clips
 * and accepted answers. It plays an instruction clip, counts down a viewing time, plays each of
 * five sub-question clips twice, records each answer to a WAV file and scores it with the speech
 * evaluator. A single Timer started by timeUtils drives every progress display and countdown, and
 * timetype tells pause and the status button which stage is running. Scoring is a chain kept in
 * pingce_i and pingce_j that sets is_pingce when done, and a 3-second poll waits for that flag
 * before jieShuQuanbu draws the results.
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
import com.jalririo.yingyudiandu.iflytek.bean.Evaluation_7_bean;
import com.jalririo.yingyudiandu.iflytek.bean.Evaluation_7_bean_content;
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
 * 图片描述评测
 */
public class Evaluation_7_Activity extends BaseActivity implements View.OnClickListener {

    private static final int REQUEST_CODE_SETTING = 300;
    private static final String TAG = "Evaluation_7_Activity";

    private int code = 1;

    private ImageView  iv_evaluation_last;
    private ImageView  iv_evaluation_again;
    private ImageView  iv_evaluation_next;
    private RelativeLayout li_ealuation_top_dao;
    private ScrollView     sl_ealuation_3;
    private TextView tv_ealuation_top_center_title;

    private TextView tv_evaluation_3_title_1;
    private TextView tv_evaluation_3_title_2;
    private TextView tv_evaluation_3_title_3;
    private TextView tv_evaluation_3_title_4;
    private TextView tv_evaluation_3_title_5;


    private ImageView  iv_evaluation_status_4;
    private Dialog     mDialog;
    private RelativeLayout bottom;
    private TextView tv_evaluation_bottom_time2;
    private TextView tv_evaluation_bottom_title;
    private TextView tv_evaluation_bottom_time;

    private RelativeLayout bottom2;
    private TextView       tv_evaluation_footer_score;
    private TextView       tv_evaluation_3_wrong_1;
    private TextView tv_evaluation_3_title_1_content;
    private TextView tv_evaluation_3_title_2_content;
    private TextView tv_evaluation_3_title_3_content;
    private TextView tv_evaluation_3_title_4_content;
    private TextView tv_evaluation_3_title_5_content;
    private TextView tv_evaluation_3_title_2_score;
    private TextView tv_evaluation_3_title_1_score;
    private TextView tv_evaluation_3_title_3_score;
    private TextView tv_evaluation_3_title_4_score;
    private TextView tv_evaluation_3_title_5_score;
    private TextView tv_evaluation_3_title_1_info;
    private TextView tv_evaluation_3_title_2_info;
    private TextView tv_evaluation_3_title_3_info;
    private TextView tv_evaluation_3_title_4_info;
    private TextView tv_evaluation_3_title_5_info;
    private ImageView  iv_evaluation_7_content;
    private TextView       tv_evaluation_3_wrong_2;
    private TextView       tv_evaluation_3_wrong_3;
    private TextView       tv_evaluation_3_wrong_4;
    private TextView       tv_evaluation_3_wrong_5;
    private TextView       tv_ealuation_top_header;

    private ImageView iv_ealuation_top_dao;
    private TextView tv_ealuation_top_dao;
    private Toolbar toolbar;
    /**
     * Viewing countdown in seconds. It is the configured read time plus one because each timer
     * tick decrements before it displays: with a configured 3 it starts at 4, the ticks show 3, 2,
     * 1 and 0, and the fifth tick reaches -1 and starts the first clip.
     */
    private int read_time = 0;
    /**
     * Sub-question being played and recorded, 0 to 4. It also names the recording file
     * (tupianmiaoshu plus the index) and picks which pingce_ok flag tiShiZanTing1 raises.
     */
    private int readIndex = 0;
    /**
     * Recording countdown in seconds. It is the configured answer time plus one, for the same
     * decrement-first reason as read_time, and is reset before each sub-question and on every item
     * load.
     */
    private int answer_time = 0;
    /**
     * True when the remaining test count is too low to start. The top-centre title then opens the
     * purchase list, and the value is passed to that screen and to the pay dialog.
     */
    private Boolean is_buy = false;

    private String type = "1";
    /**
     * Index into stringList of the item on screen. The previous and next buttons keep it between 0
     * and the last index, and each load stores it through setEvaluation_Num.
     */
    private int Cpostion = 0;
    private int totalList = 0;
    /**
     * Paused marker for the current stage, set by onPause and the status button. The status button
     * reads it only during the viewing countdown, to choose between resuming and pausing.
     */
    private Boolean zanting = false;
    /**
     * When true, onRestart reloads everything through getList instead of resuming. It is set when
     * the user is not logged in, when onPause cuts off a recording and when the pay dialog opens
     * the purchase screen.
     */
    private Boolean is_refresh = false;
    /**
     * Lets the login prompt appear only on the first load that finds the user logged out.
     */
    private Boolean Logintanchuang = true;
    /**
     * Set by onPause only when a clip was playing, so that onRestart restarts both the timer for
     * timetype and the clip.
     */
    private Boolean likai = false;
    private String language = "en_us";// 评测语种
    private int sort = 1;//题目类型
    /**
     * Type of the timer whose tick last ran. updateUIText writes it on every tick, not timeUtils,
     * so it switches once the first tick reaches the UI thread; onPause, onRestart and the status
     * button branch on it.
     */
    private int timetype = 0;
    private String category = "read_sentence";//评测种类，formal（成人篇）/child（儿童篇）/read_syllable （音节）/ read_word（词语）/read_sentence（句子）
    private String result_level = "complete";// 结果等级，complete（完整信息）  plain（简略信息）

    private EvaluationPopWindow mPopwindow;
    private String      title_id;
    private List<String> stringList;
    /**
     * Raised each time a recording starts. The next final evaluator result clears it and sends one
     * deduction request through Buyspokentest.
     */
    private Boolean buy_1 = false;
    private Boolean buy_2 = false;
    private int num_1 = 0;
    private int num_2 = 0;
    /**
     * Gate for showPayDialog. Choosing to buy clears it so the dialog does not reappear on reload;
     * tapping the top-centre title while is_buy is true sets it again.
     */
    private Boolean tanchuang = true;
    /**
     * Completion flag that the what-1 poll in mHandler2 waits for. nextPingce sets it when no
     * answer is left to score, and the status button sets it when a recording is stopped by hand;
     * starting another evaluation clears it.
     */
    private Boolean is_pingce = false;
    /**
     * Points value from the last count response, passed on to the purchase screen.
     */
    private String  integral  = "0";
    /**
     * The v value returned by the count endpoints, sent back unchanged in the next deduction
     * request.
     */
    private String vnum;
    /**
     * Scratch references used while listenAnswerInfo builds the five entries; each entry gets its
     * own fresh answer list, so the entries never share one.
     */
    private List<Evaluation_7_bean_content.TiRightTextBean> li_tiRightText;
    private Evaluation_7_bean_content.TiRightTextBean tiRightText;
    /**
     * Five entries rebuilt on each item load, indexed like readIndex. Each holds the clip, zero to
     * three accepted answers, and the best score, matched answer and word detail found so far.
     */
    private List<Evaluation_7_bean_content>                 li_ti_content;
    private Evaluation_7_bean_content ti_content;
    /**
     * Settings for this question type, read from preferences. Only element 0 is used: for the read
     * and answer times, the instruction clip and the heading text.
     */
    private List<QuestionType.DataBean> questionlist2;
    private String unit;
    private String title;
    private String grade;
    private String edition;
    private String ceci;

    /**
     * Scoring position: pingce_i is the sub-question and pingce_j the accepted answer within it.
     * Evaluator results are stored at this position, and nextPingce moves it forward.
     */
    private int pingce_i = 0;
    private int pingce_j = 0;
    /**
     * One flag per sub-question, raised when that recording has ended. Evaluation_score does
     * nothing for an index whose flag is down. A chain that reaches an unrecorded sub-question
     * therefore stops there until its recording ends and tiShiZanTing1 starts scoring again.
     */
    private Boolean pingce_ok_1 = false;
    private Boolean pingce_ok_2 = false;
    private Boolean pingce_ok_3 = false;
    private Boolean pingce_ok_4 = false;
    private Boolean pingce_ok_5 = false;
    private String         context_audio;

    /**
     * Latest item response. jieShuQuanbu reads from it the first accepted answer to show for a
     * sub-question that scored 0.
     */
    private Evaluation_7_bean packlist; 
    /**
     * Listener shared by every evaluation. It does not know which request a result belongs to: it
     * writes to the entry at pingce_i and uses the answer at pingce_j as they stand when the
     * callback runs.
     */
    private EvaluatorListener mEvaluatorListener = new EvaluatorListener()
    {

        // Only the final callback is handled; earlier ones with isLast false are ignored.
        @Override
        public void onResult(EvaluatorResult result, boolean isLast) {
            if (isLast)
            {
                StringBuilder builder = new StringBuilder();
                builder.append( result.getResultString() );
                if (!TextUtils.isEmpty(builder)) {
                    XmlResultParser resultParser = new XmlResultParser();
                    Result result1 = resultParser.parse(builder.toString(), false);
                    LogU.Le(TAG,"" +result1);
                    // Charges once per recording. buy_1 goes back to false here and is raised
                    // again only when the next recording starts, so further results for the same
                    // recording send nothing.
                    if(buy_1){
                        Buyspokentest();
                        buy_1 = false;
                    }
                    // Keeps the best positive score across accepted answers. For a sub-question
                    // with answers A and B scored 40 then 65, A is stored first and B then
                    // replaces it with 65 and its text. A later 50 would leave 65 in place, and a
                    // 0 is never stored.
                    int score = Utils.SentenceScore(result1.toString());
                    if(score>li_ti_content.get(pingce_i).getTi_audio_score()&&score>0){
                        li_ti_content.get(pingce_i).setTi_audio_score(Utils.SentenceScore(result1.toString()));
                        li_ti_content.get(pingce_i).setTi_right_content_text(li_ti_content.get(pingce_i).getTi_right_text().get(pingce_j).getTitle_text());
                        // The word-level part of the parsed text starts at the first 单词评分： label.
                        // Everything from there to the end is kept with the label renamed, and
                        // jieShuQuanbu passes it to Utils.Sentence3 for display.
                        String substring = result1.toString().substring(0, result1.toString().indexOf("单词评分："));
                        String substring2 = result1.toString().substring(substring.length()
                                , result1.toString().length());
                        String replace = substring2.replace("单词评分", "单词得分");
                        li_ti_content.get(pingce_i).setTi_audio_content(replace);
                    }
                    // The chain moves on whether or not the score improved.
                    nextPingce();
                }
            }
        }

        @Override
        public void onError(SpeechError arg0) {
            // An error also advances the chain and leaves the stored score as it was. A
            // sub-question with no successful result keeps 0 and is shown as a wrong answer.
            nextPingce();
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
        public void onVolumeChanged(int arg0, byte[] arg1) {
            // Logs the length of each audio chunk the evaluator reports.
            Log.e(TAG, "返回音频数据："+arg1.length);

        }

        @Override
        public void onEvent(int arg0, int arg1, int arg2, Bundle arg3) {
        }

    };
    /**
     * The only timer field. timeUtils cancels the previous timer before scheduling a new one, so
     * at most one tick task is scheduled at a time.
     */
    private Timer     mTimer;
    private TimerTask mTimerTask;

    /**
     * Recorder shared through getInstance. Its status decides whether ruYinZhong1 starts or stops
     * it, and whether onPause and nexTTitle need to stop it.
     */
    AudioRecorder audioRecorder;
    /**
     * Evaluator created anew by ruYinZhong1 for every recording, so it is null until the first
     * recording. setParams and Evaluation_score use whichever one was created last.
     */
    private SpeechEvaluator mIse;

    /**
     * Reads the item filters from the extras, loads the timing settings and starts the request
     * chain. The extras are optional: a missing key leaves type at 1 and the other filters null,
     * and they are sent as they are in getList.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_evaluation_7);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        final Intent intent = getIntent();
        final Bundle extras = intent.getExtras();
        if (intent != null) {
            try {
                if (extras != null && extras.containsKey("type"))
                    type = extras.getString("type");
                if (extras != null && extras.containsKey("grade"))
                    grade = extras.getString("grade");
                if (extras != null && extras.containsKey("edition"))
                    edition = extras.getString("edition");
                if (extras != null && extras.containsKey("ceci"))
                    ceci = extras.getString("ceci");
                if (extras != null && extras.containsKey("unit"))
                    unit = extras.getString("unit");
                if (extras != null && extras.containsKey("title"))
                    title = extras.getString("title");
            } catch (Exception e) {
            }
        }

        // questionlist2 must hold at least one entry for key 8. Index 0 is read here and
        // throughout, and an empty list fails on the next line.
        audioRecorder = AudioRecorder.getInstance();
        questionlist2 = new ArrayList<>();
        questionlist2 = SharepUtils.getQuestionTypeList(this, "8");
        // Plus one because each tick decrements first, as described on read_time.
        read_time = questionlist2.get(0).getRead_time() + 1;
        answer_time = questionlist2.get(0).getAnswer_time() + 1;

        initView();
        // Registered before any load, so item picks posted to MessageEventBus are received;
        // onDestroy unregisters.
        EventBus.getDefault().register(this);

        // Starts the request chain: getList, then listenAnswerInfo, then getUserIntegral, then
        // checkPermission, and only then the audio sequence in tiMuShuoMing.
        getList();
    }

    /**
     * Binds the views and routes the navigation, replay, status and picker controls to onClick.
     * The toolbar's back arrow finishes the activity, which leads to the cleanup in onPause and
     * onDestroy.
     */
    private void initView() {
        tv_ealuation_top_dao = (TextView) findViewById(R.id.tv_ealuation_top_dao);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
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
        tv_evaluation_bottom_time2 = (TextView) findViewById(R.id.tv_evaluation_bottom_time2);
        iv_evaluation_status_4 = (ImageView) findViewById(R.id.iv_evaluation_status_4);

        tv_evaluation_3_title_1 = (TextView) findViewById(R.id.tv_evaluation_3_title_1);
        tv_evaluation_3_title_2 = (TextView) findViewById(R.id.tv_evaluation_3_title_2);
        tv_evaluation_3_title_3 = (TextView) findViewById(R.id.tv_evaluation_3_title_3);
        tv_evaluation_3_title_4 = (TextView) findViewById(R.id.tv_evaluation_3_title_4);
        tv_evaluation_3_title_5 = (TextView) findViewById(R.id.tv_evaluation_3_title_5);

        tv_ealuation_top_header = (TextView) findViewById(R.id.tv_ealuation_top_header);
        tv_ealuation_top_center_title = (TextView) findViewById(R.id.tv_ealuation_top_center_title);
        tv_evaluation_3_title_1_content = (TextView) findViewById(R.id.tv_evaluation_3_title_1_content);
        tv_evaluation_3_title_2_content = (TextView) findViewById(R.id.tv_evaluation_3_title_2_content);
        tv_evaluation_3_title_3_content = (TextView) findViewById(R.id.tv_evaluation_3_title_3_content);
        tv_evaluation_3_title_4_content = (TextView) findViewById(R.id.tv_evaluation_3_title_4_content);
        tv_evaluation_3_title_5_content = (TextView) findViewById(R.id.tv_evaluation_3_title_5_content);

        tv_evaluation_3_title_2_score = (TextView) findViewById(R.id.tv_evaluation_3_title_2_score);
        tv_evaluation_3_title_1_score = (TextView) findViewById(R.id.tv_evaluation_3_title_1_score);
        tv_evaluation_3_title_3_score = (TextView) findViewById(R.id.tv_evaluation_3_title_3_score);
        tv_evaluation_3_title_4_score = (TextView) findViewById(R.id.tv_evaluation_3_title_4_score);
        tv_evaluation_3_title_5_score = (TextView) findViewById(R.id.tv_evaluation_3_title_5_score);

        tv_evaluation_3_title_1_info = (TextView) findViewById(R.id.tv_evaluation_3_title_1_info);
        tv_evaluation_3_title_2_info = (TextView) findViewById(R.id.tv_evaluation_3_title_2_info);
        tv_evaluation_3_title_3_info = (TextView) findViewById(R.id.tv_evaluation_3_title_3_info);
        tv_evaluation_3_title_4_info = (TextView) findViewById(R.id.tv_evaluation_3_title_4_info);
        tv_evaluation_3_title_5_info = (TextView) findViewById(R.id.tv_evaluation_3_title_5_info);

        iv_evaluation_7_content = (ImageView) findViewById(R.id.iv_evaluation_7_content);
        tv_evaluation_footer_score = (TextView) findViewById(R.id.tv_evaluation_footer_score);

        iv_ealuation_top_dao = (ImageView) findViewById(R.id.iv_ealuation_top_dao);
        iv_evaluation_last = (ImageView) findViewById(R.id.iv_evaluation_last);
        iv_evaluation_again = (ImageView) findViewById(R.id.iv_evaluation_again);
        iv_evaluation_next = (ImageView) findViewById(R.id.iv_evaluation_next);
        li_ealuation_top_dao = (RelativeLayout) findViewById(R.id.li_ealuation_top_dao);

        tv_evaluation_3_wrong_2 = (TextView) findViewById(R.id.tv_evaluation_3_wrong_2);
        tv_evaluation_3_wrong_1 = (TextView) findViewById(R.id.tv_evaluation_3_wrong_1);
        tv_evaluation_3_wrong_3 = (TextView) findViewById(R.id.tv_evaluation_3_wrong_3);
        tv_evaluation_3_wrong_4 = (TextView) findViewById(R.id.tv_evaluation_3_wrong_4);
        tv_evaluation_3_wrong_5 = (TextView) findViewById(R.id.tv_evaluation_3_wrong_5);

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



    /**
     * First stage: shows the instructions label and the pause icon, then plays the question type's
     * instruction clip. Once the clip is prepared, a type 1 timer shows elapsed and total time. On
     * completion the timer is cancelled so those ticks stop, the label changes to the
     * picture-viewing prompt, and yueDutimu begins the viewing countdown.
     */
    public void tiMuShuoMing() {
        tv_evaluation_bottom_title.setVisibility(View.VISIBLE);
        iv_evaluation_status_4.setVisibility(View.VISIBLE);
        tv_evaluation_bottom_title.setText("题目说明");
        tv_evaluation_bottom_time2.setVisibility(View.GONE);
        tv_evaluation_bottom_title.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.txt_size_16));
        iv_evaluation_status_4.setImageResource(R.drawable.iv_evaluation_pause);
            MediaManager.playSound(questionlist2.get(0).getTitle_audio(), new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    tv_evaluation_bottom_title.setText("观察图片");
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

    /**
     * 阅读图片倒计时
     */
    public void yueDutimu() {
        // Blocks the calling thread for one second before the viewing countdown starts; an
        // interrupt just ends the wait early.
        try {
            TimeUnit.SECONDS.sleep(1);
        } catch (InterruptedException e) {
        }
        // Type 2 counts read_time down once a second and calls duYinPin1 when it falls below 0.
        timeUtils(2);
    }


    /**
     * Second stage for one sub-question: highlights its heading and plays its clip the first time,
     * with a type 3 timer showing progress in the secondary time view. Completion cancels that
     * timer and plays the clip again through duYinPin2.
     */
    public void duYinPin1() {
        titleUtil(readIndex);
        iv_evaluation_status_4.setImageResource(R.drawable.iv_evaluation_pause);
        iv_evaluation_status_4.setVisibility(View.VISIBLE);
        tv_evaluation_bottom_time2.setVisibility(View.VISIBLE);
        tv_evaluation_bottom_time.setVisibility(View.GONE);
        tv_evaluation_bottom_title.setText("第" + (readIndex + 1) + "小题第1遍");
            MediaManager.playSound(li_ti_content.get(readIndex).getTi_audio(), new MediaPlayer.OnCompletionListener() {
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
     * Plays the same clip a second time under a type 4 timer. Its completion cancels the timer and
     * starts recording in ruYinZhong1.
     */
    public void duYinPin2() {
        tv_evaluation_bottom_time.setVisibility(View.GONE);
        tv_evaluation_bottom_time2.setVisibility(View.VISIBLE);
        tv_evaluation_bottom_title.setText("第" + (readIndex + 1) + "小题第2遍");
            MediaManager.playSound(li_ti_content.get(readIndex).getTi_audio(), new MediaPlayer.OnCompletionListener() {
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
                    timeUtils(4);
                    // The timer is already running here, so the progress display keeps ticking
                    // during this one-second wait before playback begins.
                    try {
                        TimeUnit.SECONDS.sleep(1);
                    } catch (InterruptedException e) {
                    }
                    MediaManager.start();
                }
            });
    }

    /**
     * Resets all five headings to the plain colour, then marks the one at index. Any index outside
     * 0 to 4, such as the 5 used after the last recording, leaves all five plain.
     */
    public void titleUtil(int index) {
        tv_evaluation_3_title_1.setTextColor(getResources().getColor(R.color.text_333333));
        tv_evaluation_3_title_2.setTextColor(getResources().getColor(R.color.text_333333));
        tv_evaluation_3_title_3.setTextColor(getResources().getColor(R.color.text_333333));
        tv_evaluation_3_title_4.setTextColor(getResources().getColor(R.color.text_333333));
        tv_evaluation_3_title_5.setTextColor(getResources().getColor(R.color.text_333333));
        switch (index) {
            case 0:
                tv_evaluation_3_title_1.setTextColor(getResources().getColor(R.color.main_cheng));
                break;
            case 1:
                tv_evaluation_3_title_2.setTextColor(getResources().getColor(R.color.main_cheng));
                break;
            case 2:
                tv_evaluation_3_title_3.setTextColor(getResources().getColor(R.color.main_cheng));
                break;
            case 3:
                tv_evaluation_3_title_4.setTextColor(getResources().getColor(R.color.main_cheng));
                break;
            case 4:
                tv_evaluation_3_title_5.setTextColor(getResources().getColor(R.color.main_cheng));
                break;
            default:
                break;
        }
    }

    /**
     * Recording stage: creates a fresh evaluator, starts the type 6 answer countdown, shows the
     * recording animation and raises buy_1.
     */
    public void ruYinZhong1() {
        sort = 1;
        mIse = SpeechEvaluator.createEvaluator(Evaluation_7_Activity.this, null);
        tv_evaluation_bottom_time.setVisibility(View.VISIBLE);
        tv_evaluation_bottom_time2.setVisibility(View.GONE);

        timeUtils(6);
        GlideTry.glideTry(mContext, R.drawable.iv_evluation_gif_4, iv_evaluation_status_4);
       buy_1 = true;
       // Starts a new recording only when the recorder is idle. If a recording is still open, this
       // call stops it instead and no new file is started for this sub-question, while the
       // countdown still runs.
       if(audioRecorder.getStatus() == AudioRecorder.Status.STATUS_NO_READY){
           // The file name must match the one Evaluation_score rebuilds from the sub-question
           // index, tupianmiaoshu0 to tupianmiaoshu4, or scoring reads a missing or different
           // file.
           String tupianmiaoshu = "tupianmiaoshu" + readIndex;
           audioRecorder.createDefaultAudio(tupianmiaoshu);
           audioRecorder.startRecord(null,mContext);
       }else{
           audioRecorder.stopRecord(mContext);
       }
    }

    /**
     * Ends one sub-question. It plays the end-of-recording cue, then on the cue's completion
     * raises that sub-question's pingce_ok flag and starts scoring its first accepted answer. It
     * then moves to the next sub-question or, after the fifth, waits for scoring to finish.
     */
    public void tiShiZanTing1() {
        // Type 7 has no display work. It only replaces any running timer and makes timetype 7, so
        // the status button no longer treats the stage as recording or countdown.
        timeUtils(7);
        tv_evaluation_bottom_title.setText("停止录音");
        tv_evaluation_bottom_time.setVisibility(View.GONE);
        MediaManager.playAssetsSound("jieshuluyin.mp3",this, new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                if (mTimer != null) {
                    mTimer.cancel();
                    mTimer = null;
                }
                // Evaluation_score checks only the flag, not pingce_i, so each call here starts an
                // evaluation of answer 0 of this sub-question at once. The result is still stored
                // at whatever position pingce_i and pingce_j hold when it returns.
                if(readIndex == 0){
                    pingce_ok_1 = true;
                    Evaluation_score( 0,0);
                }else if(readIndex == 1){
                    pingce_ok_2 = true;
                    Evaluation_score( 1,0);
                }else if(readIndex == 2){
                    pingce_ok_3 = true;
                    Evaluation_score( 2,0);
                }else if(readIndex == 3){
                    pingce_ok_4 = true;
                    Evaluation_score( 3,0);
                }else if(readIndex == 4){
                    pingce_ok_5 = true;
                    // Cleared before the last evaluation starts, so the poll below does not draw
                    // results before that evaluation returns.
                    is_pingce = false;
                    Evaluation_score( 4,0);
                }
                // There are always five items, indexes 0 to 4. After the fifth recording, the
                // result screen is drawn once the chained evaluations have finished, checked every
                // 3 seconds.
                if (readIndex < 4) {
                    readIndex++;
                    // Reset for the next sub-question because the type 6 countdown used it up.
                    answer_time = questionlist2.get(0).getAnswer_time() + 1;
                    duYinPin1();
                } else {
                    titleUtil(5);

                    // The wait dialog stays until the poll sees is_pingce; the first check runs 3
                    // seconds later.
                    mDialog = DialogWhiteUtils.showWaitDialog2(Evaluation_7_Activity.this, true, true);
                    mHandler2.sendEmptyMessageDelayed(1, 3000);
                    tv_evaluation_bottom_title.setText("正在验证答案，请稍候...");
                }
                tv_evaluation_3_title_1.setTextColor(getResources().getColor(R.color.text_333333));
            }
        });
    }

    /**
     * Draws the results once scoring is done. It hides the playback bar and shows all five
     * headings. For each sub-question it shows either a wrong-answer marker with the first
     * accepted answer from the response, or the matched answer, its score and the word detail. The
     * footer shows the sum of the five displayed scores.
     */
    public void jieShuQuanbu() {
        DialogWhiteUtils.closeDialog(mDialog);
        bottom.setVisibility(View.INVISIBLE);
        bottom2.setVisibility(View.VISIBLE);
        tv_evaluation_3_title_1.setVisibility(View.VISIBLE);
        tv_evaluation_3_title_2.setVisibility(View.VISIBLE);
        tv_evaluation_3_title_3.setVisibility(View.VISIBLE);
        tv_evaluation_3_title_4.setVisibility(View.VISIBLE);
        tv_evaluation_3_title_5.setVisibility(View.VISIBLE);
        // Scores are shown divided by 100 and rounded to one decimal, with no trailing zero: a
        // stored 72 becomes 0.72 and is shown as 0.7, and a stored 100 becomes 1.
        DecimalFormat df = new DecimalFormat("#.#");
        String score_1="0";

        // A 0 means no evaluator result for this sub-question was positive. That includes a
        // sub-question with no accepted answers and one where every evaluation failed.
        if (li_ti_content.get(0).getTi_audio_score()==0) {
            tv_evaluation_3_wrong_1.setVisibility(View.VISIBLE);
            tv_evaluation_3_title_1_content.setVisibility(View.VISIBLE);
            tv_evaluation_3_title_1_content.setText(packlist.getData().getTi_1_right_text1());
            tv_evaluation_3_wrong_1.setText("回答错误");
        }else {
            tv_evaluation_3_wrong_1.setVisibility(View.GONE);
            tv_evaluation_3_title_1_content.setVisibility(View.VISIBLE);
            tv_evaluation_3_title_1_score.setVisibility(View.VISIBLE);
            tv_evaluation_3_title_1_info.setVisibility(View.VISIBLE);
            tv_evaluation_3_title_1_content.setText(li_ti_content.get(0).getTi_right_content_text());
            score_1 = df.format(li_ti_content.get(0).getTi_audio_score() * 0.01);
            tv_evaluation_3_title_1_score.setText("得分："+score_1);
            tv_evaluation_3_title_1_info.setText(Utils.Sentence3(li_ti_content.get(0).getTi_audio_content()));
        }

        String score_2="0";
        if (li_ti_content.get(1).getTi_audio_score()==0) {
            tv_evaluation_3_wrong_2.setVisibility(View.VISIBLE);
            tv_evaluation_3_title_2_content.setVisibility(View.VISIBLE);
            tv_evaluation_3_title_2_content.setText(packlist.getData().getTi_2_right_text1());
            tv_evaluation_3_wrong_2.setText("回答错误");
        }else {
            tv_evaluation_3_wrong_2.setVisibility(View.GONE);
            tv_evaluation_3_title_2_content.setVisibility(View.VISIBLE);
            tv_evaluation_3_title_2_score.setVisibility(View.VISIBLE);
            tv_evaluation_3_title_2_info.setVisibility(View.VISIBLE);
            tv_evaluation_3_title_2_content.setText(li_ti_content.get(1).getTi_right_content_text());
            score_2 = df.format(li_ti_content.get(1).getTi_audio_score() * 0.01);
            tv_evaluation_3_title_2_score.setText("得分："+score_2);
            tv_evaluation_3_title_2_info.setText(Utils.Sentence3(li_ti_content.get(1).getTi_audio_content()));
        }

        String score_3="0";
        if (li_ti_content.get(2).getTi_audio_score()==0) {
            tv_evaluation_3_wrong_3.setVisibility(View.VISIBLE);
            tv_evaluation_3_title_3_content.setVisibility(View.VISIBLE);
            tv_evaluation_3_title_3_content.setText(packlist.getData().getTi_3_right_text1());
            tv_evaluation_3_wrong_3.setText("回答错误");
        }else {
            tv_evaluation_3_wrong_3.setVisibility(View.GONE);
            tv_evaluation_3_title_3_content.setVisibility(View.VISIBLE);
            tv_evaluation_3_title_1_score.setVisibility(View.VISIBLE);
            tv_evaluation_3_title_3_info.setVisibility(View.VISIBLE);
            tv_evaluation_3_title_3_score.setVisibility(View.VISIBLE);
            tv_evaluation_3_title_3_content.setText(li_ti_content.get(2).getTi_right_content_text());
            score_3 = df.format(li_ti_content.get(2).getTi_audio_score() * 0.01);
            tv_evaluation_3_title_3_score.setText("得分："+score_3);
            tv_evaluation_3_title_3_info.setText(Utils.Sentence3(li_ti_content.get(2).getTi_audio_content()));
        }

        String score_4="0";
        if (li_ti_content.get(3).getTi_audio_score()==0) {
            tv_evaluation_3_wrong_4.setVisibility(View.VISIBLE);
            tv_evaluation_3_title_4_content.setVisibility(View.VISIBLE);
            tv_evaluation_3_title_4_content.setText(packlist.getData().getTi_4_right_text1());
            tv_evaluation_3_wrong_4.setText("回答错误");
        }else {
            tv_evaluation_3_wrong_4.setVisibility(View.GONE);
            tv_evaluation_3_title_4_content.setVisibility(View.VISIBLE);
            tv_evaluation_3_title_4_score.setVisibility(View.VISIBLE);
            tv_evaluation_3_title_4_info.setVisibility(View.VISIBLE);
            tv_evaluation_3_title_4_content.setText(li_ti_content.get(3).getTi_right_content_text());
            score_4 = df.format(li_ti_content.get(3).getTi_audio_score() * 0.01);
            tv_evaluation_3_title_4_score.setText("得分："+score_4);
            tv_evaluation_3_title_4_info.setText(Utils.Sentence3(li_ti_content.get(3).getTi_audio_content()));
        }

        String score_5="0";
        if (li_ti_content.get(4).getTi_audio_score()==0) {
            tv_evaluation_3_wrong_5.setVisibility(View.VISIBLE);
            tv_evaluation_3_title_5_content.setVisibility(View.VISIBLE);
            tv_evaluation_3_title_5_content.setText(packlist.getData().getTi_5_right_text1());
            tv_evaluation_3_wrong_5.setText("回答错误");
        }else {
            tv_evaluation_3_wrong_5.setVisibility(View.GONE);
            tv_evaluation_3_title_5_content.setVisibility(View.VISIBLE);
            tv_evaluation_3_title_5_content.setVisibility(View.VISIBLE);
            tv_evaluation_3_title_5_info.setVisibility(View.VISIBLE);
            tv_evaluation_3_title_5_score.setVisibility(View.VISIBLE);
            tv_evaluation_3_title_5_content.setText(li_ti_content.get(4).getTi_right_content_text());
            score_5 = df.format(li_ti_content.get(4).getTi_audio_score() * 0.01);
            tv_evaluation_3_title_5_score.setText("得分："+score_5);
            tv_evaluation_3_title_5_info.setText(Utils.Sentence3(li_ti_content.get(4).getTi_audio_content()));
        }
        tv_evaluation_footer_score.setVisibility(View.VISIBLE);
        try {
            // The sum is rebuilt from the rounded strings, so it matches what the rows show: 0.7,
            // 0.9, 0, 0.8 and 0.6 add up to 3.0, which the same format prints as 3. If a string
            // cannot be parsed, the footer falls back to 0.
            double sum = Double.valueOf(score_1)+Double.valueOf(score_2)+Double.valueOf(score_3)+Double.valueOf(score_4)+Double.valueOf(score_5);
            tv_evaluation_footer_score.setText("本题得分："+df.format(sum));
        } catch (Exception e) {
            tv_evaluation_footer_score.setText("本题得分："+"0");
        }

        DialogWhiteUtils.closeDialog(mDialog);
        // Posted so the scroll runs after the newly shown rows are laid out; scrolling at once
        // could stop short of the bottom.
        sl_ealuation_3.post(new Runnable() {
            @Override
            public void run() {
                sl_ealuation_3.fullScroll(ScrollView.FOCUS_DOWN);
            }
        });

    }

    /**
     * Handler for two delayed messages. What 1 polls is_pingce every 3 seconds and draws the
     * results once it is set. What 2 closes the load dialog 2 seconds after listenAnswerInfo opens
     * it. nexTTitle removes pending what-1 polls so a poll from the old item cannot draw over the
     * new one, and onDestroy removes everything.
     */
    private Handler mHandler2 = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    if (!is_pingce) {
                        sendEmptyMessageDelayed(1, 3000);
                        break;
                    }
                    jieShuQuanbu();
                    DialogWhiteUtils.closeDialog(mDialog);
                    break;
                case 2:
                    DialogWhiteUtils.closeDialog(mDialog);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Replaces the single timer with one that runs updateUIText(type) once a second, with the
     * first run at once.
     */
    public void timeUtils(final int type) {

        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
        mTimer = new Timer();
        mTimerTask = new TimerTask() {
            @Override
            public void run() {
                // Runs on the timer's own thread, so the tick is posted to the UI thread, where
                // views and media may be used.
                runOnUiThread(updateUI);
            }
            Runnable updateUI = new Runnable() {
                @Override
                public void run() {
                    updateUIText(type);
                }
            };
        };
        mTimer.schedule(mTimerTask, 0, 1000);
    }



    /**
     * One tick for the given stage. Types 1 and 5 show playback progress in the main time view,
     * and 3 and 4 in the secondary one. Types 2 and 6 are countdowns that end their stage, while 7
     * and any other value do nothing but set timetype.
     */
    public void updateUIText(final int type) {
        timetype = type;
        switch (type) {
            case 1:
                tv_evaluation_bottom_time.setVisibility(View.VISIBLE);
                tv_evaluation_bottom_time.setText(TimerUtil.Time_mm_ss(MediaManager.getCuTime())+"/"+TimerUtil.Time_mm_ss(MediaManager.getTotalTime()));
                break;
            case 2:
                // Viewing countdown. Below 0 it stops its own timer and plays a clip; readIndex is
                // not touched here, so after a fresh load this plays sub-question 0.
                read_time -= 1;
                if (read_time < 0) {
                    mTimer.cancel();
                    mTimer = null;
                    duYinPin1();
                } else {
                    tv_evaluation_bottom_time.setText(TimerUtil.Time_mm_ss(read_time));
                }
                break;
            case 3:
                tv_evaluation_bottom_title.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.txt_size_14));
                tv_evaluation_bottom_time2.setText(TimerUtil.Time_mm_ss(MediaManager.getCuTime())+"/"+TimerUtil.Time_mm_ss(MediaManager.getTotalTime()));
                break;

            case 4:
                tv_evaluation_bottom_title.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.txt_size_14));
                tv_evaluation_bottom_time2.setText(TimerUtil.Time_mm_ss(MediaManager.getCuTime())+"/"+TimerUtil.Time_mm_ss(MediaManager.getTotalTime()));
                break;
            case 5:
                tv_evaluation_bottom_time.setVisibility(View.VISIBLE);
                tv_evaluation_bottom_time.setText(TimerUtil.Time_mm_ss(MediaManager.getCuTime())+"/"+TimerUtil.Time_mm_ss(MediaManager.getTotalTime()));
                break;

            case 6:
                // Dots cycle with the remainder. A configured answer time of 5 starts answer_time
                // at 6, and the ticks show 5, 4, 3, 2, 1 and 0 with three, two, one, three, two
                // and one dots. At -1 the Java remainder is -1, so no branch matches and the last
                // label stays while recording stops.
                answer_time -= 1;
                if (answer_time % 3 == 0) {
                    tv_evaluation_bottom_title.setText("录音中 .");
                } else if (answer_time % 3 == 1) {
                    tv_evaluation_bottom_title.setText("录音中 ..");
                } else if (answer_time % 3 == 2) {
                    tv_evaluation_bottom_title.setText("录音中 ...");
                }
                // Time is up. The recorder is stopped before tiShiZanTing1 raises the flag that
                // lets scoring read this sub-question's file.
                if (answer_time < 0) {
                    mTimer.cancel();
                    mTimer = null;
                    audioRecorder.stopRecord(mContext);
                    iv_evaluation_status_4.setVisibility(View.INVISIBLE);
                    iv_evaluation_status_4.setImageResource(R.drawable.iv_evaluation_pause);
                    tiShiZanTing1();
                } else {
                    tv_evaluation_bottom_time.setText(TimerUtil.Time_mm_ss(answer_time));
                }
                break;

            case 7:

            default:
                break;
        }
    }







    /**
     * Loads one item by id and resets all per-item state: the sub-question and scoring positions,
     * the five pingce_ok flags, both countdowns and every result view. The wait dialog it opens is
     * closed by the what-2 message after 2 seconds or by a successful response, whichever comes
     * first. On success it fills the headings, builds li_ti_content and loads the picture. For a
     * logged-in user it then checks the remaining count, which may start the sequence.
     */
    public void listenAnswerInfo(final String Bid) {
        if (!isFinishing()) {
            mDialog = DialogWhiteUtils.showWaitDialog2(this, true, true);
            mHandler2.sendEmptyMessageDelayed(2, 2000);
        }
        this.num_1 = 0;
        this.num_2 = 0;
        pingce_ok_1 = false;
        pingce_ok_2 = false;
        pingce_ok_3 = false;
        pingce_ok_4 = false;
        pingce_ok_5 = false;

        // Must be back at 0 before the sequence restarts, since readIndex names the recording
        // files and pingce_i and pingce_j drive scoring.
        this.readIndex = 0;
        pingce_i = 0;
        pingce_j = 0;
        answer_time = questionlist2.get(0).getAnswer_time() + 1;
        read_time = questionlist2.get(0).getRead_time() + 1;
        bottom2.setVisibility(View.INVISIBLE);
        bottom.setVisibility(View.VISIBLE);
        tv_evaluation_bottom_title.setText("题目说明");

        tv_evaluation_3_title_1_content.setVisibility(View.INVISIBLE);
        tv_evaluation_bottom_time.setVisibility(View.INVISIBLE);
        tv_evaluation_3_title_2_content.setVisibility(View.INVISIBLE);
        tv_evaluation_3_title_3_content.setVisibility(View.INVISIBLE);
        tv_evaluation_3_title_4_content.setVisibility(View.INVISIBLE);
        tv_evaluation_3_title_5_content.setVisibility(View.INVISIBLE);

        tv_evaluation_3_title_2_score.setVisibility(View.GONE);
        tv_evaluation_3_title_1_score.setVisibility(View.GONE);
        tv_evaluation_3_title_3_score.setVisibility(View.GONE);
        tv_evaluation_3_title_4_score.setVisibility(View.GONE);
        tv_evaluation_3_title_5_score.setVisibility(View.GONE);

        tv_evaluation_3_title_1_info.setVisibility(View.GONE);
        tv_evaluation_3_title_2_info.setVisibility(View.GONE);
        tv_evaluation_3_title_3_info.setVisibility(View.GONE);
        tv_evaluation_3_title_4_info.setVisibility(View.GONE);
        tv_evaluation_3_title_5_info.setVisibility(View.GONE);

        tv_evaluation_3_wrong_1.setVisibility(View.GONE);
        tv_evaluation_3_wrong_2.setVisibility(View.GONE);
        tv_evaluation_3_wrong_3.setVisibility(View.GONE);
        tv_evaluation_3_wrong_4.setVisibility(View.GONE);
        tv_evaluation_3_wrong_5.setVisibility(View.GONE);

        tv_evaluation_3_title_1.setVisibility(View.GONE);
        tv_evaluation_3_title_2.setVisibility(View.GONE);
        tv_evaluation_3_title_3.setVisibility(View.GONE);
        tv_evaluation_3_title_4.setVisibility(View.GONE);
        tv_evaluation_3_title_5.setVisibility(View.GONE);
        tv_evaluation_footer_score.setVisibility(View.INVISIBLE);

        // The user id and key come from preferences; id selects the item.
        Map<String, String> params = new HashMap<String, String>();
        params.put("uid", SharepUtils.getUserUSER_ID(this));
        params.put("key", SharepUtils.getUserUSER_KEY(this));
        params.put("id", Bid);
        Map<String, String> headers = new HashMap<String, String>();
        headers.put("APP-Key", "APP-Secret");
        headers.put("APP-Secret", "APP-Secret");
        String url = NetConfig.JKCOMMON_SPOKENIMAGEINFO;
        OkHttpUtils.get()
                .url(url)
                .params(params)
                .headers(headers)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        ToastUtil.showShort(getApplicationContext(), "网络连接失败,请稍后再试");
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Gson gson = new Gson();
                        packlist = gson.fromJson(response, Evaluation_7_bean.class);

                        // Code 0 is success. Any other code only shows the server message, and
                        // li_ti_content keeps what the previous load built.
                        if (packlist.getCode() == 0) {
                            tv_ealuation_top_header.setText((Cpostion + 1) + "、" + questionlist2.get(0).getTitle_text());
                            title_id = Bid;

                            // Shown as position out of total, for example 3/12 for Cpostion 2 in a
                            // 12-item list.
                            tv_ealuation_top_dao.setText((Cpostion + 1) + "/" + totalList);
                            SharepUtils.setEvaluation_Num(Evaluation_7_Activity.this, Cpostion);

                            tv_evaluation_3_title_1.setText(packlist.getData().getTi_1_text());
                            tv_evaluation_3_title_2.setText(packlist.getData().getTi_2_text());
                            tv_evaluation_3_title_3.setText(packlist.getData().getTi_3_text());
                            tv_evaluation_3_title_4.setText(packlist.getData().getTi_4_text());
                            tv_evaluation_3_title_5.setText(packlist.getData().getTi_5_text());

                            // Builds the five entries in order, each with its score at 0 and only
                            // those accepted answers that pass StringUtils.isNotEmptypro, so an
                            // entry can hold 0 to 3. For an entry with none, Evaluation_score
                            // skips the evaluation and advances the chain itself.
                            li_ti_content = new ArrayList<>();
                            ti_content = new Evaluation_7_bean_content();
                            li_tiRightText = new ArrayList<>();
                            ti_content.setTi_audio(packlist.getData().getTi_1_audio());
                            ti_content.setTi_text(packlist.getData().getTi_1_text());
                            ti_content.setTi_audio_score(0);
                            if(StringUtils.isNotEmptypro(packlist.getData().getTi_1_right_text1())){
                                tiRightText = new Evaluation_7_bean_content.TiRightTextBean();
                                tiRightText.setTitle_text(packlist.getData().getTi_1_right_text1());
                                li_tiRightText.add(tiRightText);
                            }
                            if(StringUtils.isNotEmptypro(packlist.getData().getTi_1_right_text2())){
                                tiRightText = new Evaluation_7_bean_content.TiRightTextBean();
                                tiRightText.setTitle_text(packlist.getData().getTi_1_right_text2());
                                li_tiRightText.add(tiRightText);
                            }
                            if(StringUtils.isNotEmptypro(packlist.getData().getTi_1_right_text3())){
                                tiRightText = new Evaluation_7_bean_content.TiRightTextBean();
                                tiRightText.setTitle_text(packlist.getData().getTi_1_right_text3());
                                li_tiRightText.add(tiRightText);
                            }
                            ti_content.setTi_right_text(li_tiRightText);
                            li_ti_content.add(ti_content);

                            ti_content = new Evaluation_7_bean_content();
                            li_tiRightText = new ArrayList<>();
                            ti_content.setTi_audio(packlist.getData().getTi_2_audio());
                            ti_content.setTi_text(packlist.getData().getTi_2_text());
                            ti_content.setTi_audio_score(0);
                            if(StringUtils.isNotEmptypro(packlist.getData().getTi_2_right_text1())){
                                tiRightText = new Evaluation_7_bean_content.TiRightTextBean();
                                tiRightText.setTitle_text(packlist.getData().getTi_2_right_text1());
                                li_tiRightText.add(tiRightText);
                            }
                            if(StringUtils.isNotEmptypro(packlist.getData().getTi_2_right_text2())){
                                tiRightText = new Evaluation_7_bean_content.TiRightTextBean();
                                tiRightText.setTitle_text(packlist.getData().getTi_2_right_text2());
                                li_tiRightText.add(tiRightText);
                            }
                            if(StringUtils.isNotEmptypro(packlist.getData().getTi_2_right_text3())){
                                tiRightText = new Evaluation_7_bean_content.TiRightTextBean();
                                tiRightText.setTitle_text(packlist.getData().getTi_2_right_text3());
                                li_tiRightText.add(tiRightText);
                            }
                            ti_content.setTi_right_text(li_tiRightText);
                            li_ti_content.add(ti_content);

                            ti_content = new Evaluation_7_bean_content();
                            li_tiRightText = new ArrayList<>();
                            ti_content.setTi_audio(packlist.getData().getTi_3_audio());
                            ti_content.setTi_text(packlist.getData().getTi_3_text());
                            ti_content.setTi_audio_score(0);
                            if(StringUtils.isNotEmptypro(packlist.getData().getTi_3_right_text1())){
                                tiRightText = new Evaluation_7_bean_content.TiRightTextBean();
                                tiRightText.setTitle_text(packlist.getData().getTi_3_right_text1());
                                li_tiRightText.add(tiRightText);
                            }
                            if(StringUtils.isNotEmptypro(packlist.getData().getTi_3_right_text2())){
                                tiRightText = new Evaluation_7_bean_content.TiRightTextBean();
                                tiRightText.setTitle_text(packlist.getData().getTi_3_right_text2());
                                li_tiRightText.add(tiRightText);
                            }
                            if(StringUtils.isNotEmptypro(packlist.getData().getTi_3_right_text3())){
                                tiRightText = new Evaluation_7_bean_content.TiRightTextBean();
                                tiRightText.setTitle_text(packlist.getData().getTi_3_right_text3());
                                li_tiRightText.add(tiRightText);
                            }
                            ti_content.setTi_right_text(li_tiRightText);
                            li_ti_content.add(ti_content);

                            ti_content = new Evaluation_7_bean_content();
                            li_tiRightText = new ArrayList<>();
                            ti_content.setTi_audio(packlist.getData().getTi_4_audio());
                            ti_content.setTi_text(packlist.getData().getTi_4_text());
                            ti_content.setTi_audio_score(0);
                            if(StringUtils.isNotEmptypro(packlist.getData().getTi_4_right_text1())){
                                tiRightText = new Evaluation_7_bean_content.TiRightTextBean();
                                tiRightText.setTitle_text(packlist.getData().getTi_4_right_text1());
                                li_tiRightText.add(tiRightText);
                            }
                            if(StringUtils.isNotEmptypro(packlist.getData().getTi_4_right_text2())){
                                tiRightText = new Evaluation_7_bean_content.TiRightTextBean();
                                tiRightText.setTitle_text(packlist.getData().getTi_4_right_text2());
                                li_tiRightText.add(tiRightText);
                            }
                            if(StringUtils.isNotEmptypro(packlist.getData().getTi_4_right_text3())){
                                tiRightText = new Evaluation_7_bean_content.TiRightTextBean();
                                tiRightText.setTitle_text(packlist.getData().getTi_4_right_text3());
                                li_tiRightText.add(tiRightText);
                            }
                            ti_content.setTi_right_text(li_tiRightText);
                            li_ti_content.add(ti_content);

                            ti_content = new Evaluation_7_bean_content();
                            li_tiRightText = new ArrayList<>();
                            ti_content.setTi_audio(packlist.getData().getTi_5_audio());
                            ti_content.setTi_text(packlist.getData().getTi_5_text());
                            ti_content.setTi_audio_score(0);
                            if(StringUtils.isNotEmptypro(packlist.getData().getTi_5_right_text1())){
                                tiRightText = new Evaluation_7_bean_content.TiRightTextBean();
                                tiRightText.setTitle_text(packlist.getData().getTi_5_right_text1());
                                li_tiRightText.add(tiRightText);
                            }
                            if(StringUtils.isNotEmptypro(packlist.getData().getTi_5_right_text2())){
                                tiRightText = new Evaluation_7_bean_content.TiRightTextBean();
                                tiRightText.setTitle_text(packlist.getData().getTi_5_right_text2());
                                li_tiRightText.add(tiRightText);
                            }
                            if(StringUtils.isNotEmptypro(packlist.getData().getTi_5_right_text3())){
                                tiRightText = new Evaluation_7_bean_content.TiRightTextBean();
                                tiRightText.setTitle_text(packlist.getData().getTi_5_right_text3());
                                li_tiRightText.add(tiRightText);
                            }
                            ti_content.setTi_right_text(li_tiRightText);
                            li_ti_content.add(ti_content);

                            DialogWhiteUtils.closeDialog(mDialog);
                            GlideTry.glideTry(mContext, packlist.getData().getTitle_img(), iv_evaluation_7_content);

                            // A login state of 999 means logged in, and the count check follows.
                            // Otherwise the controls stay hidden, the login prompt shows once, and
                            // is_refresh makes onRestart reload after the user returns.
                            if (SharepUtils.isLogin2(Evaluation_7_Activity.this).equals("999")) {
                                is_refresh = false;
                                tv_ealuation_top_center_title.setVisibility(View.VISIBLE);
                                getUserIntegral();
                            } else {
                                is_refresh = true;
                                if (Logintanchuang) {
                                    Logintanchuang = false;
                                    Util.IsLogin(Evaluation_7_Activity.this);
                                }
                                tv_ealuation_top_center_title.setVisibility(View.INVISIBLE);
                                tv_evaluation_bottom_title.setVisibility(View.INVISIBLE);
                                tv_evaluation_bottom_time.setVisibility(View.INVISIBLE);
                                iv_evaluation_status_4.setVisibility(View.INVISIBLE);
                            }
                        } else {
                            ToastUtil.showShort(Evaluation_7_Activity.this, packlist.getMsg());
                        }
                    }
                });

    }

    /**
     * Starts the analytics page timing; onPause ends it under the same page name.
     */
    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("图片描述"); // 统计页面
        MobclickAgent.onResume(this);
    }

    /**
     * Halts the running stage when leaving the screen: it stops the recording and the evaluation,
     * pauses a playing clip, cancels the timer and closes the dialog. What it records decides what
     * onRestart does: an interrupted recording forces a full reload, and a paused clip is resumed.
     */
    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("图片描述");
        MobclickAgent.onPause(this); // 统计时长
        // A recording cut off here is not finished for this pass, so is_refresh makes onRestart
        // reload the item and start again from the instructions.
        if(audioRecorder.getStatus() != AudioRecorder.Status.STATUS_NO_READY){
            audioRecorder.stopRecord(mContext);
            is_refresh = true;
        }
        if (mIse != null && mIse.isEvaluating()) {
            mIse.stopEvaluating();
        }
        if (MediaManager.isplaying()) {
            MediaManager.pause();
            zanting = true;
            likai = true;
        }
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
        // A viewing countdown is not resumed automatically. It is marked paused with the play
        // icon, so the status button restarts it from the remaining read_time.
        if (timetype == 2) {
            zanting = true;
            iv_evaluation_status_4.setImageResource(R.drawable.iv_evaluation_play);
        }
        DialogWhiteUtils.closeDialog(mDialog);
    }

    /**
     * Either reloads the list, which restarts the item from the instructions, or resumes the clip
     * and the timer type that were active when onPause found a clip playing. A stopped countdown
     * with no clip playing stays stopped until the status button is used.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        if (is_refresh) {
            getList();
            is_refresh = false;
        } else {
            if (likai) {
                timeUtils(timetype);
                MediaManager.start();
                likai = false;
            }
        }
    }

    /**
     * Releases the player, closes the dialog and clears pending handler messages so no poll runs
     * after the activity is gone. The EventBus registration from onCreate is removed last.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        MediaManager.pause();
        MediaManager.release();
        DialogWhiteUtils.closeDialog(mDialog);
        mHandler2.removeCallbacksAndMessages(null);
        // 退出时释放评测对象
        if (null != mIse) {
            mIse.destroy();
            mIse = null;
        }

        EventBus.getDefault().removeStickyEvent(this);
        EventBus.getDefault().unregister(this);
    }

    /**
     * Dispatches the controls. Previous, replay and next reload an item through nexTTitle, and the
     * status icon pauses, resumes or ends the current stage. The counter opens the item picker,
     * and the top-centre title leads to purchase or login.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.iv_evaluation_last:
                // Keeps Cpostion at or above 0.
                if (Cpostion < 1) {
                    ToastUtil.showShort(this, "已经是第一题了");
                } else {
                    Cpostion -= 1;
                    nexTTitle(Cpostion);
                    sl_ealuation_3.scrollTo(0, 0);
                }
                break;
            case R.id.iv_evaluation_again:
                nexTTitle(Cpostion);
                sl_ealuation_3.scrollTo(0, 0);
                break;
            case R.id.iv_evaluation_next:
                // Before getList has returned there is no list to move through.
                if (stringList == null) {
                    break;
                }
                if (Cpostion >= stringList.size() - 1) {
                    ToastUtil.showShort(this, "已经是最后一题了");
                } else {
                    Cpostion += 1;
                    nexTTitle(Cpostion);
                    sl_ealuation_3.scrollTo(0, 0);
                }
                break;
            case R.id.iv_evaluation_status_4:
                // During recording the icon ends it early: the evaluator and timer stop, the
                // recorder closes, and the stage continues through tiShiZanTing1 as if time had
                // run out.
                if (timetype == 6) {
                    // mIse exists here because ruYinZhong1 creates it before starting the type 6
                    // timer.
                    if (mIse.isEvaluating()) {
                        mIse.stopEvaluating();
                    }
                    if (mTimer != null) {
                        mTimer.cancel();
                        mTimer = null;
                    }
                    audioRecorder.stopRecord(mContext);
                    if (timetype == 6) {
                        is_pingce = true;
                    }

                    iv_evaluation_status_4.setVisibility(View.INVISIBLE);
                    iv_evaluation_status_4.setImageResource(R.drawable.iv_evaluation_pause);
                    if (timetype == 6) {
                        tiShiZanTing1();
                    }
                } else if (timetype == 2) {
                    // Resuming restarts the type 2 timer. read_time kept its value, so the
                    // countdown continues where it stopped.
                    if (zanting) {
                        timeUtils(timetype);
                        iv_evaluation_status_4.setImageResource(R.drawable.iv_evaluation_pause);
                        zanting = false;
                    } else {
                        if (mTimer != null) {
                            mTimer.cancel();
                            mTimer = null;
                        }
                        iv_evaluation_status_4.setImageResource(R.drawable.iv_evaluation_play);
                        zanting = true;
                    }
                } else {
                    // Any other stage toggles the current clip and restarts the timer for the
                    // saved timetype, so the matching progress view updates again.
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
                // Ignores repeated taps that Util.isFastClick rejects.
                if (!Util.isFastClick())
                    return;
                if (stringList == null)
                    break;
                iv_ealuation_top_dao.setImageDrawable(getResources().getDrawable(R.drawable.iv_evaluation_shouhui));
                mPopwindow = new EvaluationPopWindow(this, stringList.size());
                if (Build.VERSION.SDK_INT < 24) {
                    mPopwindow.showAsDropDown(v);
                } else {
                    mPopwindow.showAsDropDown(v, 0, 0);
                }

                mPopwindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        iv_ealuation_top_dao.setImageDrawable(getResources().getDrawable(R.drawable.iv_evaluation_zhankai));
                        mPopwindow.backgroundAlpha(Evaluation_7_Activity.this, 1.0f);
                    }
                });
                break;
            case R.id.tv_ealuation_top_center_title:
                // Only logged-in users who need to buy are sent to the purchase list, and
                // tanchuang is set again so the pay dialog may reappear after the next count
                // check. Users who are not logged in are sent to log in again.
                if (SharepUtils.isLogin2(this).equals("999")) {
                    if (is_buy) {
                       tanchuang = true;
                        Intent intent2 = new Intent(this, CepingvipListActivity.class);
                        Bundle bundle2 = new Bundle();
                        bundle2.putString("integral", integral);
                        bundle2.putBoolean("is_buy", is_buy);
                        intent2.putExtras(bundle2);
                        startActivity(intent2);
                    }
                } else {
                    HttpUtils.AgainLogin();
                }
                break;
        }
    }

    /**
     * Switches to the item at tid. It stops the result poll, timer, recorder and player before
     * listenAnswerInfo reloads, so nothing from the old item keeps running into the new one. tid
     * must be a valid index into stringList.
     */
    private void nexTTitle(int tid) {
        mHandler2.removeMessages(1);
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
        if(audioRecorder.getStatus() != AudioRecorder.Status.STATUS_NO_READY){
            audioRecorder.stopRecord(mContext);
        }
        MediaManager.release();
        listenAnswerInfo(stringList.get(tid));
    }

    /**
     * If answers remain for this item, the next one is scored against the same recorded file. If
     * not, scoring moves to the first answer of the next item. The last item index is
     * li_ti_content.size() - 1: with five items, scoring ends after pingce_i reaches 4 and its
     * last answer has returned.
     */
    private void nextPingce() {
        pingce_j++;
        // Example with answers A and B at pingce_i 2: after A returns, pingce_j becomes 1 and B is
        // evaluated. After B, pingce_j becomes 2, which is not below 2, so scoring moves to
        // sub-question 3, answer 0.
        if(pingce_j<li_ti_content.get(pingce_i).getTi_right_text().size()){
            // is_pingce is cleared before each new evaluation so the result poll keeps waiting.
            is_pingce = false;
            Evaluation_score( pingce_i,pingce_j);
        }else if(pingce_i<li_ti_content.size()-1){
            pingce_i++;
            pingce_j = 0;
            is_pingce = false;
            Evaluation_score( pingce_i,pingce_j);
        }else {
            is_pingce = true;
        }
    }



    /**
     * Applies the evaluator options before each evaluation, on the evaluator ruYinZhong1 created
     * most recently: English, category read_sentence, UTF-8 text and the complete result level. It
     * also resets the language and result_level fields to those same values.
     */
    private void setParams() {
        // 设置评测语言
        language = "en_us";
        result_level = "complete";

        mIse.setParameter("language", "en_us");
        mIse.setParameter("category", category);
        mIse.setParameter("text_encoding", "utf-8");
        mIse.setParameter("vad_enable", "0");
        mIse.setParameter("speech_timeout", "-1");
        mIse.setParameter("result_level", result_level);
        mIse.setParameter("plev", "0");
        // 音频源为-1：评测音频由writeAudio写入
        mIse.setParameter("audio_source", "-1");
    }

    /**
     * Fetches the item id list for the grade, edition, ceci, unit and type filters, then loads the
     * item at the current Cpostion. Cpostion is not reset, so a reload from onRestart returns to
     * the same item; it must be below the new list's size.
     */
    public void getList() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("uid", SharepUtils.getUserUSER_ID(this));
        params.put("key", SharepUtils.getUserUSER_KEY(this));
        params.put("grade", grade);
        params.put("edition", edition);
        params.put("ceci", ceci);
        params.put("unit", unit);
        params.put("type", type);
        Map<String, String> headers = new HashMap<String, String>();
        headers.put("APP-Key", "APP-Secret");
        headers.put("APP-Secret", "APP-Secret");
        String url = NetConfig.JKCOMMON_TITOPLIST;
        OkHttpUtils.get()
                .url(url)
                .params(params)
                .headers(headers)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        ToastUtil.showShort(getApplicationContext(), "网络连接失败,请稍后再试");
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Gson gson = new Gson();
                        final EvaluationType packlist = gson.fromJson(response, EvaluationType.class);

                        if (packlist.getCode() == 0) {
                            stringList = new ArrayList<>();
                            stringList = packlist.getData();
                            // title_id records which item is shown; MessageEventBus compares picks
                            // against it.
                            title_id = stringList.get(Cpostion);
                            SharepUtils.setEvaluation_Num(Evaluation_7_Activity.this, Cpostion);
                            totalList = packlist.getData().size();
                            tv_ealuation_top_dao.setText((Cpostion + 1) + "/" + totalList);
                            listenAnswerInfo(title_id);
                        } else {
                            ToastUtil.showShort(Evaluation_7_Activity.this, packlist.getMsg());
                        }
                    }
                });
    }

    /**
     * Fetches the remaining allowance and decides whether the sequence may start. With code 2000,
     * a positive expiry, shown in days, starts it at once. Otherwise the count must be above 4, so
     * 5 starts it, while 4 or a value that is not a number shows the buy label, hides the controls
     * and opens the pay dialog. Code 2099 sends the user to log in again, and any other code does
     * nothing.
     */
    public void getUserIntegral() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("uid", SharepUtils.getUserUSER_ID(this));
        params.put("key", SharepUtils.getUserUSER_KEY(this));
        Map<String, String> headers = new HashMap<String, String>();
        headers.put("APP-Key", "APP-Secret222");
        headers.put("APP-Secret", "APP-Secret111");
        String url = NetConfig.SPOKENTEST_RESIDUALTIMES;
        OkHttpUtils.get()
                .url(url)
                .params(params)
                .headers(headers)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        ToastUtil.showShort(getApplicationContext(), "网络连接失败,请稍后再试");
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Gson gson = new Gson();
                        IntegralBean packlist = gson.fromJson(response, IntegralBean.class);
                        int code = packlist.getCode();
                        if (code == 2000) {
                            vnum = packlist.getData().getV();
                            if (packlist.getData().getExpire_time() > 0) {
                                is_buy = false;
                                tv_ealuation_top_center_title.setText(packlist.getData().getExpire_time() + "天");
                                checkPermission();
                            } else {
                                tv_ealuation_top_center_title.setText(packlist.getData().getCur_count() + "次");
                                String str = packlist.getData().getCur_count();
                                integral = packlist.getData().getIntegral();
                                try {
                                    int integer = Integer.parseInt(str);
                                    if (integer > 4) {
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
                                }catch (NumberFormatException e) {
                                    e.printStackTrace();
                                    tv_ealuation_top_center_title.setText("购买评测包");
                                    tv_evaluation_bottom_title.setVisibility(View.INVISIBLE);
                                    tv_evaluation_bottom_time.setVisibility(View.INVISIBLE);
                                    iv_evaluation_status_4.setVisibility(View.INVISIBLE);
                                    is_buy = true;
                                    showPayDialog();
                                }
                            }
                        } else if (code == 2099) {
                            HttpUtils.AgainLogin();
                        }
                    }
                });
    }

    /**
     * Sends the deduction request for one recording with the last v value and refreshes the
     * display from the reply. Unlike the start check, any count above 0 keeps is_buy false here. A
     * count of 0 or a non-number shows the buy label and hides the controls but opens no dialog,
     * and the running sequence is not stopped.
     */
    public void Buyspokentest() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("uid", SharepUtils.getUserUSER_ID(this));
        params.put("key", SharepUtils.getUserUSER_KEY(this));
        params.put("v", vnum);
        Map<String, String> headers = new HashMap<String, String>();
        headers.put("APP-Key", "APP-Secret");
        String url = NetConfig.KouJiFen;
        OkHttpUtils.get()
                .url(url)
                .params(params)
                .headers(headers)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        ToastUtil.showShort(getApplicationContext(), "网络连接失败,请稍后再试");
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Gson gson = new Gson();
                        IntegralBean packlist = gson.fromJson(response, IntegralBean.class);
                        int code = packlist.getCode();
                        packlist.getMsg();
                        if (code == 2000) {
                            vnum = packlist.getData().getV();
                            if (packlist.getData().getExpire_time() > 0) {
                                is_buy = false;
                                tv_ealuation_top_center_title.setText(packlist.getData().getExpire_time() + "天");
                            } else {
                                tv_ealuation_top_center_title.setText(packlist.getData().getCur_count() + "次");
                                String str = packlist.getData().getCur_count();
                                try {
                                    int integer = Integer.parseInt(str);
                                    if (integer > 0) {
                                        is_buy = false;
                                    } else {
                                        tv_ealuation_top_center_title.setText("购买评测包");
                                        tv_evaluation_bottom_title.setVisibility(View.INVISIBLE);
                                        tv_evaluation_bottom_time.setVisibility(View.INVISIBLE);
                                        iv_evaluation_status_4.setVisibility(View.INVISIBLE);
                                        is_buy = true;
                                    }
                                }catch (NumberFormatException e) {
                                    e.printStackTrace();
                                    tv_ealuation_top_center_title.setText("购买评测包");
                                    tv_evaluation_bottom_title.setVisibility(View.INVISIBLE);
                                    tv_evaluation_bottom_time.setVisibility(View.INVISIBLE);
                                    iv_evaluation_status_4.setVisibility(View.INVISIBLE);
                                    is_buy = true;
                                }
                            }
                        } else if (code == 2099) {
                            HttpUtils.AgainLogin();
                        }
                    }
                });
    }

    /**
     * Handles an item pick on the main thread. Only content 0 is acted on, sendState is the chosen
     * index, and picking the item already shown is ignored instead of restarting it.
     */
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
     * Scores one accepted answer of one sub-question against its recording file. It returns at
     * once if that sub-question's recording has not ended. If the sub-question has no accepted
     * answers, it only advances the chain, and only when the chain is at that sub-question.
     */
    private void Evaluation_score( int contentIndex,int textIndex) {
        if(contentIndex==0){
            if(!pingce_ok_1)return;
        }else if(contentIndex==1){
            if(!pingce_ok_2)return;
        }else if(contentIndex==2){
            if(!pingce_ok_3)return;
        }else if(contentIndex==3){
            if(!pingce_ok_4)return;
        }else if(contentIndex==4){
            if(!pingce_ok_5)return;
        }
        if(li_ti_content.get(contentIndex).getTi_right_text().isEmpty()){
            if(contentIndex==pingce_i){
                nextPingce();
            }
            return;
        }
        // The reference text is sent with a [content] header line before it.
        setParams();
        //填写待评测的题目
        String  text = "[content]\n" + li_ti_content.get(contentIndex).getTi_right_text().get(textIndex).getTitle_text();
        LogU.Le(TAG,"text="+text);
        int ret = mIse.startEvaluating(text, null,  mEvaluatorListener);
        // When the evaluator refuses to start, only the error code is shown and no audio is
        // written.
        if (ret != ErrorCode.SUCCESS)
        {
            ToastUtil.showShort(this, "识别失败,错误码：" + ret);
        }else {
            // Path rebuilt under the app's external files directory from the same name that
            // ruYinZhong1 gave the recorder for this index.
            String path = mContext.getExternalFilesDir(null).getPath() + "/beisu100/wav/"+"tupianmiaoshu"+ contentIndex + ".wav";
            byte[] mAudFileBuff = null;
            mAudFileBuff = FucUtil.readAudioMp3File(this, path);
            // When the file cannot be read, nothing is written and stopEvaluating is not called
            // here.
            if (null != mAudFileBuff)
            {
                try {
                    new Thread();
                    // Waits 200 ms on the calling thread between starting the evaluation and
                    // writing the audio. The whole file is then written in one call and the
                    // evaluation stopped, which ends the input so the result can reach
                    // mEvaluatorListener.
                    Thread.sleep(200);  //延时200毫秒
                } catch (InterruptedException e) {
                }
                //填入音频数据
                mIse.writeAudio( mAudFileBuff, 0, mAudFileBuff.length);
                //结束评测
                mIse.stopEvaluating();
            }
        }
    }

    /**
     * Requests the recording permission, and only a full grant starts tiMuShuoMing. A denial
     * closes the dialog. If the user chose never to be asked again, a dialog explains that
     * recording access is needed; otherwise a short failure message appears.
     */
    public void checkPermission() {
        XXPermissions.with(this)
                .permission(Constant.AUDIO)
                .request(new OnPermissionCallback() {
                    @Override
                    public void onGranted(List<String> permissions, boolean all) {
                        if (all) {
                            DialogWhiteUtils.closeDialog(mDialog);
                            //录音权限
                            tiMuShuoMing();
                        }
                    }

                    @Override
                    public void onDenied(List<String> permissions, boolean never) {
                        DialogWhiteUtils.closeDialog(mDialog);
                        if (never) {
                            showSettingDialog(permissions);
                        } else {
                            Toast.makeText(Evaluation_7_Activity.this, "录音权限申请失败！", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    /**
     * Confirming opens the system permission screen for the denied permissions; cancelling just
     * closes the dialog.
     */
    private void showSettingDialog(final List<String> permissions) {
        AlertDialog dialog = new AlertDialog.Builder(this)
                .setContentView(R.layout.payactivity_rechargealert)
                .setText(R.id.buyactivity_sure, "确定")
                .setText(R.id.buyactivity_cancel, "取消")
                .setText(R.id.buyactivity_sure_aler_tv1, "需要录音的权限")
                .show();
        dialog.setOnClickListener(R.id.buyactivity_sure, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                XXPermissions.startPermissionActivity(Evaluation_7_Activity.this, permissions);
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
     * Offers the purchase screen once per gate. Buying passes integral and is_buy, sets is_refresh
     * so onRestart reloads with the new allowance, and clears tanchuang. Cancelling only closes
     * the dialog and leaves tanchuang set.
     */
    public void showPayDialog() {
        if(!tanchuang)return;
        final android.app.AlertDialog myDialog = new android.app.AlertDialog.Builder(this).create();
        myDialog.show();
        myDialog.getWindow().setContentView(R.layout.payactivity_rechargealert);
        myDialog.getWindow().setBackgroundDrawable(new BitmapDrawable());
        TextView tv_title = (TextView) myDialog.getWindow().findViewById(R.id.buyactivity_sure_aler_tv1);
        TextView tv_yes = (TextView) myDialog.getWindow().findViewById(R.id.buyactivity_sure);
        TextView tv_no = (TextView) myDialog.getWindow().findViewById(R.id.buyactivity_cancel);
        tv_yes.setText("购买");
        tv_title.setText("请购买评测包");
        tv_yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent =new Intent(Evaluation_7_Activity.this,CepingvipListActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("integral", integral);
                bundle.putBoolean("is_buy", is_buy);
                intent.putExtras(bundle);
                startActivity(intent);
                is_refresh = true;
                tanchuang = false;
                myDialog.dismiss();
            }
        });
        tv_no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                myDialog.dismiss();
            }
        });
    }



}
