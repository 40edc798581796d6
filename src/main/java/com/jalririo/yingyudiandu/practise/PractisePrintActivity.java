/*
 * Fetches a practice question list and turns it into A4-proportioned page images, which are shown
 * in a list and can be printed as a PDF or saved to the gallery. The flow is onCreate, then
 * getPractiseList, then initPage, which starts the answer renders (dealAnswers) and then the
 * question renders (dealQuestion). Each question and each answer option is drawn offscreen into a
 * TextView and snapshotted as a bitmap once it has been laid out. Completion counters shared
 * across these asynchronous callbacks decide when every render is done, and at that point
 * dealPageInfo packs the bitmaps into pages, adds margins, page numbers and a QR watermark, and
 * fills printBitmapList. dataList, the counters and printBitmapList are shared state, and most
 * sizes come from the screen width computed once in initPrintParamSize.
 */
package com.jalririo.yingyudiandu.practise;

import android.animation.ValueAnimator;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.print.PrintAttributes;
import android.print.PrintManager;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.util.Base64;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;
import com.jalririo.yingyudiandu.R;
import com.jalririo.yingyudiandu.base.MyApplication;
import com.jalririo.yingyudiandu.base.ShareBaseActivity;
import com.jalririo.yingyudiandu.base.multistate.MultiStatePageManager;
import com.jalririo.yingyudiandu.bean.GetHostBean;
import com.jalririo.yingyudiandu.practise.adapter.PrintImageAdapter;
import com.jalririo.yingyudiandu.practise.bean.PractiseListBean;
import com.jalririo.yingyudiandu.practise.bean.PrintBean;
import com.jalririo.yingyudiandu.practise.manager.SpansManager;
import com.jalririo.yingyudiandu.practise.span.LabelSpan;
import com.jalririo.yingyudiandu.practise.util.PdfDocumentAdapter;
import com.jalririo.yingyudiandu.practise.util.PractiseUtils;
import com.jalririo.yingyudiandu.utils.ACache;
import com.jalririo.yingyudiandu.utils.ConnectNet;
import com.jalririo.yingyudiandu.utils.DisplayUtil;
import com.jalririo.yingyudiandu.utils.FileUtils;
import com.jalririo.yingyudiandu.utils.PhotoUtils;
import com.jalririo.yingyudiandu.utils.StringUtils;
import com.jalririo.yingyudiandu.utils.SystemUtil;
import com.jalririo.yingyudiandu.utils.ToastUtil;
import com.jalririo.yingyudiandu.utils.ZXingUtils;
import com.jalririo.yingyudiandu.utils.constant.Constant;
import com.jalririo.yingyudiandu.utils.constant.NetConfig;
import com.jalririo.yingyudiandu.utils.cuntomview.DialogWhiteUtils;
import com.jalririo.yingyudiandu.utils.handwrite.util.BitmapUtil;
import com.jalririo.yingyudiandu.utils.mdialog.AlertDialog;
import com.jalririo.yingyudiandu.utils.okhttp.OkHttpUtils;
import com.jalririo.yingyudiandu.utils.okhttp.callback.StringCallback;
import com.jalririo.yingyudiandu.utils.share.SharepUtils;
import com.youjingjiaoyu.upload.utils.ThreadPoolWrap;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

/**
 * Activity that builds printable practice pages; every size it uses is derived from the screen
 * width so that snapshots taken on screen map onto a fixed A4 pixel width.
 */
public class PractisePrintActivity extends ShareBaseActivity {

    private TextView tv_home_title;
    private ImageView tv_web_off;
    private ImageView iv_web_back;
    private Typeface typeface;
    private ConstraintLayout layoutBottom, layoutParent;
    private RelativeLayout linearLayoutQuestions, linearLayoutAnswers;
    private PrintImageAdapter printImageAdapter;
    private List<PractiseListBean.Data> dataList;
    /**
     * finishQuestionNum and finishAnswersNum start at 1 and count finished renders; answersAllNum
     * is the total number of answer options; drawTextViewCount is how many render batches must
     * report (1 for questions only, 2 when any answers exist); dealNumberOfTimes counts batches
     * that have reported.
     */
    private int drawTextViewCount = 1, finishQuestionNum = 1, finishAnswersNum = 1,
            answersAllNum = 0, dealNumberOfTimes = 0, whiteHeight1, whiteHeight2, whiteHeight3,
            printTextViewSize, printTextViewSizeAnswer, printTitleSize;
    /**
     * Final page bitmaps, filled once by dealPageInfo; the same list object is handed to the
     * adapter, the print task and the save routine.
     */
    private ArrayList<Bitmap> printBitmapList;
    private String title, cid;
    private MultiStatePageManager multiStatePageManager;
    // 窗口宽度
    private int widthA4;
    // A4纸内容高度
    private int heightA4;

    // 空白区域的宽高
    private int reserveWidth, reserveHeight;
    private int otherReserveWidth;
    private float sc;//打印用A4纸像素宽度(2480)与页面总宽度的比例
    private int selectPadding, selectMargin, selectPaddingAll, radius, //选项内边距,选项外边距,选项上下内边距,选项圆角
            watermarkHeight, watermarkHeightMarginBottom;
    /**
     * QR watermark bitmaps built in initPage: icon is stamped on every page and iconAnswers
     * becomes the answer-check block appended after the last question.
     */
    private Bitmap icon, iconAnswers;
    /**
     * Height the answer QR block is scaled to, a quarter of the screen width.
     */
    private int answersQrHeight;
    // 倍率
    private final float multiple = 1.0f;
    /**
     * Records whether the progress popup was already shown in onCreate, so a successful response
     * does not open a second one.
     */
    private boolean showProgress = false;
    /**
     * Kept so onPause can remove a still-pending PDF task from the thread pool when the activity
     * finishes.
     */
    private Runnable runnable = null;

    /**
     * Callback a render batch invokes once its last view has been snapshotted; both batches point
     * it at dealPageInfo.
     */
    private interface PrintPageInfo {
        void setPrintPageInfo();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_practise_print);
        MyApplication.getInstance().addActivity_practise(this);

