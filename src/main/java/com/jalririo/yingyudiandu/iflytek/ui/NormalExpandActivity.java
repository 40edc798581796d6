/*
 * Shows a grade's units in an expandable list driven by NormalExpandableListAdapter and keeps one
 * group open at a time. onCreate reads the id, title and type extras, sets up the toolbar and
 * title, attaches the adapter over an empty list and calls GetVersionInfo. The type extra goes to
 * the adapter and also decides which URL the request uses. A reply with code 0 replaces the
 * adapter's data. Umeng page tracking runs between onResume and onPause.
 */
package com.jalririo.yingyudiandu.iflytek.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;
import com.jalririo.yingyudiandu.R;
import com.jalririo.yingyudiandu.base.BaseActivity;
import com.jalririo.yingyudiandu.iflytek.adapter.NormalExpandableListAdapter;
import com.jalririo.yingyudiandu.iflytek.adapter.OnGroupExpandedListener;
import com.jalririo.yingyudiandu.iflytek.bean.DianduCepingInfo;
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

public class NormalExpandActivity extends BaseActivity {
	
	private static final String TAG = "NormalExpandActivity";
	private ExpandableListView mExpandableListView;
	/**
	 * Empty until a successful reply replaces it.
	 */
	private List<DianduCepingInfo.DataBean> itemList = new ArrayList<>();
	private NormalExpandableListAdapter adapter;
	/**
	 * Defaults to "1" when no type extra is passed; it is also handed to the adapter.
	 */
	private String type="1";
	/**
	 * Null without an id extra; it is sent as grade_id.
	 */
	private String gradeid;
	private Toolbar toolbar;
	private TextView tv_home_title;
	private String title="同步训练";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dianduceping_grade );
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
			adapter = new NormalExpandableListAdapter(this, itemList,type);
		mExpandableListView.setAdapter(adapter);
		mExpandableListView.setIndicatorBounds(mExpandableListView.getWidth() - 140, mExpandableListView.getWidth() - 10);
		// The adapter calls back on each expansion, and expandOnlyOne closes the rest.
		adapter.setOnGroupExpandedListener(new OnGroupExpandedListener() {
			@Override
			public void onGroupExpanded(int groupPosition) {
				expandOnlyOne(groupPosition);
			}
		});
		GetVersionInfo();
		mExpandableListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
			@Override
			public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
				// Returning false keeps the default expand and collapse on group taps.
				return false;
			}
		});
	}
	
	/**
	 * Collapses each expanded group except expandPosition and returns false if any collapseGroup
	 * call returned false. For example, with 4 groups, group 0 open and group 2 newly expanded,
	 * only group 0 is collapsed.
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


	public void   GetVersionInfo(){
		String  php_url;
		// Type "1" uses NetConfig.API_URL as is. Any other value, null included, appends
		// kind=diandu and from=android.
		if ("1".equals(type)){
			php_url= NetConfig.API_URL;
		}else{
			php_url= NetConfig.API_URL + "&kind=diandu&from=android";
		}
		// Along with the user id and key from SharepUtils, the request always sends type 2,
		// whatever the type field holds.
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
						DianduCepingInfo bean = new Gson().fromJson(s,
								DianduCepingInfo.class);
						// Any other code leaves the current list untouched.
						if (bean.getCode() == 0) {
							itemList = new ArrayList<>();
							itemList = bean.getData();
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
