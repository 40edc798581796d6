/*
 * Runs one kind of spoken-answer exercise: it loads a list of question ids, fetches one question
 * with up to three reference answers, and leads the learner through timed stages: instruction
 * audio, a reading countdown, a start cue, a recorded answer and a stop cue. The recording is then
 * scored by the iFlytek SpeechEvaluator once per reference text, and each session starts from the
 * listener's final result of the one before. The best score is shown after a fixed delay. A
 * java.util.Timer ticks once a second and posts each tick to the UI thread, and timetype records
 * which stage the last tick served, so pause, resume and lifecycle callbacks can restart the right
 * stage. Before the stages begin, the user's remaining uses are fetched; recording permission is
 * requested only when uses or days remain, and Buyspokentest is sent once per scored answer.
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
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.jalririo.yingyudiandu.iflytek.bean.HuatiJianShuBean;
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

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Also acts as the click listener for the status, previous, again, next, question-list and
 * purchase views; EventBus delivers MessageInfo to it between registration in onCreate and
 * unregistration in onDestroy.
 */
public class Evaluation_6_Activity extends BaseActivity implements View.OnClickListener {

    /**
     * 评测语种；
     */
    private String language = "en_us";
    /**
     * 评测题型
     */
    private String category = "read_sentence";
    /**
     * 结果等级
     */
    private String result_level;

    /**
     * Toolbar title, read from the "title" extra before initView uses it.
     */
    private String title;

    private static final int REQUEST_CODE_SETTING = 300;//请求码
    private static final String TAG = "Evaluation_6_Activity";
    private TextView tv_evaluation_bottom_title;//底部标题
    private TextView tv_evaluation_bottom_time;//倒计时
    private TextView tv_evaluation_bottom_time_0;//倒计时
    private TextView tv_evaluation_6_content_1;//要点提示内容
    private ImageView iv_evaluation_status_4;//暂停播放
    private LinearLayout li_evaluation_score;
    private TextView tv_ealuation_top_header;
    private TextView tv_evaluation_4_content_result_score;//分数
    private ImageView iv_ealuation_top_dao;
    private TextView tv_ealuation_top_center_title;
    private TextView tv_ealuation_top_dao;
    private ImageView iv_evaluation_last;
    private ImageView iv_evaluation_again;
    private ImageView iv_evaluation_next;
    private RelativeLayout li_ealuation_top_dao;
    private EvaluationPopWindow mPopwindow;
    private TextView tv_evaluation_4_content_result_content;//分数评论

    private SpeechEvaluator mIse; // 语音评测对象
    /**
     * Shared recorder from AudioRecorder.getInstance; its status decides whether kaiShiPinCe
     * starts or stops recording and whether onPause and nexTTitle must stop it.
     */
    AudioRecorder audioRecorder;
    private RelativeLayout bottom1;//底部标题
    private RelativeLayout bottom2;//底部标题
    /**
     * Seconds left in the reading countdown; set to the question type's read_time plus one and
     * decremented by each stage-2 tick, so pausing keeps the remaining value and resuming
     * continues from it.
     */
    private int read_time = 10;
    /**
     * Seconds left for the answer; decremented by each stage-4 tick until it reaches zero, which
     * ends the answer. Reset for every question in spokenTextInfo.
     */
    private int answer_time = 10;
    /**
     * timeUtils cancels any previous timer before it creates a new one, so at most one stage is
     * ticking; null means no stage countdown is running.
     */
    private Timer mTimer;
    private Toolbar toolbar;
    private TimerTask mTimerTask;
    /**
     * Pending task that starts the reading countdown two seconds after the instruction audio; it
     * is non-null while that delay is scheduled or held back by onPause, which onPause, onRestart
     * and nexTTitle use to cancel or repost it.
     */
    private Runnable startReading;
    private int timetype = 0;//1 播放题目说明 2 阅读倒计时 3 准备录音 4 录音中
    /**
     * Ticks elapsed during recording, used only to cycle the dots of the recording label.
     */
    private int time = 0;
    /**
     * Question ids from getList, in display order; Cpostion indexes into it.
     */
    private List<String> stringList;
    private String ceci;
    private String unit;
    private String edition;
    private String title_id;
    /**
     * Last fetched question; jieShudati reads its first reference text for the first evaluation.
     */
    private HuatiJianShuBean packlist;
    private String type = "1";
    /**
     * Pause flag for the current stage, toggled by the status button and set by onPause when audio
     * or the reading countdown is interrupted.
     */
    private Boolean zanting = false;
    private List<QuestionType.DataBean> questionlist2;
    /**
     * Index of the current question in stringList; it is kept across getList reloads, so a refresh
     * returns to the same question.
     */
    private int Cpostion = 0;
    private TextView tv_evaluation_6_title_info;//要点提示标题
    private Boolean is_refresh = false;//返回是否刷新
    private int totalList = 0;
    /**
     * Makes Util.IsLogin run at most once per activity instance, for the first question loaded
     * while the "999" check fails.
     */
    private Boolean Logintanchuang = true;
    /**
     * Gates showPayDialog; cleared after the user taps its buy button and set again by a click on
     * the purchase title.
     */
    private Boolean tanchuang = true;
    private Boolean is_buy = false;//是否需要购买
    /**
     * Value from the use-count response that Buyspokentest sends back as parameter v; replaced by
     * each response with code 2000.
     */
    private String vnum;
    /**
     * Set by onPause when it paused playing audio, so onRestart restarts both the audio and the
     * timer of the stage held in timetype.
     */
    private Boolean likai = false;
    /**
     * Integral value from getUserIntegral, passed on to CepingvipListActivity.
     */
    private String integral = "0";

