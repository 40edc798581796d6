/*
 * Shows a grade's evaluation units in an expandable list and collapses the other groups whenever
 * the adapter reports one expanding. onCreate reads the id, title and type extras and wires the
 * toolbar, close and share buttons. It then builds an EvaluationExpandableListAdapter over an
 * empty list and calls GetVersionInfo. That request fetches the grade's list from the server, and
 * only a reply with code 0 hands data to the adapter, so the list stays empty until then. Umeng
 * page and session tracking starts in onResume and ends in onPause.
 */
package com.jalririo.yingyudiandu.iflytek.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;
import com.jalririo.yingyudiandu.R;
import com.jalririo.yingyudiandu.base.MyApplication;
import com.jalririo.yingyudiandu.base.ShareBaseActivity;
import com.jalririo.yingyudiandu.iflytek.adapter.EvaluationExpandableListAdapter;
import com.jalririo.yingyudiandu.iflytek.adapter.OnGroupExpandedListener;
import com.jalririo.yingyudiandu.iflytek.bean.EvaluationGradeBean;
import com.jalririo.yingyudiandu.utils.ToastUtil;
import com.jalririo.yingyudiandu.utils.constant.NetConfig;
import com.jalririo.yingyudiandu.utils.okhttp.OkHttpUtils;
import com.jalririo.yingyudiandu.utils.okhttp.callback.StringCallback;
import com.jalririo.yingyudiandu.utils.share.SharepUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

public class EvaluationExpandActivity extends ShareBaseActivity {
	
	private static final String TAG = "NormalExpandActivity";
	private ExpandableListView mExpandableListView;
	/**
	 * Starts empty so the adapter can be built before the network reply arrives; the response data
	 * replaces it as a whole.
	 */
	private List<EvaluationGradeBean.DataBean> itemList = new ArrayList<>();
	private EvaluationExpandableListAdapter adapter;
	/**
	 * Defaults to "1" when the intent carries no type extra; here it is only passed on to the
	 * adapter.
	 */
	private String type="1";
	/**
	 * Null when the intent has no id extra; it is sent as grade_id in the request.
	 */
	private String gradeid;
	private Toolbar toolbar;
	private TextView tv_home_title;
	private ImageView tv_web_off;
	private LinearLayout parent;
	private ImageView iv_top_home_share;
	/**
	 * Heading used when no title extra is given.
	 */
	private String title="机考评测";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dianduceping_grade);
		// Registers with the application object whose exit_recite the tv_web_off button below
		// calls.
		MyApplication.getInstance().addActivity_recite(this);
		Bundle extras = this.getIntent().getExtras();
		if (extras != null && extras.containsKey("id")) {
			gradeid = extras.getString("id");
		}
		if (extras != null && extras.containsKey("title")) {
			title = extras.getString("title");
		}
		if (extras != null && extras.containsKey("type")) {
			type = extras.getString("type");
		}

		parent = findViewById(R.id.parent);

		tv_web_off = findViewById(R.id.tv_web_off);
		tv_web_off.setVisibility(View.VISIBLE);
		tv_web_off.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				MyApplication.getInstance().exit_recite();
			}
		});


		iv_top_home_share = findViewById(R.id.iv_top_home_share);
		iv_top_home_share.setVisibility(View.VISIBLE);
		iv_top_home_share.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Share popup from ShareBaseActivity, anchored on the root layout.
				initSharePopupWindow(parent);
			}
		});

		toolbar = (Toolbar) findViewById(R.id.toolbar);
		toolbar.setTitle("");
		setSupportActionBar(toolbar);
		toolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		tv_home_title = (TextView) findViewById(R.id.tv_home_title);

		tv_home_title.setText(title);


		mExpandableListView = (ExpandableListView) findViewById(R.id.expandable_list);
			 adapter = new EvaluationExpandableListAdapter(this, itemList,type);
		mExpandableListView.setAdapter(adapter);
		mExpandableListView.setIndicatorBounds(mExpandableListView.getWidth() - 140, mExpandableListView.getWidth() - 10);
		// The adapter reports each expansion here, which drives the behaviour of keeping only one
		// group open.
		adapter.setOnGroupExpandedListener(new OnGroupExpandedListener() {
			@Override
			public void onGroupExpanded(int groupPosition) {
				expandOnlyOne(groupPosition);
			}
		});
		// Issued after the adapter is attached, so the response can refresh it in place.
		GetVersionInfo();
		mExpandableListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
			@Override
			public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
				// Returning false leaves expand and collapse to the list's default group-click
				// handling.
				return false;
			}
		});
	}
	
	/**
	 * Walks every group and collapses each expanded one except expandPosition; the result is true
	 * unless some collapseGroup call returned false. Example: with groups 0 to 3, group 1 open and
	 * group 3 just expanded, only group 1 is collapsed.
	 */
	private boolean expandOnlyOne(int expandPosition) {
		ExpandableListAdapter adapter = mExpandableListView.getExpandableListAdapter();
		int groupCount = adapter.getGroupCount();
		boolean result = true;
		for (int i = 0; i < groupCount; i++) {
			if (i != expandPosition && mExpandableListView.isGroupExpanded(i)) {
				result &= mExpandableListView.collapseGroup(i);
			}
		}
		return result;
	}


	/**
	 * Sends a GET to NetConfig.JKCOMMON_GRADELIET with the stored user id and key, a fixed type of
	 * 2 and the grade id. A failure shows a toast, and a reply whose code is not 0 is ignored,
	 * which leaves the list as it was.
	 */
	public void   GetVersionInfo(){
		String  php_url= NetConfig.JKCOMMON_GRADELIET;
		Map<String, String> params = new HashMap<String, String>();
		params.put("uid", SharepUtils.getUserUSER_ID(this));
		params.put("key", SharepUtils.getUserUSER_KEY(this));
		params.put("type", "2");
		params.put("grade_id", gradeid);
		Map<String, String> headers = new HashMap<String, String>();
		headers.put("APP-Key", "APP-Secret");
		headers.put("APP-Secret", "APP-Secret");

		OkHttpUtils
				.get()
				.url(php_url)
				.params(params)
				.headers(headers)
				.build()
				.execute(new StringCallback() {
					@Override
					public void onError(Call call, Exception e, int i) {
						ToastUtil.showShort(getApplicationContext(),"网络连接失败,请稍后再试");
					}

					@Override
					public void onResponse(String s, int i) {
						EvaluationGradeBean bean = new Gson().fromJson(s,
								EvaluationGradeBean.class);
						if (bean.getCode() == 0) {
							itemList = new ArrayList<>();
							itemList = bean.getData();
							// The adapter receives the new list reference, then the notify call
							// redraws the groups.
							adapter.ExpandableListdata(itemList);
							adapter.notifyDataSetChanged();

						}

					}
				});
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("英语口语"); //统计页面
		MobclickAgent.onResume(this);          //统计时长
	}


	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("英语口语"); //保证 onPageEnd 在 MobclickAgent.onPause 之前调用
		MobclickAgent.onPause(this);
	}
}