        setStatusBar();
        multiStatePageManager = MultiStatePageManager.inject(mContext);
        // The handwriting-style font is loaded first because every question, answer, title and
        // page-number text uses it.
        typeface = Typeface.createFromAsset(mContext.getAssets(), "fonts/shengzi.ttf");
        // Must run before initView, which sizes the measuring containers from widthA4.
        initPrintParamSize();
        initView();
        initData();
        // The popup is only shown up front when the network is reachable; otherwise onResponse
        // shows it after a successful load.
        if (ConnectNet.isNetworkReachable(mContext)) {
            showProgress = true;
            progressDialog();
        }
        getPractiseList();
    }

    /**
     * Sets the window alpha and adds the dim-behind flag; 0.2 darkens the screen while the popup
     * is up and 1.0 restores it.
     */
    private void backgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha; //0.0-1.0
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        getWindow().setAttributes(lp);
    }

    /**
     * Shows a "generating" popup driven by a fixed two-second animation, which is not tied to the
     * actual rendering progress; the exit button is hidden so the popup cannot be closed early.
     */
    private void progressDialog() {
        //展示进度条
        View mPopContentView = LayoutInflater.from(mContext).inflate(R.layout.recite_popwindow, null);
        ProgressBar progressBar = mPopContentView.findViewById(R.id.progressBar);
        if (progressBar != null) {
            progressBar.setProgress(0);
        }

        TextView textView = mPopContentView.findViewById(R.id.tv_alert);
        textView.setText("正在生成试卷...");
        TextView textViewExit = mPopContentView.findViewById(R.id.tv_exit);
        textViewExit.setVisibility(View.GONE);
        backgroundAlpha(0.2f);
        PopupWindow mPopupWindow = new PopupWindow(mPopContentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        //指定宽度
        mPopupWindow.setWidth((int) DisplayUtil.getMobileWidthNew(mContext) * 3 / 5);
        mPopupWindow.setOutsideTouchable(false);
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        if (mPopContentView.getParent() != null) {
            ((ViewGroup) (mPopContentView.getParent())).removeAllViews();
        }
        // Posted to layoutParent so the popup is shown only after the view is attached and has a
        // window token, and skipped if the activity is already finishing.
        layoutParent.post(() -> {
            if (!PractisePrintActivity.this.isFinishing()) {
                mPopupWindow.showAtLocation(layoutParent, Gravity.CENTER, 0, 0);
            }
        });

        ValueAnimator animator = ValueAnimator.ofInt(0, 100);
        LinearLayout linearLayout = findViewById(R.id.layout_progress);
        animator.setDuration(2000);
        animator.addUpdateListener(animation -> {
            int progress = (int) animation.getAnimatedValue();
            if (progressBar != null) {
                progressBar.setProgress(progress);
            }
            // When the animation reaches 100, the progress layout is hidden, the dimming is
            // removed and the popup is dismissed, all in one step.
            if (progress == 100) {
                linearLayout.setVisibility(View.GONE);
                backgroundAlpha(1.0f);
                mPopupWindow.dismiss();
            }
        });
        animator.start();
    }

    /**
     * Derives every print size from the screen width. For a width of 1080: text 28, title 41,
     * spacers 180/45, answer QR 270, option padding 10, margin 6, vertical padding 6, corner
     * radius 4, inner margin 77, outer margin 72 and watermark bottom 30, all from integer
     * division.
     */
    private void initPrintParamSize() {
        // 按屏幕宽度计算打印参数
        int mobileWidth = widthA4 = (int) DisplayUtil.getMobileWidthNew(mContext);
        printTextViewSize = printTextViewSizeAnswer = mobileWidth / 38;
        printTitleSize = mobileWidth / 26;
        whiteHeight1 = mobileWidth / 6;
        whiteHeight2 = mobileWidth / 24;
        answersQrHeight = mobileWidth / 4;
        selectPadding = mobileWidth / 100;
        selectMargin = mobileWidth / 175;
        selectPaddingAll = mobileWidth / 160;
        radius = mobileWidth / 260;

        reserveWidth = mobileWidth / 14;
        otherReserveWidth = mobileWidth / 15;
        watermarkHeightMarginBottom = mobileWidth / 36;
        // Content height keeps the A4 ratio of √2 over the content width plus both outer margins;
        // for 1080 this is (1080 + 144) × 1.414 ≈ 1730.
        heightA4 = (int) ((mobileWidth + 2.0f * otherReserveWidth) * Math.sqrt(2.0));
        reserveHeight = (int) (reserveWidth * Math.sqrt(2.0));
        whiteHeight3 = reserveHeight - printTitleSize;
        // 放大到2480像素宽的A4纸时的比例
        sc = 2480.0f / (widthA4 + reserveWidth * 2 + otherReserveWidth * 2);
        // Fits the watermark into the top/bottom margin above its bottom offset; for 1080,
        // reserveHeight is 108 and the watermark height is 108 − 30 = 78. If the margin is not
        // larger than the offset, the whole margin is used.
        watermarkHeight = reserveHeight > watermarkHeightMarginBottom ? (reserveHeight - watermarkHeightMarginBottom) : reserveHeight;
    }

    /**
     * Reads the paper title and the cid used for the request from the launch extras; either stays
     * null when it is missing.
     */
    private void initData() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            if (bundle.containsKey("title")) {
                title = bundle.getString("title");
            }
            if (bundle.containsKey("cid")) {
                cid = bundle.getString("cid");
            }
        }
        // Created here so onPause and the save and print buttons always have a list, even before
        // any page exists.
        printBitmapList = new ArrayList<>();
    }

    /**
     * Binds the title bar and the save/print controls, and prepares the two hidden containers in
     * which questions and answers are rendered for measurement.
     */
    private void initView() {
        layoutBottom = findViewById(R.id.layout_bottom);
        layoutParent = findViewById(R.id.layout_parent);
        tv_home_title = findViewById(R.id.tv_home_title);
        tv_home_title.setText("打印");

        tv_web_off = findViewById(R.id.tv_web_off);
        iv_web_back = findViewById(R.id.iv_web_back);
        findViewById(R.id.iv_ceping_home_share).setVisibility(View.INVISIBLE);
        tv_web_off.setVisibility(View.VISIBLE);
        tv_web_off.setOnClickListener(view -> MyApplication.getInstance().exit_practise());

        iv_web_back.setVisibility(View.VISIBLE);
        iv_web_back.setOnClickListener(view -> finish());

        ImageView iv_save = findViewById(R.id.iv_save);
        ImageView iv_print = findViewById(R.id.iv_print);
        TextView tv_print = findViewById(R.id.tv_print);
        TextView tv_save = findViewById(R.id.tv_save);

        // Both the icon and the label start the save flow, which may first request storage
        // permission.
        iv_save.setOnClickListener(v -> checkPermission(this));
        tv_save.setOnClickListener(v -> checkPermission(this));

        // Passes the live page list; a tap before pagination has finished prints whatever the list
        // holds at that moment.
        iv_print.setOnClickListener(v -> doPhotoPrint(printBitmapList));
        tv_print.setOnClickListener(v -> doPhotoPrint(printBitmapList));

        RecyclerView recyclerViewPrintImages = findViewById(R.id.recyclerview_print_image);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerViewPrintImages.setLayoutManager(linearLayoutManager);
        printImageAdapter = new PrintImageAdapter(PractisePrintActivity.this);
        recyclerViewPrintImages.setAdapter(printImageAdapter);

        linearLayoutQuestions = findViewById(R.id.linearLayout_measure_questions);
        linearLayoutAnswers = findViewById(R.id.linearLayout_measure_answers);

        // Both measuring containers are fixed to widthA4 so that text wraps exactly as it will on
        // the page content width.
        ConstraintLayout.LayoutParams linLayoutParam = (ConstraintLayout.LayoutParams) linearLayoutQuestions.getLayoutParams();
        linLayoutParam.width = widthA4;
        linearLayoutQuestions.setLayoutParams(linLayoutParam);

        ConstraintLayout.LayoutParams linLayoutParamAnswers = (ConstraintLayout.LayoutParams) linearLayoutAnswers.getLayoutParams();
        linLayoutParamAnswers.width = widthA4;
        linearLayoutAnswers.setLayoutParams(linLayoutParamAnswers);
    }

    /**
     * Renders one question into textView with a "number、" prefix and an optional type label, then
     * snapshots it after layout. When the last question finishes it notifies sprintPageInfo.
     */
    private void setQuestionTextView(List<PractiseListBean.Data> dataList, int question, TextView textView, PrintPageInfo sprintPageInfo, String typeMcr) {
        textView.setTypeface(typeface);
        // dealTextSign splits the raw question into segments; downLoadImage fetches any images in
        // them and then calls back with a map that changeSpanBySign uses to build text and image
        // spans limited to widthA4.
        List<String> sentenceList = PractiseUtils.dealTextSign(dataList.get(question).getQuestion());
        PractiseUtils.downLoadImage(this, sentenceList, widthA4, true, (imgMap) -> {
            SpansManager spansManager = new SpansManager(mContext, textView);
            Drawable errorImg = ContextCompat.getDrawable(mContext, R.drawable.pic_pracitise_error);
            SpannableStringBuilder qsb = PractiseUtils.changeSpanBySign(mContext, sentenceList, imgMap, errorImg, spansManager, textView.getTextSize(), true, widthA4);
            SpannableStringBuilder ssb = new SpannableStringBuilder();
            // Numbering is 1-based from the list index, so index 0 shows as "1、".
            ssb.append(String.valueOf(question + 1)).append("、");
            // The type label is drawn by a LabelSpan whose width is measured with the view's own
            // paint, so the badge fits the text; a space separates it from the question.
            if (StringUtils.isNotEmptypro(typeMcr)) {
                ssb.append(typeMcr);
                TextPaint paint = new TextPaint(textView.getPaint());
                float width = paint.measureText(typeMcr);
                ssb.setSpan(new LabelSpan(mContext, paint, (int) width, typeMcr, radius), ssb.length() - typeMcr.length(), ssb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                ssb.append(" ");
            }
            ssb.append(qsb);
            textView.setText(ssb);
            // Posted so the snapshot is taken after the new text has been measured and laid out;
            // otherwise the view could still have zero or stale size.
            textView.post(() -> {
                //保存第question道试题图片
                Bitmap bitmap = viewToBitmap(textView);
                dataList.get(question).setQuestionBitmap(bitmap);
                // Completions can arrive in any order, so only the count matters. With 3 items,
                // the first two raise the counter from 1 to 3, and the third sees size == 3 and
                // notifies; each item notifies at most once.
                if (dataList.size() == finishQuestionNum) {
                    sprintPageInfo.setPrintPageInfo();
                } else {
                    finishQuestionNum++;
                }
            });
        }, sc);
    }

    /**
     * Renders one answer option's content into textView with wrapping limited to answerMaxWidth,
     * then snapshots the whole row (circle label plus text) and counts it against answersAllNum.
     */
    private void setAnswersTextView(List<PractiseListBean.Data> dataList, int answerMaxWidth, int question, int answers, TextView textView, LinearLayout linearLayout, PrintPageInfo sprintPageInfo) {
        textView.setTypeface(typeface);
        List<String> answerList = PractiseUtils.dealTextSign(dataList.get(question).getAnswers().get(answers).getContent());
        PractiseUtils.downLoadImage(this, answerList, answerMaxWidth, true, (imgMap) -> {
            SpansManager spansManager = new SpansManager(mContext, textView);
            Drawable errorImg = ContextCompat.getDrawable(mContext, R.drawable.pic_pracitise_error);
            SpannableStringBuilder qsb = PractiseUtils.changeSpanBySign(mContext, answerList, imgMap, errorImg, spansManager, textView.getTextSize(), true, answerMaxWidth);
            SpannableStringBuilder ssb = new SpannableStringBuilder();
            ssb.append(qsb);
            textView.setText(ssb);
            // The row container is snapshotted rather than the text view, so the letter circle and
            // the padding are part of the answer bitmap.
            linearLayout.post(() -> {
                //保存第question道试题的答案图片
                Bitmap bitmap = viewToBitmap(linearLayout);
                dataList.get(question).getAnswers().get(answers).setAnswerBitmap(bitmap);
                // Same counting scheme as the questions but against answersAllNum, the total over
                // all questions; the last option to finish triggers the answer batch's callback.
                if (answersAllNum == finishAnswersNum) {
                    sprintPageInfo.setPrintPageInfo();
                } else {
                    finishAnswersNum++;
                }
            });
        }, sc);
    }

    //获取试题列表
    private void getPractiseList() {
        // Requests the question list for cid, authenticated with the stored user id and key.
        String url = NetConfig.PRACTISE_GET_CONTENT_LIST;
        Map<String, String> params = new HashMap<>();
        params.put("uid", SharepUtils.getUserUSER_ID(PractisePrintActivity.this));
        params.put("key", SharepUtils.getUserUSER_KEY(PractisePrintActivity.this));
        params.put("cid", cid);

        OkHttpUtils
                .get()
                .url(url)
                .params(params)
                .build()
                .execute(new StringCallback() {

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // On failure the bottom bar is hidden and the error page is shown, and the
                        // keyboard is closed.
                        layoutBottom.setVisibility(View.GONE);
                        multiStatePageManager.error();
                        ViewGroup rootView = findViewById(android.R.id.content);
                        hideKeyboard(rootView);
                        // The retry and finish listeners are different listener types, so both
                        // calls register a handler; a retry re-runs the whole request.
                        multiStatePageManager.setListener((MultiStatePageManager.OnRetryEventListener) () -> {
                            if (SystemUtil.isFastClick()) {
                                getPractiseList();
                            }
                        });
                        multiStatePageManager.setListener((MultiStatePageManager.OnFinishEventListener) () -> PractisePrintActivity.this.finish());
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        // The page state is switched to success before parsing, even when the
                        // returned code turns out not to be 2000.
                        multiStatePageManager.success();
                        PractiseListBean practiseListBean = new Gson().fromJson(response, PractiseListBean.class);
                        int code = practiseListBean.getCode();
                        // 2000 is the success code; any other code shows the "content in
                        // production" empty view instead of pages.
                        if (code == 2000) {
                            if (!showProgress) {
                                progressDialog();
                            }
                            layoutBottom.setVisibility(View.VISIBLE);
                            ArrayList<PractiseListBean.Data> list = new ArrayList<>();
                            for (int j = 0; j < practiseListBean.getData().size(); j++) {
                                PractiseListBean.Data data = practiseListBean.getData().get(j);
                                // Keeps only items whose audio_url is empty, so questions that
                                // need audio are never printed.
                                if (!StringUtils.isNotEmptypro(data.getAudio_url())) {
                                    list.add(data);
                                }
                            }
                            initPage(list);
                        } else {
                            layoutBottom.setVisibility(View.GONE);
                            LinearLayout empty_view = findViewById(R.id.empty_view);
                            TextView tv_empty_content = findViewById(R.id.tv_empty_content);
                            String string = "内容正在制作中~";
                            tv_empty_content.setText(string);
                            empty_view.setVisibility(View.VISIBLE);
                        }
                    }
                });
    }

    /**
     * Builds the two QR watermarks, appends an empty sentinel item and starts both render batches.
     * The sentinel's slot is where dealPageInfo places the answer-check QR block, so the list
     * passed in gains one element.
     */
    private void initPage(ArrayList<PractiseListBean.Data> list) {
        StringBuilder ids = new StringBuilder();
        // Joins the items as "type_id" pairs separated by commas; for two items of type 1 id 10
        // and type 5 id 22 the string is "1_10,5_22", which is then Base64-encoded without line
        // breaks as the ids query value.
        for (int i = 0; i < list.size(); i++) {
            ids.append(list.get(i).getType());
            ids.append("_");
            ids.append(list.get(i).getId());
            if (i < list.size() - 1) {
                ids.append(",");
            }
        }
        String qrContent = Base64.encodeToString(ids.toString().getBytes(), Base64.NO_WRAP);
        View view1 = createQr(GetHostBean.Urls.getInstance().getK_shareDownUrl(), getString(R.string.app_name) + "，让学习更轻松！\n" + GetHostBean.Urls.getInstance().getK_appUrl(), ACache.Utils.drawable2Bitmap(ContextCompat.getDrawable(mContext, R.mipmap.ic_launcher)));
        String qrVerifyUrl = GetHostBean.Urls.getInstance().getK_webUrl() + "/practice/check_answers.html?ids=";
        // The answer QR carries the check_answers URL with the encoded ids and has no centre icon;
        // the app QR carries the share link plus the app name and URL text, with the launcher icon
        // in its centre.
        View viewAnswers = createAnswersQr(qrVerifyUrl + qrContent, "扫码查看答案", null);
        // Both inflated QR layouts are drawn to bitmaps and then scaled to fixed heights:
        // watermarkHeight for the per-page stamp and answersQrHeight for the answer block.
        icon = BitmapUtil.drawWatermark(view1);
        iconAnswers = BitmapUtil.drawWatermark(viewAnswers);
        icon = BitmapUtil.zoomImgH(icon, watermarkHeight);
        iconAnswers = BitmapUtil.zoomImgH(iconAnswers, answersQrHeight);
        // Sentinel with an empty question; it still gets a rendered question bitmap, but
        // pagination swaps in the answer QR block for the last index.
        PractiseListBean.Data data = new PractiseListBean.Data();
        data.setQuestion("");
        list.add(data);
        dataList = list;
        // Answers are set up first so that answersAllNum and drawTextViewCount are final before
        // any render callback can report.
        dealAnswers();
        dealQuestion();
    }

    /**
     * Adds one full-width text view per item, sentinel included, to the question container; each
     * view must be attached so it is laid out before the posted snapshot runs.
     */
    private void dealQuestion() {
        for (int question = 0; question < dataList.size(); question++) {
            int finalQuestion = question;
            // finalQuestion is an effectively-final copy of the loop index, used when looking up
            // the item's type for its label.
            TextView textViewQuestion = new TextView(this);
            textViewQuestion.setLayoutParams(new LinearLayout.LayoutParams(widthA4, ViewGroup.LayoutParams.WRAP_CONTENT));
            textViewQuestion.setTextSize(TypedValue.COMPLEX_UNIT_PX, printTextViewSize);
            textViewQuestion.setTextColor(ContextCompat.getColor(mContext, R.color.text_333333));
            linearLayoutQuestions.addView(textViewQuestion);
            setQuestionTextView(dataList, question, textViewQuestion, this::dealPageInfo, PractiseUtils.getLabel(dataList.get(finalQuestion).getType()));
        }
    }

    /**
     * Counts all answer options, then lays each option out as a row whose width depends on how
     * many columns that question uses, and starts its render. Questions with null or empty answer
     * lists are skipped in both passes.
     */
    private void dealAnswers() {
        for (int questionAllNum = 0; questionAllNum < dataList.size(); questionAllNum++) {
            List<PractiseListBean.Answers> answersList = dataList.get(questionAllNum).getAnswers();
            if (answersList == null) {
                continue;
            }
            if (answersList.size() == 0) {
                continue;
            }
            for (int answersAll = 0; answersAll < answersList.size(); answersAll++) {
                answersAllNum++;
            }
        }
        //题目
        for (int question = 0; question < dataList.size(); question++) {
            // finalQuestion and finalAnswers below are effectively-final copies of the loop
            // indexes, passed into the render call.
            int finalQuestion = question;
            List<PractiseListBean.Answers> answersList = dataList.get(question).getAnswers();
            if (answersList == null) {
                continue;
            }
            if (answersList.size() == 0) {
                continue;
            }
            // wordLength becomes the longest option text; if any option contains marked-up content
            // (as detected by isSignText), it is forced to 0 and the scan stops.
            int wordLength = 0;
            for (int answers = 0; answers < answersList.size(); answers++) {
                String s = answersList.get(answers).getContent();
                if (PractiseUtils.isSignText(s)) {
                    wordLength = 0;
                    break;
                }
                wordLength = Math.max(wordLength, s.length());
            }
            int columnAnswers;
            // Column rule: marked-up content uses 2 columns; up to 8 characters uses as many
            // columns as there are options, at most 4; up to 15 uses 2; longer uses 1. Four
            // options of lengths 3, 5, 2 and 6 give 4 columns, so each row is widthA4 / 4 = 270
            // wide for 1080.
            if (wordLength == 0) {
                columnAnswers = 2;
            } else if (wordLength <= 8) {
                columnAnswers = Math.min(answersList.size(), 4);
            } else if (wordLength <= 15) {
                columnAnswers = 2;
            } else {
                columnAnswers = 1;
            }
            dataList.get(question).setColumnAnswers(columnAnswers);
            for (int answers = 0; answers < answersList.size(); answers++) {
                int finalAnswers = answers;
                // Any existing option means pagination must also wait for the answer batch, so two
                // batch notifications are expected.
                drawTextViewCount = 2;
                LinearLayout linearLayoutItem = new LinearLayout(this);
                linearLayoutItem.setPadding(0, selectPaddingAll, 0, selectPaddingAll);
                linearLayoutItem.setOrientation(LinearLayout.HORIZONTAL);
                // Each option row takes an equal share of the content width, so the options of one
                // question can later be spliced side by side into a full-width line.
                LinearLayout.LayoutParams linearLayoutParamsAnswers = new LinearLayout.LayoutParams(widthA4 / columnAnswers, ViewGroup.LayoutParams.WRAP_CONTENT);
                linearLayoutItem.setLayoutParams(linearLayoutParamsAnswers);
                TextView textViewAnswersTitle = new TextView(this);
                textViewAnswersTitle.setTypeface(typeface);
                // The letter circle is a square of text size plus padding, 28 + 10 = 38 for 1080.
                LinearLayout.LayoutParams linAnswersParamsAnswers = new LinearLayout.LayoutParams(printTextViewSizeAnswer + selectPadding, printTextViewSizeAnswer + selectPadding);
                linAnswersParamsAnswers.setMargins(0, selectMargin, selectMargin, selectMargin);
                textViewAnswersTitle.setLayoutParams(linAnswersParamsAnswers);
                textViewAnswersTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, printTextViewSizeAnswer);
                textViewAnswersTitle.setGravity(Gravity.CENTER);
                textViewAnswersTitle.setTextColor(ContextCompat.getColor(mContext, R.color.text_333333));
                textViewAnswersTitle.setBackgroundResource(R.drawable.background_bg_yuan_blue_02affc_1);
                textViewAnswersTitle.setText(answersList.get(answers).getName());

                linearLayoutItem.addView(textViewAnswersTitle);
                TextView textViewAnswers = new TextView(this);
                LinearLayout.LayoutParams linTextParamsAnswers = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                linTextParamsAnswers.setMargins(0, selectMargin, 0, selectMargin);
                textViewAnswers.setLayoutParams(linTextParamsAnswers);
                textViewAnswers.setTextSize(TypedValue.COMPLEX_UNIT_PX, printTextViewSizeAnswer);
                textViewAnswers.setTextColor(ContextCompat.getColor(mContext, R.color.text_333333));
                linearLayoutItem.addView(textViewAnswers);

                linearLayoutAnswers.addView(linearLayoutItem);
                // The text width left for the option is the row width minus the circle and its
                // margins; for 4 columns at 1080 that is 270 − 28 − 10 − 12 = 220.
                setAnswersTextView(dataList, widthA4 / columnAnswers - printTextViewSizeAnswer - selectPadding - selectMargin * 2, finalQuestion, finalAnswers, textViewAnswers, linearLayoutItem, this::dealPageInfo);
            }
        }
    }

    //view转为bitmap
    private Bitmap viewToBitmap(View view) {
        // The view must already have a non-zero size; Bitmap.createBitmap rejects a width or
        // height of 0.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(),
                view.getHeight(), Bitmap.Config.ARGB_8888);
        // The background is filled with white before drawing, so transparent areas come out white
        // rather than black in the PNG and PDF.
        bitmap = BitmapUtil.drawBgToBitmap(bitmap, Color.WHITE);
        Canvas canvas = new Canvas(bitmap);
        view.draw(canvas);
        return bitmap;
    }

    /**
     * On a pool thread, writes each page as a PNG, combines them into one PDF and then opens the
     * system print dialog on the UI thread. The wait dialog is closed in both the success and the
     * failure branch.
     */
    private void doPhotoPrint(ArrayList<Bitmap> printBitmapList) {
        Dialog dialog = DialogWhiteUtils.showWaitDialog(mContext, true, false);
        runnable = () -> {
            ArrayList<String> imagePathList = new ArrayList<>();
            // Files are named image_0, image_1 … by page index in the user_image folder, so each
            // run overwrites the previous files with the same names.
            String downloadPath = FileUtils.getUserPath(mContext, "/user_image/");
            for (int b = 0; b < printBitmapList.size(); b++) {
                String fileName = "image_" + b;
                String qid = BitmapUtil.saveImage(printBitmapList.get(b), 100, "PNG", downloadPath, fileName);
                imagePathList.add(qid);
            }
            String pdfName = downloadPath + "practise_pdf.pdf";
            // PDF pages use the full page size: content plus both margins, with height = width ×
            // √2; for 1080 this is 1378 × 1948.
            String pdfPath = BitmapUtil.imgOfPdf((int) (widthA4 + 2.0f * reserveWidth + 2.0f * otherReserveWidth), (int) ((widthA4 + 2.0f * reserveWidth + 2.0f * otherReserveWidth) * Math.sqrt(2.0)), imagePathList, pdfName);
            // PrintManager and Toast need the main thread, so the result is handled there; an
            // empty PDF path is reported as a print error.
            ThreadPoolWrap.runOnUiThread(() -> {
                if (StringUtils.isNotEmptypro(pdfPath)) {
                    PrintManager printManager = (PrintManager) getSystemService(Context.PRINT_SERVICE);
                    String jobName = "task print for practise";
                    PrintAttributes.Builder builder = new PrintAttributes.Builder();
                    // The job requests monochrome ISO A4, matching the A4 ratio the pages were
                    // built with.
                    builder.setColorMode(PrintAttributes.COLOR_MODE_MONOCHROME).setMediaSize(PrintAttributes.MediaSize.ISO_A4);
                    printManager.print(jobName, new PdfDocumentAdapter(PractisePrintActivity.this, pdfPath), builder.build());
                } else {
                    ToastUtil.showShort(getApplicationContext(), "打印错误！");
                }
                DialogWhiteUtils.closeDialog(dialog);
            });

        };
        ThreadPoolWrap.getThreadPool().executeTask(runnable);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Cleanup runs only when the activity is actually finishing, because on an ordinary pause
        // the pages are still on screen and must stay usable.
        if (isFinishing()) {
            if (runnable != null) {
                ThreadPoolWrap.getThreadPool().removeTask(runnable);
            }
            for (int i = 0; i < printBitmapList.size(); i++) {
                clearBitmap(printBitmapList.get(i));
            }
            printBitmapList.clear();
            System.gc();
        }
    }

    /**
     * Above Android 9 the images are saved without a runtime request; on older versions the
     * storage permissions in Constant.SAVE_IMAGE must all be granted first.
     */
    private void checkPermission(Context mContext) {
        if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.P) {
            saveImg();
        } else {
            XXPermissions.with(mContext).permission(Constant.SAVE_IMAGE)
                    .request(new OnPermissionCallback() {
                        @Override
                        public void onGranted(List<String> permissions, boolean all) {
                            if (all) saveImg();
                        }

                        @Override
                        public void onDenied(List<String> permissions, boolean never) {
                            // When the user chose not to be asked again, a dialog pointing to
                            // system settings is shown instead of the failure toast.
                            if (never) {
                                showQuanXianDialog(permissions);
                                return;
                            }
                            Toast.makeText(mContext.getApplicationContext(), "权限申请失败！", Toast.LENGTH_SHORT).show();
                        }
                    });
        }
    }

    /**
     * Saves every page to the gallery, using saveImageToGallery2 from API 29 and
     * saveImageToGallery1 below; the page index is passed to each call.
     */
    private void saveImg() {
        for (int i = 0; i < printBitmapList.size(); i++) {
            boolean isGoneGifLayout = false;
            // Only the last page is saved with the flag set to true, so that behaviour happens
            // once, after the final image.
            if (i == printBitmapList.size() - 1) {
                isGoneGifLayout = true;
            }
            if (Build.VERSION.SDK_INT >= 29) {
                PhotoUtils.saveImageToGallery2(mContext, printBitmapList.get(i), isGoneGifLayout, i);
            } else {
                PhotoUtils.saveImageToGallery1(mContext, printBitmapList.get(i), isGoneGifLayout, i);
            }
        }
    }

    /**
     * Explains why storage permission is needed and opens the app's permission settings when the
     * user confirms; both buttons dismiss the dialog.
     */
    private void showQuanXianDialog(List<String> permissions) {
        AlertDialog alertDialog = new AlertDialog.Builder(this)
                .setContentView(R.layout.dialog_ai_diandu)
                .setText(R.id.buyactivity_sure, "去设置")
                .setText(R.id.buyactivity_cancel, "取消")
                .setText(R.id.buyactivity_sure_aler_tv1, "需要存储权限为您提供保存图片服务，请您前往系统设置进行开启。")
                .show();
        alertDialog.setOnClickListener(R.id.buyactivity_sure, (v) -> {
            XXPermissions.startPermissionActivity(getApplicationContext(), permissions);
            alertDialog.dismiss();
        });
        alertDialog.setOnClickListener(R.id.buyactivity_cancel, (v) -> alertDialog.dismiss());
    }

    /**
     * Called once per finished render batch; only the call that brings the count up to
     * drawTextViewCount paginates, so pagination runs a single time after both questions and
     * answers have been snapshotted.
     */
    private void dealPageInfo() {
        dealNumberOfTimes++;
        if (dealNumberOfTimes == drawTextViewCount) {
            // The measuring views are removed and hidden, since their content now lives in
            // bitmaps.
            removeView();
            Bitmap whiteBitmap1 = BitmapUtil.createWhiteBitmap(widthA4, whiteHeight1);
            Bitmap whiteBitmap2 = BitmapUtil.createWhiteBitmap(widthA4, whiteHeight2);
            Bitmap whiteBitmap3 = BitmapUtil.createWhiteBitmap(widthA4, whiteHeight3);
            Bitmap answersAllBitmap = BitmapUtil.createAnswersQrBitmap(widthA4, iconAnswers);
            ArrayList<PrintBean> bitmapPrintList = new ArrayList<>();
            // For each item: stack its answer rows, place question and answers on the current or a
            // new page, add a spacer and then recycle that item's intermediate bitmaps.
            for (int bitmap = 0; bitmap < dataList.size(); bitmap++) {
                int column = dataList.get(bitmap).getColumnAnswers();
                List<PractiseListBean.Answers> answersList = dataList.get(bitmap).getAnswers();
                if (answersList != null) {
                    Bitmap linArrayHorizontal = null;
                    ArrayList<Bitmap> bitmapList = new ArrayList<>();
                    int columnAll = 0;
                    // Answer bitmaps are joined left to right until a row holds column options or
                    // the options run out. Five options in 2 columns give rows [a0 a1], [a2 a3],
                    // [a4], which are then stacked top to bottom.
                    for (int answersBitmap = 0; answersBitmap < answersList.size(); answersBitmap++) {
                        //横向拼接
                        if (linArrayHorizontal == null) {
                            linArrayHorizontal = answersList.get(answersBitmap).getAnswerBitmap();
                        } else {
                            linArrayHorizontal = BitmapUtil.spliceHorizontal(linArrayHorizontal, answersList.get(answersBitmap).getAnswerBitmap());
                        }
                        columnAll++;
                        if (columnAll >= column || answersBitmap == answersList.size() - 1) {
                            bitmapList.add(linArrayHorizontal);
                            linArrayHorizontal = null;
                            columnAll = 0;
                        }
                    }
                    Bitmap linArrayVertical = null;
                    //垂直拼接
                    for (int b = 0; b < bitmapList.size(); b++) {
                        if (linArrayVertical == null) {
                            linArrayVertical = bitmapList.get(b);
                        } else {
                            linArrayVertical = BitmapUtil.spliceVertical(linArrayVertical, bitmapList.get(b));
                        }
                    }
                    dataList.get(bitmap).setAnswersBitmap(linArrayVertical);
                }
                Bitmap questionBitmap;
                // The last item is the sentinel, so the answer-check QR block is placed in its
                // slot instead of its empty rendered question.
                if (bitmap == dataList.size() - 1) {
                    questionBitmap = answersAllBitmap;
                } else {
                    questionBitmap = dataList.get(bitmap).getQuestionBitmap();
                }
                Bitmap answersBitmap = dataList.get(bitmap).getAnswersBitmap();
                int questionBitmapHeight = questionBitmap.getHeight();
                int answersBitmapHeight = 0;
                if (answersBitmap != null) {
                    answersBitmapHeight = answersBitmapHeight + answersBitmap.getHeight();
                }
                // The first page is created lazily. With a title, its running height starts at the
                // title block height plus whiteHeight3; without one, it starts empty with height 0
                // and no bitmap.
                if (bitmapPrintList.size() == 0) {
                    PrintBean p = new PrintBean();
                    p.setPage(1);
                    if (StringUtils.isNotEmptypro(title)) {
                        Bitmap titleBitmap = BitmapUtil.drawTextToBitmap(widthA4, title, printTitleSize, typeface);
                        Bitmap titleBitmapAll = BitmapUtil.spliceVertical(titleBitmap, whiteBitmap3);
                        // The tracked height includes whiteHeight3 once more on top of a block
                        // that already contains that spacer.
                        p.setPrintHeight(titleBitmapAll.getHeight() + whiteHeight3);
                        p.setBitmap(titleBitmapAll);
                    } else {
                        p.setPrintHeight(0);
                        p.setBitmap(null);
                    }
                    bitmapPrintList.add(p);
                }
                PrintBean lastPrintBean = bitmapPrintList.get(bitmapPrintList.size() - 1);
                // Only room below heightA4 counts, since every comparison is strict. For heightA4
                // 1730, a page at 1600 takes a 120-high question (1720), but a 130-high one starts
                // a new page.
                if (answersBitmapHeight == 0) {//没有答案图片，只有试题图片
                    if (lastPrintBean.getPrintHeight() + questionBitmapHeight < heightA4) {//添加试题到原有页
                        if (lastPrintBean.getBitmap() == null) {
                            lastPrintBean.setBitmap(questionBitmap);
                        } else {
                            lastPrintBean.setBitmap(BitmapUtil.spliceVertical(lastPrintBean.getBitmap(), questionBitmap));
                        }
                        lastPrintBean.setPrintHeight(lastPrintBean.getPrintHeight() + questionBitmapHeight);
                    } else {
                        //添加试题到新页
                        PrintBean printBean = new PrintBean();
                        printBean.setPage(bitmapPrintList.size());
                        printBean.setPrintHeight(questionBitmapHeight);
                        printBean.setBitmap(questionBitmap);
                        bitmapPrintList.add(printBean);
                    }
                } else {
                    // With answers, the order of tries is: both on this page, question here and
                    // answers on a new page, both on a new page, and finally each on its own new
                    // page.
                    if (lastPrintBean.getPrintHeight() + questionBitmapHeight + answersBitmapHeight < heightA4) {//添加试题和答案到原有页
                        if (lastPrintBean.getBitmap() == null) {
                            lastPrintBean.setBitmap(BitmapUtil.spliceVertical(questionBitmap, answersBitmap));
                        } else {
                            lastPrintBean.setBitmap(BitmapUtil.spliceVertical(lastPrintBean.getBitmap(), questionBitmap));
                            lastPrintBean.setBitmap(BitmapUtil.spliceVertical(lastPrintBean.getBitmap(), answersBitmap));
                        }
                        lastPrintBean.setPrintHeight(lastPrintBean.getPrintHeight() + questionBitmapHeight + answersBitmapHeight);
                    } else if (lastPrintBean.getPrintHeight() + questionBitmapHeight < heightA4) {//添加试题到原有页，答案到新页
                        if (lastPrintBean.getBitmap() == null) {
                            lastPrintBean.setBitmap(questionBitmap);
                        } else {
                            lastPrintBean.setBitmap(BitmapUtil.spliceVertical(lastPrintBean.getBitmap(), questionBitmap));
                        }
                        lastPrintBean.setPrintHeight(lastPrintBean.getPrintHeight() + questionBitmapHeight);
                        PrintBean printBean = new PrintBean();
                        printBean.setPage(bitmapPrintList.size());
                        printBean.setBitmap(answersBitmap);
                        printBean.setPrintHeight(answersBitmapHeight);
                        bitmapPrintList.add(printBean);
                    } else if (questionBitmapHeight + answersBitmapHeight < heightA4) {//添加试题和答案到新页
                        PrintBean printBean = new PrintBean();
                        printBean.setPage(bitmapPrintList.size());
                        printBean.setPrintHeight(questionBitmapHeight + answersBitmapHeight);
                        printBean.setBitmap(BitmapUtil.spliceVertical(questionBitmap, answersBitmap));
                        bitmapPrintList.add(printBean);
                    } else {
                        //试题和答案分别添加到新页
                        PrintBean printBean = new PrintBean();
                        printBean.setPage(bitmapPrintList.size());
                        printBean.setPrintHeight(questionBitmapHeight);
                        // Copies are stored because the question and stacked answer bitmaps are
                        // recycled at the end of this iteration.
                        printBean.setBitmap(questionBitmap.copy(Bitmap.Config.ARGB_8888, false));
                        bitmapPrintList.add(printBean);
                        PrintBean printBean2 = new PrintBean();
                        printBean2.setPage(bitmapPrintList.size());
                        printBean2.setPrintHeight(answersBitmapHeight);
                        printBean2.setBitmap(answersBitmap.copy(Bitmap.Config.ARGB_8888, false));
                        bitmapPrintList.add(printBean2);
                    }
                }
                lastPrintBean = bitmapPrintList.get(bitmapPrintList.size() - 1);
                // Type "5" items are followed by the tall spacer (180 for 1080) and all others by
                // the short one (45). When the spacer does not fit, the page is marked full
                // instead, so the next item starts a new page.
                if ("5".equals(dataList.get(bitmap).getType())) {//类型为5的题目添加白色区域1
                    if (lastPrintBean.getPrintHeight() + whiteHeight1 < heightA4) {
                        lastPrintBean.setBitmap(BitmapUtil.spliceVertical(lastPrintBean.getBitmap(), whiteBitmap1));
                        lastPrintBean.setPrintHeight(lastPrintBean.getPrintHeight() + whiteBitmap1.getHeight());
                    } else {
                        lastPrintBean.setPrintHeight(heightA4);
                    }
                } else {//添加白色区域2
                    if (lastPrintBean.getPrintHeight() + whiteHeight2 < heightA4) {
                        lastPrintBean.setBitmap(BitmapUtil.spliceVertical(lastPrintBean.getBitmap(), whiteBitmap2));
                        lastPrintBean.setPrintHeight(lastPrintBean.getPrintHeight() + whiteBitmap2.getHeight());
                    } else {
                        lastPrintBean.setPrintHeight(heightA4);
                    }
                }
                // Once placed, the item's question, stacked answers and per-option bitmaps are
                // recycled and cleared, so only the spliced page bitmaps stay in memory.
                if (dataList.get(bitmap).getQuestionBitmap() != null && !dataList.get(bitmap).getQuestionBitmap().isRecycled()) {
                    dataList.get(bitmap).getQuestionBitmap().recycle();
                    dataList.get(bitmap).setQuestionBitmap(null);
                }
                if (dataList.get(bitmap).getAnswersBitmap() != null && !dataList.get(bitmap).getAnswersBitmap().isRecycled()) {
                    dataList.get(bitmap).getAnswersBitmap().recycle();
                    dataList.get(bitmap).setAnswersBitmap(null);
                }
                if (dataList.get(bitmap).getAnswers() != null) {
                    for (int aBitmap = 0; aBitmap < dataList.get(bitmap).getAnswers().size(); aBitmap++) {
                        if (dataList.get(bitmap).getAnswers().get(aBitmap).getAnswerBitmap() != null && !dataList.get(bitmap).getAnswers().get(aBitmap).getAnswerBitmap().isRecycled()) {
                            dataList.get(bitmap).getAnswers().get(aBitmap).getAnswerBitmap().recycle();
                            dataList.get(bitmap).getAnswers().get(aBitmap).setAnswerBitmap(null);
                        }
                    }
                }
            }
            // Releases anything left on the items and empties dataList; after this, pages exist
            // only in bitmapPrintList.
            clearBitmap();
            for (int f = 0; f < bitmapPrintList.size(); f++) {
                // Each page is padded first with the outer margin on the left and right and then
                // with the inner margin to the A4 frame, so its final width matches the PDF page
                // size.
                Bitmap bf = BitmapUtil.setBitmapLeftAndRight(bitmapPrintList.get(f).getBitmap(), otherReserveWidth);
                Bitmap nb = BitmapUtil.setBitmapToA4(bf, reserveWidth);
                if (watermarkHeight > reserveHeight) {
                    watermarkHeight = reserveHeight;
                }
                // The page number "第n页" is 1-based and drawn at two thirds of the body text size
                // (28 / 1.5 → 18 for 1080), offset by both margins; the app QR is then stamped
                // with the same offsets.
                Bitmap bmp = BitmapUtil.addTimeWatermark(nb, "第" + (f + 1) + "页", (int) (printTextViewSize / 1.5f), reserveWidth + otherReserveWidth, watermarkHeightMarginBottom, typeface);
                Bitmap bmp2 = BitmapUtil.addWaterMask(bmp, icon, reserveWidth + otherReserveWidth, watermarkHeightMarginBottom);
                printBitmapList.add(bmp2);
            }
            clearBitmap(icon);
            clearBitmap(iconAnswers);
            clearBitmap(whiteBitmap1);
            clearBitmap(whiteBitmap2);
            clearBitmap(whiteBitmap3);
            clearBitmap(answersAllBitmap);
            // The adapter receives the same list object that printing and saving read.
            printImageAdapter.setDataList(printBitmapList);
        }
    }

    /**
     * Null and already-recycled bitmaps are ignored, so the same bitmap can be passed more than
     * once without being recycled twice.
     */
    private void clearBitmap(Bitmap bitmap) {
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }

    /**
     * Generates a QR code for url, with icon in its centre if one is given, and places it with a
     * tip text in the page-watermark layout.
     */
    private View createQr(String url, String tips, Bitmap icon) {
        //根据内容生成二维码图片
        Bitmap qrCodeBitmap = ZXingUtils.createQRImage(mContext, url, icon);
        View view1 = LayoutInflater.from(mContext).inflate(R.layout.layout_whitemark, null);

        ImageView imageViewQr = view1.findViewById(R.id.imageview_qr_code);
        TextView textViewTips = view1.findViewById(R.id.textview_tips);
        imageViewQr.setImageBitmap(qrCodeBitmap);
        textViewTips.setTypeface(typeface);
        textViewTips.setText(tips);

        return view1;
    }

    /**
     * Same as createQr but uses the answer-block layout; it is called with a null icon.
     */
    private View createAnswersQr(String url, String tips, Bitmap icon) {
        //根据内容生成二维码图片
        Bitmap qrCodeBitmap = ZXingUtils.createQRImage(mContext, url, icon);
        View view1 = LayoutInflater.from(mContext).inflate(R.layout.layout_whitemark_answers, null);

        ImageView imageViewQr = view1.findViewById(R.id.imageview_qr_code);
        TextView textViewTips = view1.findViewById(R.id.textview_tips);
        imageViewQr.setImageBitmap(qrCodeBitmap);
        textViewTips.setTypeface(typeface);
        textViewTips.setText(tips);

        return view1;
    }

    /**
     * Empties and hides both measuring containers so the offscreen renders no longer take up space
     * on screen.
     */
    private void removeView() {
        linearLayoutQuestions.removeAllViews();
        linearLayoutQuestions.setVisibility(View.GONE);
        linearLayoutAnswers.removeAllViews();
        linearLayoutAnswers.setVisibility(View.GONE);
    }

    // 图片释放内存
    private void clearBitmap() {
        // Recycles every remaining question, stacked-answer and per-option bitmap, skipping any
        // already recycled during pagination.
        for (int b = 0; b < dataList.size(); b++) {
            if (dataList.get(b).getQuestionBitmap() != null && !dataList.get(b).getQuestionBitmap().isRecycled()) {
                dataList.get(b).getQuestionBitmap().recycle();
                dataList.get(b).setQuestionBitmap(null);
            }
            if (dataList.get(b).getAnswersBitmap() != null && !dataList.get(b).getAnswersBitmap().isRecycled()) {
                dataList.get(b).getAnswersBitmap().recycle();
                dataList.get(b).setAnswersBitmap(null);
            }
            if (dataList.get(b).getAnswers() != null) {
                for (int a = 0; a < dataList.get(b).getAnswers().size(); a++) {
                    if (dataList.get(b).getAnswers().get(a).getAnswerBitmap() != null && !dataList.get(b).getAnswers().get(a).getAnswerBitmap().isRecycled()) {
                        dataList.get(b).getAnswers().get(a).getAnswerBitmap().recycle();
                        dataList.get(b).getAnswers().get(a).setAnswerBitmap(null);
                    }
                }
            }
        }
        System.gc();
        // dataList is emptied, so it holds no items after pagination.
        dataList.clear();
    }
}