    private List<String> listText_1;//待评测的参考文本
    private int score1 = 0;//练习1 最高分数
    private int max1 = 0;//最高分数的题目
    private String text_score_1;//练习1 评分字符串
    private int num_1 = 0;//练习1 正在评测第几题

    /**
     * Set when an answer is submitted and cleared on the first final evaluator result, so
     * Buyspokentest runs once per answer even though each reference text produces its own result.
     */
    private Boolean buy_1 = false;

    /**
     * Passed through to the question-list request.
     */
    private String grade;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_evaluation_6);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        Intent intent = getIntent();
        Bundle extras = intent.getExtras();
        if (intent != null) {
            try {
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
            } catch (Exception e) {
            }
        }

        // initView runs after the extras are read because it sets the toolbar title from title.
        initView();//初始化UI

        EventBus.getDefault().register(this);                       // 注册到EventBus
        audioRecorder = AudioRecorder.getInstance();//录音的类
        questionlist2 = new ArrayList<>();
        // Question-type settings stored under key "7"; only the first entry is used, for the
        // instruction audio, the header text and both durations.
        questionlist2 = SharepUtils.getQuestionTypeList(this, "7");
        // The extra second offsets the first timer tick, which fires at once: with an answer_time
        // of 60 the field becomes 61, the first tick shows 01:00 and the sixty-first tick, sixty
        // seconds later, shows 00:00.
        answer_time = questionlist2.get(0).getAnswer_time() + 1;//时间多加一秒
        read_time = questionlist2.get(0).getRead_time() + 1;//时间多加一秒
        // getList loads the id list and then the current question, which leads on to the use check
        // and the start of the stages.
        getList();
    }

    /**
     * 初始化UI
     */
    private void initView() {
        //题数
        tv_ealuation_top_dao = findViewById(R.id.tv_ealuation_top_dao);
        //头部
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(title);
        setSupportActionBar(toolbar);
        // The navigation arrow finishes the activity; onPause and onDestroy then stop the
        // recorder, timer, audio and evaluator.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        /**
         * 底部
         */
        tv_evaluation_bottom_title = findViewById(R.id.tv_evaluation_bottom_title);
        tv_evaluation_bottom_time = findViewById(R.id.tv_evaluation_bottom_time);
        tv_evaluation_bottom_time_0 = findViewById(R.id.tv_evaluation_bottom_time_0);
        iv_evaluation_status_4 = findViewById(R.id.iv_evaluation_status_4);
        tv_evaluation_6_content_1 = findViewById(R.id.tv_evaluation_6_content_1);
        tv_evaluation_6_title_info = findViewById(R.id.tv_evaluation_6_title_info);
        /**
         * 分数评论
         */
        li_evaluation_score = findViewById(R.id.li_evaluation_score);
        tv_evaluation_4_content_result_content = findViewById(R.id.tv_evaluation_4_content_result_content);
        //题目标题
        tv_ealuation_top_header = findViewById(R.id.tv_ealuation_top_header);
        //中间标题
        tv_ealuation_top_center_title = findViewById(R.id.tv_ealuation_top_center_title);
        // The score panel stays hidden until mHandler2 message 1 shows it after an evaluation.
        li_evaluation_score.setVisibility(View.GONE);
        iv_evaluation_last = findViewById(R.id.iv_evaluation_last);
        iv_evaluation_again = findViewById(R.id.iv_evaluation_again);
        iv_evaluation_next = findViewById(R.id.iv_evaluation_next);
        tv_evaluation_4_content_result_score = findViewById(R.id.tv_evaluation_4_content_result_score);
        //题号
        iv_ealuation_top_dao = findViewById(R.id.iv_ealuation_top_dao);
        li_ealuation_top_dao = findViewById(R.id.li_ealuation_top_dao);
        tv_evaluation_4_content_result_info = findViewById(R.id.tv_evaluation_4_content_result_info);
        sl_ealuation_3 = findViewById(R.id.sl_ealuation_3);
        bottom1 = findViewById(R.id.bottom);
        bottom2 = findViewById(R.id.bottom2);
        // All six clickable views route to onClick, which switches on the view id.
        iv_evaluation_status_4.setOnClickListener(this);
        iv_evaluation_last.setOnClickListener(this);
        iv_evaluation_again.setOnClickListener(this);
        iv_evaluation_next.setOnClickListener(this);
        tv_ealuation_top_center_title.setOnClickListener(this);
        li_ealuation_top_dao.setOnClickListener(this);
    }

    /**
     * Handler built on the main thread: message 1 arrives three seconds after the stop cue and
     * shows results, message 2 arrives three seconds after a question request starts and closes
     * its wait dialog, and it also runs the delayed startReading task.
     */
    private Handler mHandler2 = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1: {
                    DialogWhiteUtils.closeDialog(mDialog);
                    bottom2.setVisibility(View.VISIBLE);
                    bottom1.setVisibility(View.INVISIBLE);
                    //分数评论
                    li_evaluation_score.setVisibility(View.VISIBLE);
                    // Results come from whatever score1 and text_score_1 hold when this message
                    // arrives, three seconds after the stop cue finished.
                    jieShuQuanbu();
                }
                break;
                case 2: {
                    //关闭加载对话框
                    DialogWhiteUtils.closeDialog(mDialog);
                }
                break;
            }
        }
    };

    /**
     *  结束全部,检测
     */
    public void jieShuQuanbu() {
        DialogWhiteUtils.closeDialog(mDialog);
        if (score1 > 0) {
            String sub1 = "";
            DecimalFormat df1 = new DecimalFormat("#.#");
            // The best raw score is scaled by 0.05 and printed with at most one decimal: 86 gives
            // "4.3", 80 gives "4".
            sub1 = df1.format(score1 * 0.05);
            tv_evaluation_4_content_result_score.setText("本题得分: " + sub1);
            tv_evaluation_4_content_result_content.setText(Utils.Sentence3(text_score_1));
            sl_ealuation_3.post(new Runnable() {//滑动到底部
                @Override
                public void run() {
                    sl_ealuation_3.fullScroll(ScrollView.FOCUS_DOWN);
                }
            });
        } else {
            // A zero best score covers both "no result yet" (score1 is reset to 0 per question)
            // and results that all scored zero; the detail view is hidden in that case.
            tv_evaluation_4_content_result_score.setText("本题得分: " + 0);
            tv_evaluation_4_content_result_content.setText("请正确表述");
            tv_evaluation_4_content_result_info.setVisibility(View.GONE);
        }
        // Posting defers the scroll until after the current UI work, so it runs against the
        // updated text.
        sl_ealuation_3.post(new Runnable() {//滑动到底部
            @Override
            public void run() {
                sl_ealuation_3.fullScroll(ScrollView.FOCUS_DOWN);
            }
        });
    }

    private ScrollView sl_ealuation_3;
    private TextView tv_evaluation_4_content_result_info;
    /***
     * 开始播放题目具体要求的音频
     */
    public void tiMuShuoMing() {
        tv_evaluation_bottom_title.setText("题目说明");
        tv_evaluation_bottom_time.setText("");
        iv_evaluation_status_4.setVisibility(View.VISIBLE);
        tv_evaluation_bottom_title.setVisibility(View.VISIBLE);
        tv_evaluation_bottom_time_0.setVisibility(View.GONE);
        iv_evaluation_status_4.setImageResource(R.drawable.iv_evaluation_pause);
        // Playback and the stage-1 progress timer both start in onPrepared; onCompletion stops
        // that timer and schedules the reading stage two seconds later.
        MediaManager.playSound(questionlist2.get(0).getTitle_audio(), new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                if (mTimer != null) {
                    mTimer.cancel();
                    mTimer = null;
                }
                tv_evaluation_bottom_time.setVisibility(View.GONE);
                // Waits two seconds after the instruction audio finishes before the reading
                // countdown starts. The wait is posted with a delay, so the thread stays free.
                startReading = new Runnable() {
                    @Override
                    public void run() {
                        // Clearing the field first tells onPause, onRestart and nexTTitle that no
                        // delayed start is pending any more.
                        startReading = null;
                        tv_evaluation_bottom_title.setText("阅读要点提示");
                        tv_evaluation_bottom_time_0.setText("00:00");
                        tv_evaluation_bottom_time_0.setVisibility(View.VISIBLE);
                        timeUtils(2);//开始阅读倒计时
                    }
                };
                mHandler2.postDelayed(startReading, 2000);
            }
        }, new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                timeUtils(1);//开始进行倒计时
                MediaManager.start();
                tv_evaluation_bottom_time.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * 提示音1 开始录音
     */
    public void tiShiYin1() {
        tv_evaluation_bottom_title.setText("开始录音");
        tv_evaluation_bottom_time_0.setVisibility(View.GONE);
        MediaManager.playAssetsSound("kaishiluyin.mp3", this, new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                kaiShiPinCe();
            }
        });
    }

    /**
     * 开始开始答题倒计时
     */
    public void kaiShiPinCe() {
        tv_evaluation_bottom_time.setVisibility(View.VISIBLE);
        tv_evaluation_bottom_time_0.setVisibility(View.GONE);
        // 1.创建SpeechEvaluator对象，第二个参数：本地听写时传InitListener
        mIse = SpeechEvaluator.createEvaluator(this, null);
        // Starts the stage-4 answer countdown.
        timeUtils(4);
        // Swaps the status icon for an animated image while recording.
        GlideTry.glideTry(mContext, R.drawable.iv_evluation_gif_4, iv_evaluation_status_4);
        // Records only from the idle status, into a file named huatijianshu; from any other status
        // it stops the running recording instead.
        if (audioRecorder.getStatus() == AudioRecorder.Status.STATUS_NO_READY) {
            String name = "huatijianshu";
            audioRecorder.createDefaultAudio(name);
            audioRecorder.startRecord(null, mContext);
        } else {
            audioRecorder.stopRecord(mContext);
        }
        // Resetting time here still comes before the first stage-4 tick, because that tick is
        // posted to the UI thread and runs only after this method returns.
        time = 0;
    }

    /**
     * 停止录音提示音
     */
    public void tiShiYin2() {
        tv_evaluation_bottom_title.setText("停止录音");
        tv_evaluation_bottom_time.setVisibility(View.GONE);
        MediaManager.playAssetsSound("jieshuluyin.mp3", this, new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                tv_evaluation_bottom_title.setText("正在评测，请稍候...");
                mDialog = DialogWhiteUtils.showWaitDialog2(Evaluation_6_Activity.this, true, false);
                mHandler2.sendEmptyMessageDelayed(1,3000);
            }
        });
    }

    /**
     * 启动定时器，倒计时
     *
     * @param type
     */
    public void timeUtils(final int type) {
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
        //开启定时器，来计时
        mTimer = new Timer();//开启定时器
        mTimerTask = new TimerTask() {
            Runnable updateUI = new Runnable() {
                public void run() {
                    updateUIText(type);
                }
            };

            @Override
            public void run() {
                runOnUiThread(updateUI);
            }
        };
        // Delay 0 makes the first tick immediate, which is why both durations carry one extra
        // second.
        mTimer.schedule(mTimerTask, 0, 1000);
    }

    /**
     * 倒计时
     *
     * @param type1
     */
    public void updateUIText(int type1) {
        timetype = type1;
        switch (type1) {
            case 1://播放题目说明
                tv_evaluation_bottom_time.setVisibility(View.VISIBLE);
                // Stage 1 shows the instruction audio's elapsed and total time as mm:ss.
                tv_evaluation_bottom_time.setText(TimerUtil.Time_mm_ss(MediaManager.getCuTime()) +
                        "/" + TimerUtil.Time_mm_ss(MediaManager.getTotalTime()));
                break;
            case 2://阅读中
                // Stage 2 example: a read_time of 30 becomes 31, the first tick shows 00:30, and
                // the tick that reaches -1 cancels the timer and moves on to the start cue, about
                // 31 seconds after the countdown began.
                read_time--;
                if (read_time < 0) {
                    if (mTimer != null) {
                        mTimer.cancel();
                        mTimer = null;
                    }
                    tiShiYin1();
                } else {
                    tv_evaluation_bottom_time_0.setText(TimerUtil.Time_mm_ss(read_time));
                }
                break;
            case 3://准备录音中
                // Stage 3 shows only the current playback position.
                tv_evaluation_bottom_time.setText(TimerUtil.Time_mm_ss(MediaManager.getCuTime()));
                break;
            case 4://录音中
                time++;
                answer_time--;
                // Ticks 1, 2 and 3 give one, two and three dots, and tick 4 starts again at one.
                if ((time % 3) == 1) {
                    tv_evaluation_bottom_title.setText("录音中 .");
                } else if ((time % 3) == 2) {
                    tv_evaluation_bottom_title.setText("录音中 ..");
                } else if ((time % 3) == 0) {
                    tv_evaluation_bottom_title.setText("录音中 ...");
                }
                tv_evaluation_bottom_time.setText(TimerUtil.Time_mm_ss(answer_time));
                // Reaching exactly zero ends the answer; the timer is cancelled before jieShudati
                // so no further tick runs.
                if (answer_time == 0) {
                    if (mTimer != null) {
                        mTimer.cancel();
                        mTimer = null;
                        jieShudati();
                    }
                }
                break;
        }
    }

    /**
     *结束答题
     */
    public void jieShudati() {
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
        audioRecorder.stopRecord(mContext);
        iv_evaluation_status_4.setVisibility(View.INVISIBLE);
        iv_evaluation_status_4.setImageResource(R.drawable.iv_evaluation_pause);
        //底部标题
        tiShiYin2();
        // Arms the single deduction that the evaluator listener sends on the first final result.
        buy_1 = true;
        // The first evaluation uses reference text 1 directly; the listener then continues with
        // listText_1 from index 1, so when text 1 is non-empty each reference text is evaluated
        // once against the same recording.
        Evaluation_score(packlist.getData().getTi_1_right_text1());
    }

    /**
     * 开始评测2
     */
    private void Evaluation_score(String text) {
        setParams();
        // 设置评测题目
        text = "[content]\n" + text;
        LogU.Le(TAG, text);
        // 开始评测
        int ret = mIse.startEvaluating(text, null, mEvaluatorListener);
        LogU.Le(TAG, "text=" + text);
        // A non-zero return means the session did not start; the code is shown in a toast and no
        // audio is read.
        if (ret != 0) {
            ToastUtil.showShort(this, "识别失败,错误码：" + ret);
        } else {
            // 读取录音文件并写入评测
            String name = "huatijianshu";
            // Reads the file named huatijianshu under the app's external files directory, the name
            // kaiShiPinCe gave the recorder.
            String path = mContext.getExternalFilesDir(null).getPath() + "/beisu100/wav/" + name + ".wav";
            byte[] audioData = FucUtil.readAudioMp3File(this, path);
            // When the file cannot be read, nothing is written and stopEvaluating is not called.
            if (audioData != null) {
                try {
                    Thread thread = new Thread();
                    Thread.sleep(200);
                } catch (InterruptedException e) {
                }
                // 发送音频
                mIse.writeAudio(audioData, 0, audioData.length);
                mIse.stopEvaluating();
            }
        }
    }


    /**
     * 参数设置
     */
    private void setParams() {
        // 设置评测语言
        language = "en_us";
        // 设置结果等级
        result_level = "complete";
        mIse.setParameter("language", "en_us");
        // 设置评测题型
        mIse.setParameter("category", category);
        mIse.setParameter("text_encoding", "utf-8");
        mIse.setParameter("vad_enable", "0");
        mIse.setParameter("speech_timeout", "-1");
        mIse.setParameter("result_level", result_level);
        mIse.setParameter("plev", "0");
        // 音频由外部写入
        mIse.setParameter("audio_source", "-1");
    }

    private Dialog mDialog;

    /**
     * 获取题目以及文章
     *
     * @param Bid 题目id
     */
    public void spokenTextInfo(final String Bid) {
        if (!isFinishing()) {
            // The wait dialog is closed by message 2 after three seconds, or earlier by
            // checkPermission's callbacks.
            mDialog = DialogWhiteUtils.showWaitDialog2(this, true, false);
            mHandler2.sendEmptyMessageDelayed(2,3000);
        }
        score1 = 0;
        text_score_1 = "";
        max1=0;
        num_1=0;
        answer_time = questionlist2.get(0).getAnswer_time() + 1;//时间多加一秒
        read_time = questionlist2.get(0).getRead_time() + 1;//时间多加一秒
        tv_evaluation_bottom_title.setText("题目说明");
        bottom2.setVisibility(View.INVISIBLE);
        bottom1.setVisibility(View.VISIBLE);
        //分数评论
        li_evaluation_score.setVisibility(View.GONE);
        Map<String, String> params = new HashMap<String, String>();
        params.put("uid", SharepUtils.getUserUSER_ID(this));
        params.put("key", SharepUtils.getUserUSER_KEY(this));
        params.put("id", Bid);
        Map<String, String> headers = new HashMap<String, String>();
        headers.put("APP-Key", "APP-Secret");
        headers.put("APP-Secret", "APP-Secret");
        String url = NetConfig.JKCOMMON_SPOKENTOPICINFO;
        OkHttpUtils
                .get()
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
                        // Ignores responses that arrive after the activity began finishing.
                        if (isFinishing()) {
                            return;
                        }
                        packlist = HttpUtils.fromJson(response, HuatiJianShuBean.class);
                        // A response that does not parse is reported through onError, which shows
                        // the network toast.
                        if (packlist == null) {
                            onError(null, null, id);
                            return;
                        }
                        int code = packlist.getCode();
                        switch (code) {
                            case 0://成功
                                tv_ealuation_top_header.setText((Cpostion + 1) + "、" + questionlist2.get(0).getTitle_text());
                                tv_evaluation_6_title_info.setText("请看下面的要点提示：");
                                title_id = Bid;
                                tv_ealuation_top_dao.setText(Cpostion + 1 + "/" + totalList);
                                // Stores the current index with SharepUtils.
                                SharepUtils.setEvaluation_Num(Evaluation_6_Activity.this, Cpostion);
                                tv_evaluation_6_content_1.setText(packlist.getData().getTi_1_text());
                                // listText_1 is rebuilt for each question from up to three
                                // non-empty reference texts, in the order 1, 2, 3; its size sets
                                // how many evaluations one answer gets.
                                if (listText_1 != null) listText_1.clear();
                                listText_1 = new ArrayList<>();
                                if (StringUtils.isNotEmptypro(packlist.getData().getTi_1_right_text1())) {
                                    listText_1.add(packlist.getData().getTi_1_right_text1());
                                }
                                if (StringUtils.isNotEmptypro(packlist.getData().getTi_1_right_text2())) {
                                    listText_1.add(packlist.getData().getTi_1_right_text2());
                                }
                                if (StringUtils.isNotEmptypro(packlist.getData().getTi_1_right_text3())) {
                                    listText_1.add(packlist.getData().getTi_1_right_text3());
                                }
                                // With the "999" result the purchase title is shown and the use
                                // count is fetched, which leads to the permission request and the
                                // stages; otherwise the controls are hidden, is_refresh makes
                                // onRestart reload, and Util.IsLogin runs once.
                                if (SharepUtils.isLogin2(Evaluation_6_Activity.this).equals("999")) {
                                    is_refresh = false;
                                    tv_ealuation_top_center_title.setVisibility(View.VISIBLE);
                                    getUserIntegral();
                                } else {
                                    is_refresh = true;
                                    if (Logintanchuang) {
                                        Logintanchuang = false;
                                        Util.IsLogin(Evaluation_6_Activity.this);
                                    }
                                    tv_ealuation_top_center_title.setVisibility(View.INVISIBLE);
                                    tv_evaluation_bottom_title.setVisibility(View.INVISIBLE);
                                    tv_evaluation_bottom_time.setVisibility(View.INVISIBLE);
                                    iv_evaluation_status_4.setVisibility(View.INVISIBLE);
                                }
                                break;
                            // Code 2 is accepted with no change to the screen.
                            case 2:
                                break;
                            default:
                                ToastUtil.showShort(Evaluation_6_Activity.this, packlist.getMsg());
                                break;
                        }
                    }

                });
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("听后选择");  //统计页面("页面名称")
        MobclickAgent.onResume(this);        //统计时长
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("听后选择");  //保证 onPageEnd 在onPause 之前调用,因为 onPause 中会保存信息
        MobclickAgent.onPause(this);
        // An interrupted recording is not resumed: is_refresh makes onRestart reload the current
        // question from the start.
        if (audioRecorder.getStatus() != AudioRecorder.Status.STATUS_NO_READY) {
            audioRecorder.stopRecord(mContext);
            is_refresh = true;
        }
        if (mIse != null) {
            if (mIse.isEvaluating()) {
                mIse.stopEvaluating();
            }
        }
        // Paused instruction audio is marked with likai, so onRestart restarts playback and the
        // stage timer.
        if (MediaManager.isplaying()) {
            MediaManager.pause();
            zanting = true;
            likai = true;
        }
        // The wait before the reading countdown is posted again by onRestart.
        if (startReading != null) {
            mHandler2.removeCallbacks(startReading);
        }
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
        // A cancelled reading countdown is left paused: the play icon shows, read_time is
        // unchanged, and the user resumes it with the status button.
        if (timetype == 2) {
            zanting = true;
            iv_evaluation_status_4.setImageResource(R.drawable.iv_evaluation_play);
        }
        DialogWhiteUtils.closeDialog(mDialog);
        // The evaluator is destroyed here, so after a pause the status button's stage-4 branch
        // finds mIse null and does nothing.
        if (null != mIse) {
            mIse.destroy();
            mIse = null;
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();//不可少，否则会启动activity异常
        if (is_refresh) {
            getList();
            is_refresh = false;
        } else {
            if (likai) {
                // timetype holds the stage of the last tick before the pause, so the same stage
                // timer resumes.
                timeUtils(timetype);
                MediaManager.start();
                likai = false;
            }
            if (startReading != null) {
                mHandler2.postDelayed(startReading, 2000);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        MediaManager.pause();//停止播放
        MediaManager.release();//释放
        if (mIse != null) {
            mIse.destroy();
            mIse = null;
        }
        mHandler2.removeCallbacksAndMessages(null);
        DialogWhiteUtils.closeDialog(mDialog);
        EventBus.getDefault().removeStickyEvent(this);              // 移除Sticky事件
        EventBus.getDefault().unregister(this);


    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_evaluation_status_4://停止播放
                // While recording, the button ends the answer early and goes through jieShudati as
                // the countdown does.
                if (timetype == 4) {
                    if (mIse == null) {
                        break;
                    }
                    //结束答题
                    if (mIse.isEvaluating()) {
                        mIse.stopEvaluating();
                    }
                    iv_evaluation_status_4.setImageResource(R.drawable.iv_evaluation_pause);
                    jieShudati();
                } else {
                    // During reading, the button pauses the countdown by cancelling the timer and
                    // resumes it with a new one; read_time carries the remaining seconds.
                    if (timetype == 2) {
                        if (zanting) {
                            zanting = false;
                            timeUtils(timetype);//恢复定时器
                            iv_evaluation_status_4.setImageResource(R.drawable.iv_evaluation_pause);
                        } else {
                            zanting = true;
                            if (mTimer != null) {
                                mTimer.cancel();
                                mTimer = null;
                            }
                            iv_evaluation_status_4.setImageResource(R.drawable.iv_evaluation_play);
                        }
                    } else {
                        // In the audio stages the button pauses or resumes MediaManager together
                        // with the stage timer.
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
                            timeUtils(timetype);//恢复定时器
                            iv_evaluation_status_4.setImageResource(R.drawable.iv_evaluation_pause);
                            if (timetype != 2) {
                                MediaManager.start();
                            }
                        }
                    }
                }
                break;
            case R.id.iv_evaluation_last:
                // Previous stops at index 0 with a toast; otherwise it loads the question before
                // the current one.
                if (Cpostion < 1) {
                    ToastUtil.showShort(this, "已经是第一题了");
                    return;
                }
                Cpostion = Cpostion - 1;//得到当前的位置
                nexTTitle(Cpostion);
                break;
            case R.id.iv_evaluation_again:
                // Again reloads the current question from the start and scrolls back to the top.
                nexTTitle(Cpostion);
                sl_ealuation_3.scrollTo(0, 0);
                break;
            case R.id.iv_evaluation_next:
                // Next stops at the last id in stringList.
                if (Cpostion < stringList.size() - 1) {
                    Cpostion = Cpostion + 1;//得到当前的位置
                } else {
                    ToastUtil.showShort(this, "已经是最后一题了");
                    return;
                }
                nexTTitle(Cpostion);
                break;
            case R.id.li_ealuation_top_dao:
                // Util.isFastClick must return true and the id list must be loaded before the
                // question picker opens.
                if (!Util.isFastClick() || stringList == null) {
                    return;
                }
                iv_ealuation_top_dao.setImageDrawable(getResources().getDrawable(R.drawable.iv_evaluation_zhankai));
                mPopwindow = new EvaluationPopWindow(Evaluation_6_Activity.this, stringList.size());
                // Below API level 24 the single-argument showAsDropDown is used; otherwise the
                // form with zero offsets.
                if (Build.VERSION.SDK_INT < 24) {
                    mPopwindow.showAsDropDown(v);
                } else {
                    mPopwindow.showAsDropDown(v, 0, 0);
                }
                // Dismissing restores the arrow image and resets the window alpha through
                // backgroundAlpha with 1f.
                mPopwindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        iv_ealuation_top_dao.setImageDrawable(getResources().getDrawable(R.drawable.iv_evaluation_zhankai));
                        mPopwindow.backgroundAlpha(Evaluation_6_Activity.this, 1f);
                    }
                });
                break;
            case R.id.tv_ealuation_top_center_title://购买
                // The purchase title opens CepingvipListActivity only when is_buy is set, and
                // resetting tanchuang lets showPayDialog appear again later; without the "999"
                // result it calls HttpUtils.AgainLogin.
                if (SharepUtils.isLogin2(this).equals("999")) {
                    if (is_buy) {
                        tanchuang = true;
                        Intent intent = new Intent(this, CepingvipListActivity.class);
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

    /**
     * Loads the ordered id list for the grade, edition, ceci, unit and type extras, then fetches
     * the question at Cpostion through spokenTextInfo.
     */
    public void getList() {
        bottom2.setVisibility(View.INVISIBLE);
        bottom1.setVisibility(View.VISIBLE);
        //分数评论
        li_evaluation_score.setVisibility(View.INVISIBLE);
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
        OkHttpUtils
                .get()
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
                        EvaluationType mProductList = HttpUtils.fromJson(response, EvaluationType.class);
                        if (mProductList == null) {
                            onError(null, null, id);
                            return;
                        }
                        if (mProductList.getCode() == 0) {
                            stringList = new ArrayList<>();
                            stringList = mProductList.getData();
                            // Cpostion is reused as it stands, so a reload after a purchase or an
                            // interruption returns to the same question.
                            title_id = stringList.get(Cpostion);
                            SharepUtils.setEvaluation_Num(Evaluation_6_Activity.this, Cpostion);
                            totalList = mProductList.getData().size();
                            tv_ealuation_top_dao.setText(Cpostion + 1 + "/" + totalList);
                            spokenTextInfo(title_id);//获取题目以及文章
                        } else {
                            ToastUtil.showShort(Evaluation_6_Activity.this, mProductList.getMsg());
                        }
                    }
                });

    }
    /**
     * Question-picker event on the main thread: content "0" with sendState as the index jumps to
     * that question unless it is already the current one.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void MessageEventBus(final MessageInfo messageInfo) {
        if ("0".equals(messageInfo.getContent())) {
            if (title_id.equals(stringList.get(messageInfo.getSendState()))) {

            } else {
                Cpostion = messageInfo.getSendState();
                nexTTitle(Cpostion);
            }
        }

    }

    /**
     * Ends the current attempt before loading the question at tid: the recorder, evaluator, stage
     * timer, pending reading start and media player are stopped, so the old question's timer and
     * delayed start cannot fire into the new one.
     */
    private void nexTTitle(int tid) {
        if (audioRecorder.getStatus() != AudioRecorder.Status.STATUS_NO_READY) {
            audioRecorder.stopRecord(mContext);
        }
        if (null != mIse) {
            mIse.destroy();
            mIse = null;
        }
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
        if (startReading != null) {
            mHandler2.removeCallbacks(startReading);
            startReading = null;
        }
        MediaManager.release();
        spokenTextInfo(stringList.get(tid));//获取题目以及文章
    }


    /**
     * 获取用户当前积分与vip到期时间
     */
    public void getUserIntegral() {

        Map<String, String> params = new HashMap<String, String>();
        params.put("uid", SharepUtils.getUserUSER_ID(this));
        params.put("key", SharepUtils.getUserUSER_KEY(this));
        Map<String, String> headers = new HashMap<String, String>();
        headers.put("APP-Key", "APP-Secret222");
        headers.put("APP-Secret", "APP-Secret111");
        String url = NetConfig.SPOKENTEST_RESIDUALTIMES;
        OkHttpUtils
                .get()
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
                        IntegralBean bean = gson.fromJson(response, IntegralBean.class);
                        int code = bean.getCode();
                        switch (code) {
                            case 2000://积分
                                vnum = bean.getData().getV();
                                // A positive expire_time shows the days and requests permission
                                // directly. Otherwise cur_count decides: a count above zero
                                // requests permission, while zero, a negative count or a value
                                // that is not a number shows the purchase label, hides the
                                // controls and opens the purchase dialog.
                                if (bean.getData().getExpire_time() <= 0) {
                                    tv_ealuation_top_center_title.setText(bean.getData().getCur_count() + "次");
                                    String cur_count = bean.getData().getCur_count();//几次
                                    integral = bean.getData().getIntegral();
                                    try {
                                        int num = Integer.parseInt(cur_count);
                                        if (num > 0) {
                                            checkPermission();//检测权限
                                            is_buy = false;
                                        } else {
                                            tv_ealuation_top_center_title.setText("购买评测包");
                                            tv_evaluation_bottom_title.setVisibility(View.INVISIBLE);
                                            tv_evaluation_bottom_time.setVisibility(View.INVISIBLE);
                                            iv_evaluation_status_4.setVisibility(View.INVISIBLE);
                                            is_buy = true;
                                            showPayDialog();
                                        }
                                    } catch (NumberFormatException e) {
                                        e.printStackTrace();
                                        tv_ealuation_top_center_title.setText("购买评测包");
                                        tv_evaluation_bottom_title.setVisibility(View.INVISIBLE);
                                        tv_evaluation_bottom_time.setVisibility(View.INVISIBLE);
                                        iv_evaluation_status_4.setVisibility(View.INVISIBLE);
                                        is_buy = true;
                                        showPayDialog();
                                    }

                                } else {
                                    is_buy = false;
                                    tv_ealuation_top_center_title.setText(bean.getData().getExpire_time() + "天");
                                    checkPermission();//检测权限
                                }
                                break;
                            // Code 2099 sends the user through HttpUtils.AgainLogin; other codes
                            // change nothing.
                            case 2099:
                                HttpUtils.AgainLogin();
                                break;
                        }
                    }
                });
    }

    /**
     * 扣除积分
     */
    public void Buyspokentest() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("uid", SharepUtils.getUserUSER_ID(this));
        params.put("key", SharepUtils.getUserUSER_KEY(this));
        params.put("v", vnum);
        Map<String, String> headers = new HashMap<String, String>();
        headers.put("APP-Key", "APP-Secret");
        String url = NetConfig.KouJiFen;

        OkHttpUtils
                .get()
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
                        IntegralBean bean = gson.fromJson(response, IntegralBean.class);
                        int code = bean.getCode();
                        String msg = bean.getMsg();
                        switch (code) {
                            case 2000://积分
                                vnum = bean.getData().getV();
                                if (bean.getData().getExpire_time() <= 0) {
                                    tv_ealuation_top_center_title.setText(bean.getData().getCur_count() + "次");
                                    String cur_count = bean.getData().getCur_count();//几次
                                    try {
                                        int num = Integer.parseInt(cur_count);
                                        if (num <= 0) {
                                            tv_ealuation_top_center_title.setText("购买评测包");
                                            tv_evaluation_bottom_title.setVisibility(View.INVISIBLE);
                                            tv_evaluation_bottom_time.setVisibility(View.INVISIBLE);
                                            iv_evaluation_status_4.setVisibility(View.INVISIBLE);
                                            is_buy = true;
                                        } else {
                                            is_buy = false;
                                        }
                                    } catch (NumberFormatException e) {
                                        e.printStackTrace();
                                        tv_ealuation_top_center_title.setText("购买评测包");
                                        tv_evaluation_bottom_title.setVisibility(View.INVISIBLE);
                                        tv_evaluation_bottom_time.setVisibility(View.INVISIBLE);
                                        iv_evaluation_status_4.setVisibility(View.INVISIBLE);
                                        is_buy = true;
                                    }

                                } else {
                                    is_buy = false;
                                    tv_ealuation_top_center_title.setText(bean.getData().getExpire_time() + "天");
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
     * 检测权限
     */
    public void checkPermission() {
        XXPermissions.with(this)
                .permission(Constant.AUDIO)
                .request(new OnPermissionCallback() {
                    @Override
                    public void onGranted(List<String> permissions, boolean all) {
                        if (all) {
                            DialogWhiteUtils.closeDialog(mDialog);//关闭等待对话框
                            tiMuShuoMing();//开始播放
                        }
                    }

                    @Override
                    public void onDenied(List<String> permissions, boolean never) {
                        DialogWhiteUtils.closeDialog(mDialog);
                        // A permanent denial offers the app's permission settings page; a plain
                        // denial only shows a toast, and in neither case do the stages start.
                        if (never) {
                            // 如果是被永久拒绝就跳转到应用权限系统设置页面
                            showSettingDialog(permissions);
                        } else {
                            Toast.makeText(Evaluation_6_Activity.this, "录音权限申请失败！", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    /**
     * 跳去设置权限
     *
     * @param permissions
     */
    private void showSettingDialog(final List<String> permissions) {
        // Reuses the purchase alert layout with confirm and cancel buttons; confirm opens the
        // XXPermissions settings page for the given permissions.
        final AlertDialog dialog = new AlertDialog.Builder(this)
                .setContentView(R.layout.payactivity_rechargealert)
                .setText(R.id.buyactivity_sure, "确定")
                .setText(R.id.buyactivity_cancel, "取消")
                .setText(R.id.buyactivity_sure_aler_tv1, "需要录音的权限")
                .show();
        dialog.setOnClickListener(R.id.buyactivity_sure, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                XXPermissions.startPermissionActivity(Evaluation_6_Activity.this, permissions);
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
     * 购买弹出
     */
    public void showPayDialog() {
        // tanchuang stops the dialog from reappearing after the user has chosen to buy, until a
        // click on the purchase title sets it again.
        if (!tanchuang) {
            return;
        }
        final android.app.AlertDialog myDialog = new android.app.AlertDialog.Builder(Evaluation_6_Activity.this).create();
        myDialog.show();
        myDialog.getWindow().setContentView(R.layout.payactivity_rechargealert);
        // Replaces the window's default background with an empty drawable behind the custom
        // layout.
        myDialog.getWindow().setBackgroundDrawable(new BitmapDrawable());
        TextView tv1 = (TextView) myDialog.getWindow().findViewById(R.id.buyactivity_sure_aler_tv1);
        TextView tv2 = (TextView) myDialog.getWindow().findViewById(R.id.buyactivity_sure);
        TextView tv3 = (TextView) myDialog.getWindow().findViewById(R.id.buyactivity_cancel);
        tv2.setText("购买");
        tv1.setText("请购买评测包");
        tv2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Evaluation_6_Activity.this, CepingvipListActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("integral", integral);
                bundle.putBoolean("is_buy", is_buy);
                intent.putExtras(bundle);
                startActivity(intent);
                // is_refresh makes onRestart reload the question after the user returns from the
                // purchase screen.
                is_refresh = true;
                tanchuang = false;
                myDialog.dismiss();
            }
        });
        tv3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                myDialog.dismiss();
            }
        });
    }

    /**
     * 语音评测回调
     */
    private EvaluatorListener mEvaluatorListener = new EvaluatorListener() {
        @Override
        public void onResult(EvaluatorResult result, boolean isLast) {
            // Only the last result of a session is used; partial results are ignored.
            if (isLast) {
                StringBuilder resultBuilder = new StringBuilder();
                resultBuilder.append(result.getResultString());
                if (!TextUtils.isEmpty(resultBuilder)) {
                    // 解析结果（题型不同，解析到的xml格式不同，所以解析需根据题型处理）
                    Result resultXml = new XmlResultParser().parse(resultBuilder.toString(), false);
                    // The deduction is sent on the first parsed final result of an answer.
                    if (buy_1){
                        Buyspokentest();//扣除积分
                        buy_1 = false;
                    }
                    // Keeps the best positive result: with scores 60, 75 and 70 for three texts,
                    // score1 ends at 75, max1 at 1, and text_score_1 holds the second result's
                    // detail text.
                    int score = Utils.SentenceScore(resultXml.toString());
                    if (score > score1) {
                        if (score > 0) {
                            max1 = num_1;
                            score1 = Utils.SentenceScore(resultXml.toString());
                            String resultString = resultXml.toString();//得到评测结果
                            // 截取从"单词评分："开始的部分
                            String text_score_24 = resultString.substring(resultString.substring(0, resultString.indexOf("单词评分：")).length(), resultString.length());
                            text_score_24 = text_score_24.replace("单词评分", "单词得分");
                            text_score_1 = text_score_24;
                        }
                    }

                    num_1++;
                    // Starting the next session from here runs the sessions one at a time; with
                    // three texts, results for indexes 0, 1 and 2 arrive in turn and num_1 ends at
                    // 3.
                    if (num_1 < listText_1.size()) {
                        Evaluation_score(listText_1.get(num_1));
                    }
                }
            }
        }

        @Override
        public void onError(SpeechError error) {
            // An error sets the score labels to zero directly; jieShuQuanbu rewrites them from
            // score1 when message 1 arrives.
            if (error != null) {
                LogU.Le(TAG, "error:" + error.getErrorCode() + "," + error.getErrorDescription());
                tv_evaluation_4_content_result_score.setText("本题得分: " + 0);
                tv_evaluation_4_content_result_content.setText("请正确表述");
            } else {
                Log.d(TAG, "evaluator over");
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
            // Logs only the length of each audio chunk.
            Log.e(TAG, "返回音频数据：" + data.length);

        }

        @Override
        public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {

        }
    };

}
