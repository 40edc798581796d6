/*
 * Plays one audio clip through the shared static MediaManager and shows its text, a play/pause
 * button, a seek bar and a time label that follows the seek thumb. onCreate reads the
 * context_audio, context_text and title extras, and initView starts playback through tiMuShuoMing.
 * Once the player is prepared, timeUtils starts a 20 ms Timer that posts updateUIText to the UI
 * thread, which turns the play position into seek-bar progress on a per-thousand scale. Dragging
 * the bar stops that timer and seeks back through the same scale. mTimer holds the running timer,
 * and each path that pauses or ends playback cancels it first.
 */
package com.jalririo.yingyudiandu.iflytek.ui;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.umeng.analytics.MobclickAgent;
import com.jalririo.yingyudiandu.R;
import com.jalririo.yingyudiandu.base.BaseActivity;
import com.jalririo.yingyudiandu.iflytek.util.MediaManager;
import com.jalririo.yingyudiandu.utils.DisplayUtil;
import com.jalririo.yingyudiandu.utils.GlideTry;
import com.jalririo.yingyudiandu.utils.TimerUtil;

import java.util.Timer;
import java.util.TimerTask;

public class Evaluation_4_video_Activity extends BaseActivity implements View.OnClickListener{
	private static final String TAG = "Evaluation_4_video_Activity";
	private Toolbar toolbar;
	private String title;
	private ImageView iv_evaluation_status_4;
	private String  context_audio="";
	private  SeekBar sb_evaluation_sseekBar;
	private  TextView tv_evaluation_time_4_video;
	private Timer mTimer;
	private TimerTask mTimerTask;
	/**
	 * Clip length in the player's time unit. The 10 is a non-zero placeholder until onPrepared
	 * stores the real length, and both progress conversions divide or multiply by it.
	 */
	private long totaltime=10;
	/**
	 * Set when onPause interrupts playing audio, so onRestart knows to resume it.
	 */
	private Boolean likai=false;
	private TextView tv_evaluation_4_content;
	private String context_text;
	private TextView tv_ealuation_top_dao;
	private ImageView iv_ealuation_top_dao;
	private TextView seek_text;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_evaluation_4_video);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		Intent intent = this.getIntent();
		Bundle extras = intent.getExtras();
		if (intent != null) {
			try {
				if (extras != null && extras.containsKey("context_audio")) {
					context_audio = extras.getString("context_audio");
				}
				if (extras != null && extras.containsKey("context_text")) {
					context_text = extras.getString("context_text");
				}
				if (extras != null && extras.containsKey("title")) {
					title = extras.getString("title");
				}
			} catch (Exception e) {

			}
		}
		initView();
	}

	private void initView(){


		toolbar = (Toolbar) findViewById(R.id.toolbar);
		toolbar.setTitle(title);
		setSupportActionBar(toolbar);
		toolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		iv_evaluation_status_4 = (ImageView) findViewById(R.id.iv_evaluation_status_4);
		sb_evaluation_sseekBar = (SeekBar) findViewById(R.id.sb_evaluation_sseekBar);
		tv_evaluation_time_4_video = (TextView) findViewById(R.id.tv_evaluation_time_4_video);
		tv_evaluation_4_content = (TextView) findViewById(R.id.tv_evaluation_4_content);
		tv_ealuation_top_dao = (TextView) findViewById(R.id.tv_ealuation_top_dao);
		iv_ealuation_top_dao = findViewById(R.id.iv_ealuation_top_dao);
		seek_text = findViewById(R.id.seek_text);

		iv_ealuation_top_dao.setVisibility(View.INVISIBLE);
		tv_ealuation_top_dao.setVisibility(View.INVISIBLE);

		iv_evaluation_status_4.setOnClickListener(this);
		tv_evaluation_4_content.setText(context_text);


		tiMuShuoMing();

		sb_evaluation_sseekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				// The label shows the player's current position from getCuTime as mm:ss, not the
				// dragged progress.
				seek_text.setText(TimerUtil.Time_mm_ss(MediaManager.getCuTime()));

				float width = seek_text.getWidth();


                float number = seekBar.getLeft();
                float length = seekBar.getWidth();
                float total = Math.abs(seekBar.getMax());
				// The 18dp is treated as the track inset at each end, so the usable track is the
				// width minus two insets. Example: left 0, width 1000 px, inset 54 px, max 1000,
				// progress 500 and a 100 px label give 0 - 50 + 54 + 892/1000*500 = 450, which
				// puts the label's centre at 500 px, over the thumb.
				float paddingPx = DisplayUtil.dip2px(Evaluation_4_video_Activity.this,18);
				// 让时间文字居中跟随进度条滑块
				float k = number-width/2+paddingPx+(length-2*paddingPx)/total*progress;
                seek_text.setX(k);
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				// Stops the periodic updates so they don't move the thumb while the user drags it.
				if(mTimer!=null){
					mTimer.cancel();
					mTimer=null;
				}
			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				// Maps progress back to a position on the per-thousand scale: progress 250 with a
				// clip length of 60000 seeks to 15000. The product is computed as a long because
				// totaltime is long.
				MediaManager.seekToTime((int) (seekBar.getProgress()*totaltime/1000));
				timeUtils(1);
			}
		});
	}


	/**
	 * Starts loading context_audio. Playback begins only in the prepared callback, and the
	 * completion callback resets the bar, label and button to the stopped state.
	 */
	public void tiMuShuoMing() {
		MediaManager.playSound(context_audio,
				new MediaPlayer.OnCompletionListener() {
					@Override
					public void onCompletion(MediaPlayer mediaPlayer) {
						if(mTimer!=null){
							mTimer.cancel();
							mTimer=null;
						}
						sb_evaluation_sseekBar.setProgress(0);
						iv_evaluation_status_4.setImageResource(R.drawable.iv_evaluation_4_video_play);
						seek_text.setText(TimerUtil.Time_mm_ss(0));

					}
				}, new MediaPlayer.OnPreparedListener() {
					@Override
					public void onPrepared(MediaPlayer mediaPlayer) {
						MediaManager.start();
						timeUtils(1);
						totaltime = MediaManager.getTotalTimeLong();
						tv_evaluation_time_4_video.setText(TimerUtil.Time_mm_ss(MediaManager.getTotalTime()));
					}
				});
	}

	/**
	 * Cancels any running timer before creating a new one, so this method leaves exactly one timer
	 * updating the bar. The task fires at once and then every 20 ms.
	 */
	public void timeUtils(final int type){//播放器同步监听
		if(mTimer!=null){
			mTimer.cancel();
			mTimer=null;
		}
		mTimer=new Timer();
		mTimerTask=new TimerTask() {
			Runnable updateUI=new Runnable(){

				@Override
				public void run() {
					updateUIText(type);
				}

			};
			@Override
			public void run() {
				runOnUiThread(updateUI);  //定时器每20毫秒进行主线程UI更新
			}
		};
		mTimer.schedule(mTimerTask, 0, 20);
	}

	public void updateUIText(int type) {
		if(type==1){
			// Position over length, times 1000: a position of 15000 in a length of 60000 gives
			// progress 250.
			int currentTime=(int) (MediaManager.getCuTimeLong()*1000/totaltime);
			sb_evaluation_sseekBar.setProgress(currentTime);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("短文朗读音频播放");
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("短文朗读音频播放");
		MobclickAgent.onPause(this);
		if(mTimer!=null){
			mTimer.cancel();
			mTimer=null;
		}
		// Only audio that was actually playing is paused and flagged, so onRestart does not start
		// a clip the user had stopped.
		if(MediaManager.isplaying()){
			MediaManager.pause();
			GlideTry.glideTry(mContext, Integer.valueOf(R.drawable.iv_evaluation_4_video_play), iv_evaluation_status_4);
			likai=true;
		}
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Resumes from the paused position and restarts the progress timer.
		if(likai){
			timeUtils(1);
			MediaManager.start();
			GlideTry.glideTry(mContext, Integer.valueOf(R.drawable.iv_evaluation_4_video_pause), iv_evaluation_status_4);
			likai=false;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		MediaManager.pause();
		MediaManager.release();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()){
			case R.id.iv_evaluation_status_4:
				// The icon shows the action the next tap will take: the play icon while paused,
				// the pause icon while playing.
				if(MediaManager.isplaying()){
					if(mTimer!=null){
						mTimer.cancel();
						mTimer=null;
					}
					iv_evaluation_status_4.setImageResource(R.drawable.iv_evaluation_4_video_play);
					MediaManager.pause();
				}else{
					iv_evaluation_status_4.setImageResource(R.drawable.iv_evaluation_4_video_pause);
					MediaManager.start();
					timeUtils(1);
					tv_evaluation_time_4_video.setText(TimerUtil.Time_mm_ss(MediaManager.getTotalTime()));
				}

				break;
		}
	}
}
