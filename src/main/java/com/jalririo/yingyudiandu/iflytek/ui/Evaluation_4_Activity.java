/*
 * Runs a timed read-aloud exercise. It fetches a list of passage ids, loads one passage and checks
 * the user's remaining evaluation quota. It then plays the instruction audio, counts down a
 * preparation period, records the user for a fixed answer time and sends the recorded file to the
 * SpeechEvaluator for scoring. One Timer drives every countdown, and timetype records which phase
 * its ticks belong to (1 instructions, 2 preparation, 4 recording), so pause, resume and the
 * status button all branch on it. On success the OkHttp callbacks chain getList, spokenTextInfo,
 * getUserIntegral and checkPermission in that order before tiMuShuoMing starts the audio; after a
 * score is shown, Buyspokentest reports the use and refreshes the remaining count.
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
import com.iflytek.cloud.ErrorCode;
import com.iflytek.cloud.EvaluatorListener;
import com.iflytek.cloud.EvaluatorResult;
import com.iflytek.cloud.SpeechConstant;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechEvaluator;
import com.umeng.analytics.MobclickAgent;
import com.jalririo.yingyudiandu.R;
import com.jalririo.yingyudiandu.base.BaseActivity;
import com.jalririo.yingyudiandu.bean.IntegralBean;
import com.jalririo.yingyudiandu.iflytek.bean.DuanwenLangDuDean;
import com.jalririo.yingyudiandu.iflytek.bean.EvaluationType;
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
import com.jalririo.yingyudiandu.utils.TimerUtil;
import com.jalririo.yingyudiandu.utils.ToastUtil;
import com.jalririo.yingyudiandu.utils.Util;
import com.jalririo.yingyudiandu.utils.constant.Constant;
import com.jalririo.yingyudiandu.utils.constant.NetConfig;
import com.jalririo.yingyudiandu.utils.cuntomview.DialogWhiteUtils;
import com.jalririo.yingyudiandu.utils.mdialog.AlertDialog;
import com.jalririo.yingyudiandu.utils.okhttp.OkHttpUtils;
import com.jalririo.yingyudiandu.utils.okhttp.builder.GetBuilder;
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

public class Evaluation_4_Activity extends BaseActivity implements View.OnClickListener {


    private static final String TAG = "Evaluation_4_Activity";
    private Toolbar toolbar;
    private TextView tv_evaluation_bottom_title;
    private TextView tv_evaluation_bottom_time;
    private ImageView iv_evaluation_status_4;
    private LinearLayout li_evaluation_video_shifan;
    private TextView tv_evaluation_4_content;
    private LinearLayout li_evaluation_score;
    private TextView tv_evaluation_4_content_result_content;
    private TextView tv_evaluation_4_content_result_score;
    private LinearLayout li_evaluation_video_mine;
    private RelativeLayout bottom1;
    private TextView tv_ealuation_top_header;
    private ImageView iv_evaluation_last;
    private ImageView iv_evaluation_again;
    private ImageView iv_evaluation_next;
    /**
     * Question-type settings read from shared preferences; only element 0 is used, for the
     * instruction text, the instruction audio and the read and answer durations.
     */
    private List<QuestionType.DataBean> questionlist2;

    private TextView tv_ealuation_top_dao;
    private RelativeLayout bottom2;
    /**
     * Defaults to "1" unless the launching intent supplies a type; it is sent as the type
     * parameter of the passage-list request.
     */
    private String type = "1";
    private String edition;
    private String grade;
    private String ceci;
    private String unit;
    private String title;
    /**
     * Passage ids in display order; Cpostion indexes it, and it stays null until the first list
     * response arrives.
     */
    private List<String> stringList;
    /**
     * Size of the passage list, shown as the denominator of the "n/total" counter.
     */
    private int totalList;
    /**
     * Zero-based; every label adds one, and the value is stored through setEvaluation_Num each
     * time a list or passage loads.
     */
    private int Cpostion = 0; //第几题

    /**
     * A new evaluator is created in kaiShiPinCe for each recording and destroyed in onPause,
     * onDestroy and nexTTitle. It is null before the first recording and after those teardowns,
     * hence the null checks around it.
     */
    private SpeechEvaluator mIse; // 语音评测对象
    private String result_level;
    private String language = "en_us";
    /**
     * Passed as ISE_CATEGORY in setParams.
     */
    private String category = "read_sentence";
    private TextView tv_evaluation_4_content_result_info;
    /**
     * The demo audio and text of the current passage, handed to the playback screen by the two
     * listen buttons.
     */
    private String context_audio;
    private String context_text;
    /**
     * Id of the passage on screen; MessageEventBus compares against it to avoid reloading the same
     * passage.
     */
    private String title_id;
    private TextView tv_ealuation_top_center_title;
    private int timetype = 0;//计时的状态 1 播放题目说明 2 准备倒计时 3 播放中 4 录音
    /**
     * Both hold the configured value plus one and are decremented in place by timer ticks;
     * spokenTextInfo resets them from questionlist2 before each passage.
     */
    private int read_time = 10; //准备时间
    private int answer_time = 10; //答题时间
    /**
     * Shared by the wait dialogs of spokenTextInfo and tiShiYin2; the handler, checkPermission,
     * onPause and onDestroy close whichever one is current.
     */
    private Dialog mDialog;

    private EvaluationPopWindow mPopwindow;
    private ImageView iv_ealuation_top_dao;
    private RelativeLayout li_ealuation_top_dao;
    private ScrollView sl_ealuation_3;
    /**
     * Points balance from the quota response, forwarded to the purchase screen.
     */
    private String integral = "0";
    /**
     * Value returned by the quota request, sent back as "v" when a use is deducted and replaced by
     * the deduction reply.
     */
    private String vnum;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_evaluation_4);
        // Keeps the display on while the countdowns and the recording run without touch input.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        Intent intent_two = getIntent();
        Bundle bundle = intent_two.getExtras();
        if (intent_two != null) {
            try {
                // Every extra is optional; a missing key leaves the field at its default, which is
                // "1" for type and null for the others.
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
            } catch (Exception e) {
            }
        }

        initView();
        // Needed for MessageEventBus to receive passage selections; onDestroy unregisters.
        EventBus.getDefault().register(this);
        audioRecorder = AudioRecorder.getInstance();
        questionlist2 = new ArrayList<>();
        // Replaces the empty list just created. Element 0 must exist, because the next two lines
        // index it without a check.
        questionlist2 = SharepUtils.getQuestionTypeList(this, "6");
        // The extra second lets the first timer tick, which fires immediately, show the configured
        // value: with an answer time of 10, answer_time starts at 11 and the first tick shows
        // 00:10.
        answer_time = questionlist2.get(0).getAnswer_time() + 1;
        read_time = questionlist2.get(0).getRead_time() + 1;
        // Starts the network chain that ends, on success, in the instruction audio.
        getList();
    }

    private void initView() {
        tv_ealuation_top_dao = findViewById(R.id.tv_ealuation_top_dao);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        // The title comes from the intent extras and may be null.
        toolbar.setTitle(title);
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tv_evaluation_bottom_title = findViewById(R.id.tv_evaluation_bottom_title);
        tv_evaluation_bottom_time = findViewById(R.id.tv_evaluation_bottom_time);
        iv_evaluation_status_4 = findViewById(R.id.iv_evaluation_status_4);
        li_evaluation_video_shifan = findViewById(R.id.li_evaluation_video_shifan);
        tv_evaluation_4_content = findViewById(R.id.tv_evaluation_4_content);
        li_evaluation_score = findViewById(R.id.li_evaluation_score);
        tv_evaluation_4_content_result_content = findViewById(R.id.tv_evaluation_4_content_result_content);
        tv_ealuation_top_header = findViewById(R.id.tv_ealuation_top_header);
        li_evaluation_video_mine = findViewById(R.id.li_evaluation_video_mine);
        tv_ealuation_top_center_title = findViewById(R.id.tv_ealuation_top_center_title);

        // The score panel stays hidden until the evaluation result arrives.
        li_evaluation_score.setVisibility(View.GONE);
        iv_evaluation_last = findViewById(R.id.iv_evaluation_last);
        iv_evaluation_again = findViewById(R.id.iv_evaluation_again);
        iv_evaluation_next = findViewById(R.id.iv_evaluation_next);
        tv_evaluation_4_content_result_score = findViewById(R.id.tv_evaluation_4_content_result_score);
        iv_ealuation_top_dao = findViewById(R.id.iv_ealuation_top_dao);
        li_ealuation_top_dao = findViewById(R.id.li_ealuation_top_dao);
        tv_evaluation_4_content_result_info = findViewById(R.id.tv_evaluation_4_content_result_info);
        sl_ealuation_3 = findViewById(R.id.sl_ealuation_3);
        bottom1 = findViewById(R.id.bottom);
        bottom2 = findViewById(R.id.bottom2);
        // Every control shares the onClick switch below.
        iv_evaluation_status_4.setOnClickListener(this);
        li_evaluation_video_shifan.setOnClickListener(this);
        li_evaluation_video_mine.setOnClickListener(this);
        iv_evaluation_last.setOnClickListener(this);
        iv_evaluation_again.setOnClickListener(this);
        iv_evaluation_next.setOnClickListener(this);
        tv_ealuation_top_center_title.setOnClickListener(this);
        li_ealuation_top_dao.setOnClickListener(this);
    }


    /**
     * 题目说明
     */

    public void tiMuShuoMing() {
        tv_evaluation_bottom_title.setText("题目说明");
        tv_evaluation_bottom_time.setText("");
        iv_evaluation_status_4.setVisibility(View.VISIBLE);
        tv_evaluation_bottom_title.setVisibility(View.VISIBLE);
        // The pause icon is shown while audio plays, so a tap reaches the playback-toggle branch
        // of onClick.
        iv_evaluation_status_4.setImageResource(R.drawable.iv_evaluation_pause);


        // Phase 1 ticks start only in onPrepared, after the player is ready, so the elapsed/total
        // label reads a prepared player.
        MediaManager.playSound(questionlist2.get(0).getTitle_audio(), new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                // Stops the phase-1 elapsed-time ticks before the two-second gap.
                if (mTimer != null) {
                    mTimer.cancel();
                    mTimer = null;
                }
                // Posted two seconds later, leaving a pause between the instructions and the
                // preparation countdown.
                startReading = new Runnable() {
                    @Override
                    public void run() {
                        // Clearing the field marks the delayed step as done, so onPause and
                        // onRestart no longer remove or repost it.
                        startReading = null;
                        tv_evaluation_bottom_title.setText("熟悉短文");
                        tv_evaluation_bottom_time.setText("00:00");
                        // Starts the preparation countdown from read_time.
                        timeUtils(2);
                    }
                };
                mHandler2.postDelayed(startReading, 2000);
            }
        }, new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
                //准备好的监听事件中 开始进度条
                timeUtils(1);
                MediaManager.start();
                tv_evaluation_bottom_time.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Hides the clock, plays a start cue from assets, and begins recording only when the cue
     * finishes.
     */
    public void tiShiYin1() {
        tv_evaluation_bottom_title.setText("开始录音");
        tv_evaluation_bottom_time.setVisibility(View.GONE);

        MediaManager.playAssetsSound("kaishiluyin.mp3", this, new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                kaiShiPinCe();
            }
        });

    }

    public void kaiShiPinCe() {
        tv_evaluation_bottom_time.setVisibility(View.VISIBLE);
        // Starts the recording countdown; updateUIText ends the round when answer_time reaches
        // zero.
        timeUtils(4);
        GlideTry.glideTry(mContext, R.drawable.iv_evluation_gif_4, iv_evaluation_status_4);
        // A new recording into the file named duanwenlangdu starts only when the recorder is idle;
        // otherwise the recording in progress is stopped.
        if (audioRecorder.getStatus() == AudioRecorder.Status.STATUS_NO_READY) {
            audioRecorder.createDefaultAudio("duanwenlangdu");
            audioRecorder.startRecord(null, mContext);
        } else {
            audioRecorder.stopRecord(mContext);
        }
        // Each round builds its own evaluator and configures it before jieShudati starts
        // evaluating.
        mIse = SpeechEvaluator.createEvaluator(this, null);
        setParams();
        // Resets the tick counter so the dot animation starts at one dot.
        time = 0;
    }

    /**
     * Plays an end cue. When it finishes, a wait dialog opens and message 1 is posted three
     * seconds later to reveal the result panel; that delay is fixed and does not wait for the
     * evaluator's answer.
     */
    public void tiShiYin2() {
        tv_evaluation_bottom_title.setText("停止录音");
        tv_evaluation_bottom_time.setVisibility(View.GONE);
        MediaManager.playAssetsSound("jieshuluyin.mp3", this, new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                tv_evaluation_bottom_title.setText("正在评测，请稍候...");
                mDialog = DialogWhiteUtils.showWaitDialog2(Evaluation_4_Activity.this, true, false);
                int time = 3;
                mHandler2.sendEmptyMessageDelayed(1, time * 1000);
            }
        });
    }

    private Timer mTimer;
    private TimerTask mTimerTask;
    private Runnable startReading;

    /**
     * Cancels any running timer first, so at most one schedule ticks. The TimerTask runs on a
     * background thread, which is why each tick hands updateUIText to the UI thread through
     * runOnUiThread.
     */
    public void timeUtils(final int type) {
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }

        mTimer = new Timer();
        mTimerTask = new TimerTask() {
            Runnable updateUI = new Runnable() {
                public void run() {
                    updateUIText(type);
                }
            };
            public void run() {
                runOnUiThread(updateUI);
            }
        };
        // 以后每次相隔 1s
        mTimer.schedule(mTimerTask, 0, 1000);
    }


    /**
     * True while the user or onPause has paused the current phase; the status button uses it to
     * decide between pausing and resuming.
     */
    private Boolean zanting = false;
    /**
     * When true, onRestart reloads the passage list instead of resuming.
     */
    private Boolean is_refresh = false;
    /**
     * Gates the automatic purchase prompt; it turns false once the user goes to buy and true again
     * when the header title opens the purchase screen.
     */
    private Boolean tanchuang = true;

    public void updateUIText(int calculation) {
        // Each tick records its phase, so pause and resume logic knows which countdown was
        // running.
        timetype = calculation;

        switch (calculation) {
            case 1:
                //播放题目说明的时候
                tv_evaluation_bottom_time.setVisibility(View.VISIBLE);
                // Shows elapsed/total of the instruction audio, as reported by MediaManager.
                tv_evaluation_bottom_time.setText(TimerUtil.Time_mm_ss(MediaManager.getCuTime())+ "/"+TimerUtil.Time_mm_ss(MediaManager.getTotalTime()));
                break;
            case 2:
                //准备问答录音的时候
                read_time--;
                if (read_time < 0) {
                    if (mTimer != null) {
                        mTimer.cancel();
                        mTimer = null;
                    }
                    tiShiYin1();
                } else {
                    tv_evaluation_bottom_time.setText(TimerUtil.Time_mm_ss(read_time));
                }
                break;
            case 3:
                // 问答试听 或者播放的时候的 用到MediaManager播放中
                tv_evaluation_bottom_time.setText(TimerUtil.Time_mm_ss(MediaManager.getCuTime()));
                break;
            case 4:
                //计算录音时间计数的时候的
                answer_time--;
                time++;
                if(time%3 == 1){
                    tv_evaluation_bottom_title.setText("录音中 .");
                }else if(time%3 == 2) {
                    tv_evaluation_bottom_title.setText("录音中 ..");
                }else if(time%3 == 0) {
                    tv_evaluation_bottom_title.setText("录音中 ...");
                }
                tv_evaluation_bottom_time.setText(TimerUtil.Time_mm_ss(answer_time));
                // At zero the timer is cancelled and the round ends, the same way as when the user
                // taps stop.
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
     * Stops the recorder, plays the end cue, then starts evaluation and streams the recorded WAV
     * file into it. The order matters: the file is read only after recording has stopped.
     */
    public void jieShudati() {
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
        audioRecorder.stopRecord(mContext);
        iv_evaluation_status_4.setVisibility(View.INVISIBLE);
        iv_evaluation_status_4.setImageResource(R.drawable.iv_evaluation_pause);
        tiShiYin2();
        // The reference text is the passage shown on screen, prefixed by a "[content]" line.
        String result = "[content]" + "\n"
                + tv_evaluation_4_content.getText().toString();
        int ret = mIse.startEvaluating(result, null, mEvaluatorListener);
        // On a non-success code only the code is shown in a toast, and no audio is written.
        if (ret != ErrorCode.SUCCESS) {
            ToastUtil.showShort(this, "识别失败,错误码：" + ret);
        } else {
            // The same path the recorder wrote to and the "my recording" button plays back.
            byte[] audioData = FucUtil.readAudioMp3File(this, mContext.getExternalFilesDir(null).getPath() + "/beisu100/wav/" + "duanwenlangdu" + ".wav");
            // If the file cannot be read, nothing is written to the evaluator.
            if (null != audioData) {
                try {
                    // t.sleep is the static Thread.sleep, so the calling thread pauses for one
                    // second before the audio is written.
                    Thread t = new Thread();
                    t.sleep(1000);
                } catch (InterruptedException e) {
                }
                //开始写入音频数据，同时开始评测
                mIse.writeAudio(audioData, 0, audioData.length);
                //写入音频结束，音频流方式必须调用
                mIse.stopEvaluating();
            }
        }
    }

    //参数设置
    private void setParams() {
        //设置评测语言
        language = "en_us";
        //设置结果等级
        result_level = "complete";
        // VAD is off and the speech timeout is -1, so the evaluator does not cut the passage
        // short. The audio source of -1 matches jieShudati, which feeds the file through
        // writeAudio and then calls stopEvaluating.
        mIse.setParameter(SpeechConstant.LANGUAGE, language);
        mIse.setParameter(SpeechConstant.ISE_CATEGORY, category);
        mIse.setParameter(SpeechConstant.TEXT_ENCODING, "utf-8");
        mIse.setParameter(SpeechConstant.VAD_ENABLE, "0");
        mIse.setParameter(SpeechConstant.KEY_SPEECH_TIMEOUT, "-1");
        mIse.setParameter(SpeechConstant.RESULT_LEVEL, result_level);
        mIse.setParameter(SpeechConstant.AUDIO_SOURCE, "-1");
    }


    /**
     * Singleton recorder shared by the recording, pause and passage-switch paths; its status
     * decides whether a stop is needed.
     */
    AudioRecorder audioRecorder;


    /**
     * Loads one passage by id and resets the screen to its pre-answer state. A wait dialog opens
     * and message 2 closes it after three seconds, whether or not the response has arrived.
     */
    public void spokenTextInfo(final String Bid) {
        if (!isFinishing()) {
            // Skips the dialog while the activity is finishing, so no window is attached to a
            // closing activity.
            mDialog = DialogWhiteUtils.showWaitDialog2(this, true, false);
            int time = 3;
            mHandler2.sendEmptyMessageDelayed(2, time * 1000);
        }
        // Resets both countdowns for the new passage, so a previous round's partial countdown does
        // not carry over.
        answer_time = questionlist2.get(0).getAnswer_time() + 1;
        read_time = questionlist2.get(0).getRead_time() + 1;
        tv_evaluation_bottom_title.setText("题目说明");
        bottom2.setVisibility(View.INVISIBLE); // 隐藏底部
        bottom1.setVisibility(View.VISIBLE);
        li_evaluation_score.setVisibility(View.GONE);

        Map<String, String> params = new HashMap<>();
        params.put("uid", SharepUtils.getUserUSER_ID(this));
        params.put("key", SharepUtils.getUserUSER_KEY(this));
        params.put("id", Bid);

        Map<String, String> headers = new HashMap<>();
        headers.put("APP-Key", "APP-Secret");
        headers.put("APP-Secret", "APP-Secret");
        String url = NetConfig.JKCOMMON_SPOKENTEXTINFO;
        ((GetBuilder) OkHttpUtils
                .get()
                .url(url))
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
                        // A late response after the activity has begun finishing is ignored.
                        if (isFinishing()) {
                            return;
                        }
                        // An unparseable body is treated like a network failure and only shows the
                        // toast.
                        DuanwenLangDuDean bean = HttpUtils.fromJson(response, DuanwenLangDuDean.class);
                        if (bean == null) {
                            onError(null, null, id);
                            return;
                        }
                        // Code 0 fills the passage; code 2 is silently ignored; any other code
                        // shows the server message.
                        switch (bean.getCode()) {
                            case 0:
                                tv_ealuation_top_header.setText((Cpostion + 1) + "、" + questionlist2.get(0).getTitle_text());
                                title_id = Bid;
                                tv_ealuation_top_dao.setText((Cpostion + 1) + "/" + totalList);
                                SharepUtils.setEvaluation_Num(Evaluation_4_Activity.this, Cpostion);
                                tv_evaluation_4_content.setText(bean.getData().getContext_text());
                                context_audio = bean.getData().getContext_audio();
                                context_text = bean.getData().getContext_text();
                                //已登录则查询剩余次数，有次数就开始
                                if (SharepUtils.isLogin2(Evaluation_4_Activity.this).equals("999")) {
                                    is_refresh = false;
                                    tv_ealuation_top_center_title.setVisibility(View.VISIBLE);
                                    getUserIntegral();
                                } else {
                                    // For a guest, is_refresh makes onRestart reload everything
                                    // once the user comes back from the login flow, and the
                                    // controls stay hidden meanwhile.
                                    is_refresh = true;
                                    Util.IsLogin(Evaluation_4_Activity.this);
                                    tv_ealuation_top_center_title.setVisibility(View.INVISIBLE);
                                    tv_evaluation_bottom_title.setVisibility(View.INVISIBLE);
                                    tv_evaluation_bottom_time.setVisibility(View.INVISIBLE);
                                    iv_evaluation_status_4.setVisibility(View.INVISIBLE);
                                }
                                break;
                            case 2:

                                break;
                            default:
                                ToastUtil.showShort(Evaluation_4_Activity.this, bean.getMsg());
                                break;
                        }


                    }
                });
    }

    /**
     * Tick counter for the recording-dot animation; kaiShiPinCe resets it.
     */
    private int time = 0;


    @Override
    public void onResume() {
        super.onResume();
        // Analytics page tracking, paired with onPageEnd in onPause.
        MobclickAgent.onPageStart("听后选择");
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("听后选择");
        MobclickAgent.onPause(this);
        // A recording interrupted by leaving the screen is abandoned; is_refresh makes onRestart
        // reload the passage instead of resuming.
        if (audioRecorder.getStatus() != AudioRecorder.Status.STATUS_NO_READY) {
            audioRecorder.stopRecord(mContext);
            is_refresh = true;
        }
        if (mIse != null && mIse.isEvaluating()) {
            mIse.stopEvaluating();
        }
        // Paused playback sets likai, so onRestart restarts both the player and the timer of the
        // phase recorded in timetype.
        if (MediaManager.isplaying()) {
            MediaManager.pause();
            zanting = true;
            likai = true;
        }
        // The wait before the preparation countdown is posted again by onRestart.
        if (startReading != null) {
            mHandler2.removeCallbacks(startReading);
        }
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
        // A preparation countdown is left paused with the play icon. Since likai stays false and
        // startReading is null, onRestart does nothing, and the user resumes with the status
        // button, which continues from the stored read_time.
        if (timetype == 2) {
            zanting = true;
            iv_evaluation_status_4.setImageResource(R.drawable.iv_evaluation_play);
        }
        DialogWhiteUtils.closeDialog(mDialog);
        // Any evaluator is released here, so a later stop tap in phase 4 finds it null and is
        // ignored.
        if (mIse != null) {
            mIse.destroy();
            mIse = null;
        }

    }

    /**
     * True when onPause interrupted media playback, which onRestart then resumes.
     */
    private Boolean likai = false;

    @Override
    protected void onRestart() {
        super.onRestart();
        // Checks run in priority order: a reload beats resuming playback, which beats reposting
        // the pending two-second step.
        if (is_refresh) {
            getList();
            is_refresh = false;
        } else if (likai) {
            timeUtils(timetype);
            MediaManager.start();
            likai = false;
        } else if (startReading != null) {
            mHandler2.postDelayed(startReading, 2000);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        MediaManager.pause();
        MediaManager.release();
        if (mIse != null) {
            mIse.destroy();
            mIse = null;
        }
        // Drops pending handler messages and the startReading runnable, so nothing touches views
        // after destruction.
        mHandler2.removeCallbacksAndMessages(null);
        DialogWhiteUtils.closeDialog(mDialog);
        // Paired with the registration in onCreate.
        EventBus.getDefault().removeStickyEvent(this);
        EventBus.getDefault().unregister(this);
    }
    private static final int REQUEST_CODE_SETTING = 300;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_evaluation_status_4:
                //停止 播放 准备
                if (timetype == 4) {
                    // Without an evaluator, for example after onPause destroyed it, the tap does
                    // nothing.
                    if (mIse == null) {
                        break;
                    }
                    if (mIse.isEvaluating()) {
                        mIse.stopEvaluating();
                    }
                    iv_evaluation_status_4.setImageResource(R.drawable.iv_evaluation_pause);
                    jieShudati();
                }
                else if (timetype == 2) {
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
                        if (timetype != 2) {
                            MediaManager.start();
                        }
                    }
                }
                break;
            case R.id.li_evaluation_video_shifan:
                // Opens the playback screen with the passage's demo audio and text.
                Intent intent_three = new Intent(this, Evaluation_4_video_Activity.class);
                Bundle ceping_vip_buy_b3 = new Bundle();
                ceping_vip_buy_b3.putString("context_audio", context_audio);
                ceping_vip_buy_b3.putString("context_text", context_text);
                ceping_vip_buy_b3.putString("title", "示范读音");
                intent_three.putExtras(ceping_vip_buy_b3);
                startActivity(intent_three);

                break;
            case R.id.li_evaluation_video_mine:
                Intent intent_three2 = new Intent(this, Evaluation_4_video_Activity.class);
                Bundle ceping_vip_buy_b32 = new Bundle();
                // Plays back the user's own recording from the path jieShudati reads.
                ceping_vip_buy_b32.putString("context_audio", mContext.getExternalFilesDir(null).getPath() + "/beisu100/wav/" + "duanwenlangdu" + ".wav");
                ceping_vip_buy_b32.putString("context_text", context_text);
                ceping_vip_buy_b32.putString("title", "我的读音");
                intent_three2.putExtras(ceping_vip_buy_b32);
                startActivity(intent_three2);
                break;
            case R.id.iv_evaluation_again:
                // Reloads the current passage from scratch and scrolls the content back to the
                // top.
                nexTTitle(Cpostion);
                sl_ealuation_3.scrollTo(0, 0);
                break;
            case R.id.iv_evaluation_last:
                // Moves back only when not at index 0; otherwise it only shows a toast.
                if (Cpostion < 1) {
                    ToastUtil.showShort(this, "已经是第一题了");
                } else {
                    Cpostion = Cpostion - 1;
                    nexTTitle(Cpostion);
                }
                break;
            case R.id.iv_evaluation_next:
                // Moves forward only while a further id exists in stringList.
                if (Cpostion >= (stringList.size() - 1)) {
                    ToastUtil.showShort(this, "已经是最后一题了");
                } else {
                    Cpostion = Cpostion + 1;
                    nexTTitle(Cpostion);
                }
                break;
            case R.id.tv_ealuation_top_center_title:
                if (SharepUtils.isLogin2(this).equals("999")) {
                    // The header title opens the purchase screen only when the quota check found
                    // no remaining uses.
                    if (is_buy) {
                        tanchuang = true;
                        Intent intent3 = new Intent(this, CepingvipListActivity.class);
                        Bundle ceping_vip_buy_b = new Bundle();
                        ceping_vip_buy_b.putString("integral", integral);
                        ceping_vip_buy_b.putBoolean("is_buy", is_buy);
                        intent3.putExtras(ceping_vip_buy_b);
                        startActivity(intent3);
                    }
                } else {
                    HttpUtils.AgainLogin();
                }
                break;
            case R.id.li_ealuation_top_dao:
                // Ignores rapid repeat taps and taps before the passage list has loaded.
                if (!Util.isFastClick() || stringList == null)
                    return;
                iv_ealuation_top_dao.setImageDrawable(getResources().getDrawable(R.drawable.iv_evaluation_zhankai));
                // The popup is sized from the passage count.
                mPopwindow = new EvaluationPopWindow(this, stringList.size());
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                    mPopwindow.showAsDropDown(v);
                } else {
                    mPopwindow.showAsDropDown(v, 0, 0);
                }

                // Restores the icon and the window alpha when the popup closes.
                mPopwindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        iv_ealuation_top_dao.setImageDrawable(getResources().getDrawable(R.drawable.iv_evaluation_zhankai));
                        mPopwindow.backgroundAlpha(Evaluation_4_Activity.this, 1f);
                    }
                });
                break;
        }
    }


    /**
     * 根据id版本获取对应题目
     */
    public void getList() {
        // Resets the bottom area to the pre-answer controls and hides the score panel while the
        // list loads.
        bottom2.setVisibility(View.INVISIBLE); // 隐藏底部
        bottom1.setVisibility(View.VISIBLE);
        li_evaluation_score.setVisibility(View.INVISIBLE);
        Map<String, String> params = new HashMap<>();
        params.put("uid", SharepUtils.getUserUSER_ID(this));
        params.put("key", SharepUtils.getUserUSER_KEY(this));
        params.put("grade", grade);
        params.put("edition", edition);
        params.put("ceci", ceci);
        params.put("unit", unit);
        params.put("type", type);
        Map<String, String> headers = new HashMap<>();
        headers.put("APP-Key", "APP-Secret");
        headers.put("APP-Secret", "APP-Secret");
        String url = NetConfig.JKCOMMON_TITOPLIST;
        ((GetBuilder) OkHttpUtils
                .get()
                .url(url))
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
                        EvaluationType bean = HttpUtils.fromJson(response, EvaluationType.class);
                        if (bean == null) {
                            onError(null, null, id);
                            return;
                        }
                        switch (bean.getCode()) {
                            case 0:
                                // The response list replaces the placeholder immediately; Cpostion
                                // is kept, so a reload after onRestart returns to the same
                                // passage.
                                stringList = new ArrayList<String>();
                                stringList = bean.getData();
                                title_id = stringList.get(Cpostion);
                                SharepUtils.setEvaluation_Num(Evaluation_4_Activity.this, Cpostion);
                                totalList = bean.getData().size();
                                tv_ealuation_top_dao.setText((Cpostion + 1) + "/" + totalList);
                                // Loads the passage at the current position, continuing the
                                // startup chain.
                                spokenTextInfo(title_id);
                                break;
                            default:
                                ToastUtil.showShort(Evaluation_4_Activity.this, bean.getMsg());
                                break;
                        }
                    }
                });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void MessageEventBus(final MessageInfo info) {
        if ("0".equals(info.getContent())) {
            if (!title_id.equals(stringList.get(info.getSendState()))) {
                Cpostion = info.getSendState();
                nexTTitle(Cpostion);
            }
        }
    }

    /**
     * Created while the activity is constructed on the main thread, so handleMessage runs there
     * and can touch views.
     */
    private Handler mHandler2 = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            super.handleMessage(msg);
            switch (msg.what) {
                // Message 1 closes the wait dialog and swaps to the result area with the score
                // panel.
                case 1:
                    DialogWhiteUtils.closeDialog(mDialog);
                    bottom2.setVisibility(View.VISIBLE);
                    bottom1.setVisibility(View.INVISIBLE);
                    li_evaluation_score.setVisibility(View.VISIBLE);
                    break;
                // Message 2 only closes the passage-loading wait dialog.
                case 2:
                    DialogWhiteUtils.closeDialog(mDialog);
                    break;
            }
        }
    };


    /**
     * The parameter shadows the field; callers update Cpostion first. It stops recording,
     * evaluation, the timer, any pending two-second step and the player, so none of them continues
     * into the new passage before it loads.
     */
    private void nexTTitle(int Cpostion) {
        if (audioRecorder.getStatus() != AudioRecorder.Status.STATUS_NO_READY) {
            audioRecorder.stopRecord(mContext);
        }
        if (mIse != null) {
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
        // spokenTextInfo restarts the quota check and, through it, the whole exercise flow for the
        // chosen id.
        spokenTextInfo(stringList.get(Cpostion));
    }


    private EvaluatorListener mEvaluatorListener = new EvaluatorListener() {
        @Override
        public void onResult(EvaluatorResult result, boolean isLast) {
            // Only the final callback carries the full result, so partial ones are ignored.
            if (isLast) {
                StringBuilder builder = new StringBuilder();
                builder.append(result.getResultString());

                if (!TextUtils.isEmpty(builder)) {
                    Result log_yy_ise = new XmlResultParser().parse(builder.toString(), false);
                    // A sentence score above zero counts as a valid reading; otherwise the
                    // zero-score message is shown.
                    if (Utils.SentenceScore(log_yy_ise.toString()) > 0) {
                        String num2 = log_yy_ise.toString();

                        // Keeps the text from the per-word score label to the end and relabels it
                        // before formatting it for display.
                        String num = num2.substring(num2.indexOf("单词评分："), num2.length());
                        num = num.replace("单词评分", "单词得分");
                        DecimalFormat df = new DecimalFormat("#.#");
                        // Scales the score by 0.04 and formats it to one decimal place: a sentence
                        // score of 87 gives 3.48, shown as 3.5; a score of 75 gives 3.0, shown as
                        // 3.
                        String a2 = df.format(Utils.SentenceScore(log_yy_ise.toString()) * 0.04);
                        tv_evaluation_4_content_result_score.setText("本题得分: " + a2);
                        // When the parsed text contains the omission marker 漏读, an extra notice is
                        // shown.
                        if (num2.contains("漏读")) {
                            tv_evaluation_4_content_result_info.setText("系统检测到（漏读）");
                            tv_evaluation_4_content_result_info.setVisibility(View.VISIBLE);
                        } else {
                            tv_evaluation_4_content_result_info.setVisibility(View.GONE);
                        }
                        tv_evaluation_4_content_result_content.setText(Utils.Sentence3(num));
                        // Scrolling is posted so it runs after the new result text has been laid
                        // out.
                        sl_ealuation_3.post(new Runnable() {
                            public void run() {
                                sl_ealuation_3.fullScroll(ScrollView.FOCUS_DOWN);
                            }
                        });
                    } else {
                        tv_evaluation_4_content_result_score.setText("本题得分: 0");
                        tv_evaluation_4_content_result_content.setText("请正确朗读");
                        tv_evaluation_4_content_result_info.setVisibility(View.GONE);
                    }
                    // Runs after both branches, so a non-empty final result always triggers a
                    // deduction, even when the score is zero.
                    Buyspokentest();
                }
            }
        }

        @Override
        public void onError(SpeechError error) {
            // An error resets the displayed result to zero; a null error is only logged.
            if (error != null) {
                tv_evaluation_4_content_result_score.setText("本题得分: 0");
                tv_evaluation_4_content_result_content.setText("请正确朗读");
            } else {
                Log.d(TAG, "evaluator over");
            }
        }

        @Override
        public void onBeginOfSpeech() {
            //开始录音
            Log.e(TAG, "evaluator begin");
        }

        @Override
        public void onEndOfSpeech() {
            //停止录音
            Log.e(TAG, "evaluator stoped");
        }

        @Override
        public void onVolumeChanged(int volume, byte[] data) {
            Log.e(TAG, "返回音频数据：" + data.length);
        }

        @Override
        public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {
        }

    };


    /**
     * Requests the remaining quota. Code 2000 updates the header and either asks for the recording
     * permission or shows the purchase prompt; code 2099 forces a new login; other codes are
     * ignored.
     */
    public void getUserIntegral() {
        Map<String, String> params = new HashMap<>();
        params.put("uid", SharepUtils.getUserUSER_ID(Evaluation_4_Activity.this));
        params.put("key", SharepUtils.getUserUSER_KEY(Evaluation_4_Activity.this));
        Map<String, String> headers = new HashMap<>();
        headers.put("APP-Key", "APP-Secret222");
        headers.put("APP-Secret", "APP-Secret111");
        String url = NetConfig.SPOKENTEST_RESIDUALTIMES;
        ((GetBuilder) OkHttpUtils
                .get()
                .url(url))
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
                        switch (bean.getCode()) {
                            case 2000:
                                vnum = bean.getData().getV();
                                // A positive expire_time means a time-based plan: the days are
                                // shown and the exercise proceeds without a count check.
                                if (bean.getData().getExpire_time() > 0) {
                                    is_buy = false;
                                    tv_ealuation_top_center_title.setText(bean.getData().getExpire_time() + "天");
                                    checkPermission();
                                } else {
                                    tv_ealuation_top_center_title.setText(bean.getData().getCur_count() + "次");
                                    String num = bean.getData().getCur_count();
                                    integral = bean.getData().getIntegral();
                                    // A count that is not a number stays 0 and so leads to the
                                    // purchase prompt.
                                    int intNum = 0;

                                    try {
                                        intNum = Integer.parseInt(num);
                                    } catch (NumberFormatException e) {
                                        e.printStackTrace();
                                    }
                                    // Any remaining use allows the exercise to start; at zero the
                                    // controls are hidden and the payment dialog is offered.
                                    if (intNum > 0) {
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

                                }
                                break;
                            case 2099:
                                HttpUtils.AgainLogin();
                                break;
                        }
                    }
                });
    }

    private Boolean is_buy = false;

    /**
     * Reports one completed evaluation with the last vnum and refreshes the header from the reply.
     * Unlike getUserIntegral, reaching zero only hides the controls and sets is_buy, without
     * opening the payment dialog.
     */
    public void Buyspokentest() {
        Map<String, String> params = new HashMap<>();
        params.put("uid", SharepUtils.getUserUSER_ID(this));
        params.put("key", SharepUtils.getUserUSER_KEY(this));
        params.put("v", vnum);
        Map<String, String> headers = new HashMap<>();
        headers.put("APP-Key", "APP-Secret");
        String url = NetConfig.KouJiFen;
        ((GetBuilder) OkHttpUtils
                .get()
                .url(url))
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
                        switch (bean.getCode()) {
                            case 2000:
                                vnum = bean.getData().getV();
                                if (bean.getData().getExpire_time() > 0) {
                                    is_buy = false;
                                    tv_ealuation_top_center_title.setText(bean.getData().getExpire_time() + "天");
                                } else {
                                    tv_ealuation_top_center_title.setText(bean.getData().getCur_count() + "次");
                                    String num = bean.getData().getCur_count();
                                    int intNum = 0;

                                    try {
                                        intNum = Integer.parseInt(num);
                                    } catch (NumberFormatException e) {
                                        e.printStackTrace();
                                    }
                                    // At zero uses left the header turns into the purchase entry,
                                    // which onClick opens because is_buy is now true.
                                    if (intNum > 0) {
                                        is_buy = false;
                                    } else {
                                        tv_ealuation_top_center_title.setText("购买评测包");
                                        tv_evaluation_bottom_title.setVisibility(View.INVISIBLE);
                                        tv_evaluation_bottom_time.setVisibility(View.INVISIBLE);
                                        iv_evaluation_status_4.setVisibility(View.INVISIBLE);
                                        is_buy = true;
                                    }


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
     * Requests the recording permission. The instruction audio starts only when every requested
     * permission is granted.
     */
    public void checkPermission() {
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
                        // A permanent denial leads to the system settings page through
                        // showSettingDialog; a normal denial shows only a toast.
                        if (never) {
                            showSettingDialog(permissions);
                        } else {
                            Toast.makeText(Evaluation_4_Activity.this, "录音权限申请失败！", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    /**
     * Offers to open the app's permission settings for the denied permissions; cancel just closes
     * the dialog.
     */
    private void showSettingDialog(final List<String> permissions) {
        AlertDialog dialog1 = new AlertDialog.Builder(this)
                .setContentView(R.layout.payactivity_rechargealert)
                .setText(R.id.buyactivity_sure, "确定")
                .setText(R.id.buyactivity_cancel, "取消")
                .setText(R.id.buyactivity_sure_aler_tv1, "需要录音的权限")
                .show();

        dialog1.setOnClickListener(R.id.buyactivity_sure, new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                XXPermissions.startPermissionActivity(Evaluation_4_Activity.this, permissions);

                dialog1.dismiss();
            }
        });
        dialog1.setOnClickListener(R.id.buyactivity_cancel, new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dialog1.dismiss();
            }
        });
    }

    public void showPayDialog() {
        // Skips the prompt once the user has already gone to the purchase screen.
        if (!tanchuang) {
            return;
        }
        final android.app.AlertDialog myDialog = new android.app.AlertDialog.Builder(this).create();
        myDialog.show();
        myDialog.getWindow().setContentView(R.layout.payactivity_rechargealert);
        // An empty BitmapDrawable makes the window background transparent, so only the custom
        // layout is visible.
        myDialog.getWindow().setBackgroundDrawable(new BitmapDrawable());
        TextView alert_tv = (TextView) myDialog
                .getWindow().findViewById(R.id.buyactivity_sure_aler_tv1);
        TextView alert_sure = (TextView) myDialog
                .getWindow().findViewById(R.id.buyactivity_sure);
        TextView alert_cancel = (TextView) myDialog
                .getWindow().findViewById(R.id.buyactivity_cancel);
        alert_sure.setText("购买");
        alert_tv.setText("请购买评测包");

        alert_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent3 = new Intent(Evaluation_4_Activity.this, CepingvipListActivity.class);
                Bundle ceping_vip_buy_b = new Bundle();
                ceping_vip_buy_b.putString("integral", integral);
                ceping_vip_buy_b.putBoolean("is_buy", is_buy);
                intent3.putExtras(ceping_vip_buy_b);
                startActivity(intent3);
                // is_refresh makes onRestart reload the passage and quota after the purchase
                // screen closes, and tanchuang stops the prompt from reopening on that reload.
                is_refresh = true;
                tanchuang = false;
                myDialog.dismiss();
            }
        });
        alert_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                myDialog.dismiss();
            }
        });
    }

}
