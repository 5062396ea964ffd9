/*
 * Runs the home screen of a fullscreen, landscape TV video client: a startup overlay with a
 * percentage counter, a row of primary menu buttons, a column of secondary buttons for the chosen
 * primary item, and a grid of videos for the chosen secondary item. Download helpers fill the
 * shared BeanList singleton and report back by posting numbered messages to the one handler, whose
 * switch drives the sequence: update info (7), then home page data (2), which builds the menus,
 * then column lists (3) or subscriber lists (11). Primary index 0 is the subscriber page, whose
 * columns are stored in DatabaseManager. Focus listeners record which region holds D-pad focus in
 * the mIs*Focus flags, and onKeyDown and onBackPressed read those flags. An advert overlay with a
 * countdown skip button, and a game button shown for project 9, share the APK download messages 5
 * and 6.
 */
package com.selrotia.jplayercore.application;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextPaint;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.selrotia.jplayercore.Util.ActivityCheck;
import com.selrotia.jplayercore.Util.ApkUtil;
import com.selrotia.jplayercore.Util.DeviceUtil;
import com.selrotia.jplayercore.Util.MyLog;
import com.selrotia.jplayercore.Util.OkHttpUtil;
import com.selrotia.jplayercore.Util.Util;
import com.selrotia.jplayercore.adapter.SubscriberAdapter;
import com.selrotia.jplayercore.adapter.VideoAdapter;
import com.selrotia.jplayercore.bean.Advert;
import com.selrotia.jplayercore.bean.BeanList;
import com.selrotia.jplayercore.bean.Column;
import com.selrotia.jplayercore.bean.HomePageBean;
import com.selrotia.jplayercore.bean.HomePageChildBean;
import com.selrotia.jplayercore.bean.Recommend;
import com.selrotia.jplayercore.bean.UpdateApkInfo;
import com.selrotia.jplayercore.bean.VideoSummary;
import com.selrotia.jplayercore.db.DatabaseManager;
import com.selrotia.jplayercore.download.ColumnDownload;
import com.selrotia.jplayercore.download.HomePageDownload;
import com.selrotia.jplayercore.download.MoreAppDownload;
import com.selrotia.jplayercore.download.SubscriberDownload;
import com.selrotia.jplayercore.download.UpdateApk;
import com.selrotia.jplayercore.view.MyGridView;
import com.selrotia.jplayercore.view.UpdateDialog;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.squareup.okhttp.Request;
import com.umeng.analytics.AnalyticsConfig;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.IOException;
import java.util.Enumeration;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Serves as the click listener only for the history, setting and activity-info buttons; every
 * other view gets its own anonymous listener, held in the fields below.
 */
public class MainActivity extends Activity implements View.OnClickListener {
	private final static String TAG = "MainActivity";
	/**
	 * Key of the launch extra that onCreate parses with Integer.valueOf, so the launching intent
	 * must carry a numeric string under this key.
	 */
	private static final String PROJECT_ID = "project_id";
	private MyGridView mVideoGridView;
	private Button mActivityInfoBtn, mSettingBtn, mHistoryBtn;
	private Button mCurPMenuBtn, mCurSMenuBtn;
	private LinearLayout mSecondMenuLayout, mPreviousMenuLayout;
	private LinearLayout mSubscriberLayout;
	private ScrollView mSecondMenuSv;
	private View mLastView;

	/**
	 * Index into mHomePageChildBeans of the selected secondary item. It is reset to 0 when a
	 * different primary item is chosen, and download, onItemClick, onItemSelected and message 3
	 * use it to look up the column id.
	 */
	private int mCurSMenuPosition;
	private List<HomePageBean> mHomePageList;
	private VideoAdapter mAdapter;
	private TextView mNoVideos;
	private FrameLayout mVideosGridLayout;

	private final int flag = 1;
	private UpdateApk mUpdateApk;
	private TextView mLoadingText;
	/**
	 * Starts true, so onItemSelected asks for no next page until closeLoadingImage or message 11
	 * clears it. It is set true again while a next-page request is pending, which keeps at most
	 * one such request open at a time.
	 */
	private boolean mIsLoading = true;
	private boolean mIsGridViewFocus = false;
	private boolean mIsSecondMenuFocus = false;
	private boolean mIsPreviousMenuFocus = false;
	/**
	 * Set by message 7 when a newer version exists. While it is set, the progress thread stops
	 * advancing, and the next Resume shows the start overlay again and calls loadMainInfo once.
	 */
	private boolean mIsBackFromUpdateDl = false;
	private SubscriberAdapter mSubscriberAdapter;
	/**
	 * Primary position 0 is the subscriber page; its secondary list is extended with columns saved
	 * in the local database.
	 */
	private final int SUBSCRIBER_INDEX = 0;
	private ScrollView mSubscriberScroll;
	/**
	 * Set when D-pad right is pressed on the subscription-setting button. initSmenu reads it to
	 * keep that button highlighted across rebuilds, and onBackPressed reads it to send focus back
	 * to mCurSMenuBtn.
	 */
	private boolean mIsInSubscriberLayout;
	private List<HomePageChildBean> mHomePageChildBeans;
	private boolean mIsAddDataToSubscriber;// 拿过一次数据并添加到订阅之后 为true
	private BeanList mBeanList;
	private boolean mIsActivityPage = false;
	private ImageView mLoadingInStart;
	/**
	 * Refreshed by selectPmenu from the database column count. When true, initSmenu makes the
	 * subscription-setting button the current secondary button and gives it tag 0.
	 */
	private boolean mCollectionIsZero;
	private TextView mLoadingNextPage;
	/**
	 * True while the subscriber primary item is selected. It makes onItemClick and onItemSelected
	 * read the subscriber list cache instead of the per-column caches.
	 */
	private boolean mIsUserCenterShow;
	/**
	 * Marker of the latest column request. Message 3 shows a column only when the column's stored
	 * timestamp equals this value, so replies to an earlier selection are ignored.
	 */
	private String timestamp;
	private ImageView mLoadingImage;
	private Button mDownlaodGameButton;
	private ImageLoader mImageLoader = ImageLoader.getInstance();
	private Advert mAdvert;
	/**
	 * Message code used by the startup progress thread. It is negative, so it cannot clash with
	 * the positive download codes or with -1.
	 */
	private static final int LOADING = -1000;
	private Resources mResources;
	private RelativeLayout mAvLayout;
	private FrameLayout mLoadingLayout;
	private Button mFuncationButton;
	private Button mSkipButton;
	private Button mAvButton;
	private ImageView mAvImageView;
	private boolean mIsAvLayout = false;
	private boolean mIsAvType = false;
	private MoreAppDownload mApkDownload;
	private String mGameLocalPath;
	private boolean mIsAvAppDownLoading = false;
	/**
	 * Passed to VideoPlayerActivity as "pause_img". It stays empty unless the home page advert in
	 * message 2 supplies one.
	 */
	private String mPauseImg = "";
	/**
	 * Seconds left on the advert skip countdown. showAvLayout loads it from the advert and
	 * skipRunnable counts it down.
	 */
	private int mShowTime;
	/**
	 * Local file of the advert picture; downloadAvImage sets it and showIamgeLayout decodes it.
	 */
	private String mAvImagePath = "";
	/**
	 * Column ids of every primary item except index 0, each followed by a comma, for example
	 * "12,15,". initSmenu checks saved subscriptions against it.
	 */
	private String mColumnsString;
	/**
	 * Request code for activities opened from the advert; onActivityResult closes the advert
	 * overlay when they return.
	 */
	private final int REQUEST_CODE_AV = 5000;
	/**
	 * Default value that getChannel replaces in onCreate, possibly with ""; it is passed to every
	 * HomePageDownload.
	 */
	private String mChannelId = "100";

	/**
	 * Sets up in order: window flags before setContentView, then Util.projectId before
	 * setBackground and the update request, since both read it. The update-info request is the
	 * first network step, and its reply (message 7) decides when loadMainInfo runs.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		MyLog.log(TAG, "onCreate");
		super.onCreate(savedInstanceState);
		// Android requires window features to be requested before setContentView; calling it later
		// throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		mChannelId = getChannel(this);
		
		setContentView(R.layout.activity_main);
		
		mResources = getResources();
		// Needs launch extras holding a numeric string under PROJECT_ID; getExtras returns null
		// when the intent has no extras.
		Util.projectId = Integer.valueOf(getIntent().getExtras().getString(PROJECT_ID));
		MyLog.log(TAG, "projectId = "+Util.projectId);
		
		setBackground();

		// The reply arrives as message 7, which either starts the APK download or shows the update
		// dialog, and otherwise goes straight on to loading the home page.
		UpdateApk.getUpdateApk(this, handler).downloadApkInfo(
				String.valueOf(Util.projectId));

		/* 初始化界面 */
		initView();

		/* 加载进度条 */
		new Thread() {
			// The counter runs from 0 to 99 and posts one LOADING message every 25 ms, so the text
			// climbs to 99% in about 2.5 s. While mIsBackFromUpdateDl is set, the thread polls
			// every 100 ms without advancing.
			int loading = 0;

			public void run() {
				while (loading < 100) {
					try {
						if (mIsBackFromUpdateDl) {
							sleep(100);
							continue;
						}
						// arg1 carries the percentage that the LOADING case writes into
						// mLoadingText on the main thread.
						Message msg = new Message();
						msg.what = LOADING;
						msg.arg1 = loading;
						handler.sendMessage(msg);
						loading++;
						sleep(25);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			};
		}.start();
		// Registers for the custom "APPSTATECHANGED" broadcast; onDestroy unregisters it, so the
		// receiver lives as long as the activity.
		IntentFilter filter = new IntentFilter();
		filter.addAction("APPSTATECHANGED");
		registerReceiver(packageInstallRecevicer, filter);
	}

	/**
	 * Reads the state from a CharSequence extra and calls equals on it, so the extra must be
	 * present. The package name is only logged. The receiver only touches the game button: it
	 * re-enables clicks that message 6 turned off, shows the launch label on "APP_ADD" if the
	 * package is now installed, and shows the download label on "APP_REMOVE" if it is gone.
	 */
	private BroadcastReceiver packageInstallRecevicer = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {

			String packageName = (String) intent
					.getCharSequenceExtra("PKGNAME");
			String state = (String) intent.getCharSequenceExtra("APPSTATECHANGED");
			MyLog.log(TAG, "onReceive packageName " + packageName + " state " + state);

			if (mDownlaodGameButton != null) {
				mDownlaodGameButton.setClickable(true);
				if (state.equals("APP_ADD")) {
					if (ApkUtil.INSTALLED == new ApkUtil(getApplicationContext())
							.getApkState("com.mojang.minecraftpe")) {
						mDownlaodGameButton.setText("启动我的世界TV版");
						mDownlaodGameButton
								.setBackgroundResource(R.drawable.start_game_bg);
					}
				} else if (state.equals("APP_REMOVE")) {
					if (ApkUtil.UNINSTALLED == new ApkUtil(getApplicationContext())
							.getApkState("com.mojang.minecraftpe")) {
						mDownlaodGameButton.setText("下载我的世界TV版");
						mDownlaodGameButton
								.setBackgroundResource(R.drawable.download_game_bg);
					}
				}
			}
		}
	};

	/**
	 * 获取渠道号的方法
	 * @param context
	 * @return
	 */
	public static String getChannel(Context context) {
		// 遍历安装包内的文件名，查找渠道文件
		ApplicationInfo appinfo = context.getApplicationInfo();
		// Walks the installed APK's zip entries in order and keeps the first name that begins with
		// "META-INF/cid". The channel is the segment after the first underscore, so
		// "META-INF/cid_abc" gives "abc". When nothing matches or the file can't be read, ret
		// stays "" and "" is returned.
		String sourceDir = appinfo.sourceDir;
		String ret = "";
		ZipFile zipfile = null;
		try {
			// The zip is closed in the finally block whether or not the scan finds an entry.
			zipfile = new ZipFile(sourceDir);
			Enumeration<?> entries = zipfile.entries();// 文件列表
			while (entries.hasMoreElements()) {
				ZipEntry entry = ((ZipEntry) entries.nextElement());
				String entryName = entry.getName();
				if (entryName.startsWith("META-INF/cid")) {// 渠道文件都是以META-INF/cid_****命名的
					ret = entryName;
					break;
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (zipfile != null) {
				try {
					zipfile.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		String[] split;
		if (ret == "" || ret == null) {
			return "";// 当获取不到渠道号时，则存默认值""，保证首次数据请求返回值不为null。
		} else {
			split = ret.split("_");// 获取渠道号
			if (split[1] == "" || split[1] == null) {
				return "";
			} else {
				return split[1];
			}
		}
	}
	
	protected void onRestart() {
		super.onRestart();
	}

	/**
	 * Forces landscape on every resume if another orientation is requested, then resumes
	 * analytics, then lets Resume continue the update flow.
	 */
	protected void onResume() {
		MyLog.log(TAG, "onResume");
		if(getRequestedOrientation()!=ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE){
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}
		super.onResume();
		MobclickAgent.onResume(this);
		AnalyticsConfig.getChannel(getApplicationContext());
		Resume();
	};

	/**
	 * Acts only after message 7 set mIsBackFromUpdateDl. Clearing the flag first lets the progress
	 * thread advance again and makes this run once. loadMainInfo itself skips the request when
	 * home page data is already cached.
	 */
	public void Resume() {
		MyLog.log(TAG, "Resume");
		if (mIsBackFromUpdateDl) {
			mLoadingInStart.setVisibility(View.VISIBLE);
			mLoadingText.setVisibility(View.VISIBLE);
			mIsBackFromUpdateDl = false;
			loadMainInfo();
		}
	}

	@Override
	protected void onPause() {
		MyLog.log(TAG, "onPause");
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(packageInstallRecevicer);
		super.onDestroy();
	}

	/**
	 * Uses a custom background only when the directory <storage>/background<projectId> (for
	 * example "/background9") holds exactly one entry whose name ends with "jpg" in any case. That
	 * image goes on both loading_bg and av; in every other case both views get
	 * R.drawable.loading_bg.
	 */
	private void setBackground(){
		String picPaths = Util.getStoragePath()+"/background"+Util.projectId;
		File file = new File(picPaths);
		if (file.exists() && file.isDirectory() && file.listFiles().length == 1) {
			String[] fileStrs = new File(picPaths).list();

			if (fileStrs.length == 1) {
				if (fileStrs[0].toLowerCase().endsWith("jpg")) {
					BitmapDrawable drawable = new BitmapDrawable(
							BitmapFactory.decodeFile(picPaths
									+ "/" + fileStrs[0]));
					System.out.println("==3333drawable===="+picPaths
							+ "/" + fileStrs[0]);
					if (drawable != null) {
						findViewById(R.id.loading_bg).setBackgroundDrawable(
								drawable);
						findViewById(R.id.av).setBackgroundDrawable(
								drawable);
						return;
					}

				}
			}

		}
		findViewById(R.id.loading_bg).setBackgroundResource(
				R.drawable.loading_bg);
		findViewById(R.id.av).setBackgroundResource(
				R.drawable.loading_bg);
	}

	/**
	 * Binds views and fixed listeners only; initPmenu fills the menus after message 2. The grid
	 * starts unfocusable with no selection, so D-pad right can't enter it until onKeyDown makes it
	 * focusable.
	 */
	private void initView() {
		MyLog.log(TAG, "initView");
		mBeanList = BeanList.getBeanList();

		mVideosGridLayout = (FrameLayout) findViewById(R.id.videos_grid_layout);
		mSubscriberLayout = (LinearLayout) findViewById(R.id.subscriber_layout);
		mSubscriberAdapter = new SubscriberAdapter(this, mSubscriberLayout);
		mSubscriberAdapter.setCheckBoxListener(CheckboxOnClickListener);
		mSubscriberAdapter.setCheckBoxOnFoucs(CheckboxOnFocusListener);
		mSubscriberScroll = (ScrollView) findViewById(R.id.subscriber_scroll);
		mSubscriberScroll.setSmoothScrollingEnabled(true);

		mLoadingLayout = (FrameLayout) findViewById(R.id.loading_layout);
		mLoadingInStart = (ImageView) findViewById(R.id.loading_instart);
		mLoadingNextPage = (TextView) findViewById(R.id.load_nextpage_tv);
		mLoadingText = (TextView) findViewById(R.id.loading_tv);
		startLoadingAnim(mLoadingInStart);
		mSecondMenuLayout = (LinearLayout) findViewById(R.id.vidio_second_menu);
		mPreviousMenuLayout = (LinearLayout) findViewById(R.id.vidio_previous_menu);
		mVideoGridView = (MyGridView) findViewById(R.id.videos_gv);
		mVideoGridView.setFocusable(false);
		mVideoGridView.setSelection(-1);

		mNoVideos = (TextView) findViewById(R.id.no_videos);
		mLoadingImage = (ImageView) findViewById(R.id.loading_image);
		mVideoGridView.setSmoothScrollbarEnabled(true);
		mSecondMenuSv = (ScrollView) findViewById(R.id.second_menu_sv);

		mAdapter = new VideoAdapter(this);
		mVideoGridView.setAdapter(mAdapter);
		mVideoGridView.setOnFocusChangeListener(mGridViewFocus);
		mVideoGridView.setOnItemSelectedListener(ItemSelectedListener);
		mVideoGridView.setOnItemClickListener(ItemClickListener);

		mActivityInfoBtn = (Button) findViewById(R.id.activity_info_btn);
		mSettingBtn = (Button) findViewById(R.id.setting_btn);
		mHistoryBtn = (Button) findViewById(R.id.play_history_btn);

		mSettingBtn.setOnClickListener(this);
		mHistoryBtn.setOnClickListener(this);
		mActivityInfoBtn.setOnClickListener(this);
		mHistoryBtn.setOnFocusChangeListener(setOrHistoryFocus);
		mSettingBtn.setOnFocusChangeListener(setOrHistoryFocus);

		// The game button is found and wired only for project 9. For other projects
		// mDownlaodGameButton stays null, which the receiver checks before using it.
		if ((Util.projectId == 9)) {
			mDownlaodGameButton = (Button) findViewById(R.id.download_game_btn);
			mDownlaodGameButton.setVisibility(View.VISIBLE);

			// The action depends on the button's current label, which the receiver and messages 5
			// and 6 rewrite. The download label starts MoreAppDownload, whose progress and finish
			// arrive as messages 6 and 5. The launch label opens the installed package. The
			// install label opens the package installer on the path that message 5 stored.
			mDownlaodGameButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					MyLog.log(TAG, "mDownlaodGameButton onClick");

					if (mDownlaodGameButton.getText().equals("下载我的世界TV版")) {
						/**
						 * 下载我的世界游戏
						 */
						MobclickAgent.onEvent(
								getApplicationContext(),
								"download_apk");
						mApkDownload = new MoreAppDownload(getApplicationContext(), handler);
						mApkDownload.startApkDownload(9, "http://oss.example/download/gc_app/minecraftp.apk");
					} else if (mDownlaodGameButton.getText()
							.equals("启动我的世界TV版")) {
						// 启动游戏
						String pkgname = "com.mojang.minecraftpe";
						Intent launcherIntent = getPackageManager()
								.getLaunchIntentForPackage(pkgname);
						launcherIntent
								.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						try {
							startActivity(launcherIntent);
						} catch (Exception e) {

						}
					} else if (mDownlaodGameButton.getText().equals(
							"安装我的世界TV版")) {
						/**
						 * 安装我的世界游戏
						 */
						Intent intent = new Intent(Intent.ACTION_VIEW);
						intent.setDataAndType(
								Uri.fromFile(new File(mGameLocalPath)),
								"application/vnd.android.package-archive");
						try {
							startActivity(intent);
						} catch (Exception e) {

						}
					}

				}
			});

			// Starts with the launch label when the package is already installed; otherwise the
			// label stays as the layout set it.
			if (ApkUtil.INSTALLED == new ApkUtil(this)
					.getApkState("com.mojang.minecraftpe")) {
				mDownlaodGameButton.setText("启动我的世界TV版");
				mDownlaodGameButton
						.setBackgroundResource(R.drawable.start_game_bg);
			}
		}
		
		mAvLayout = (RelativeLayout)findViewById(R.id.av_layout);
		mAvImageView = (ImageView) findViewById(R.id.av);
		mFuncationButton = (Button) findViewById(R.id.funcation_button);
		mSkipButton = (Button) findViewById(R.id.skip_button);
		mAvButton = (Button) findViewById(R.id.activity_av_btn);
		// Opens the advert overlay on demand; mIsAvLayout lets onBackPressed close it again.
		mAvButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				mIsAvLayout = true;
				showAvLayout();
			}
		});
	}

	/**
	 * History and settings open their activities. Activity info shows the intro page without the
	 * timed close, so it stays up until a key or back is pressed.
	 */
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.play_history_btn) {
			Intent intent = new Intent();
			intent.setClass(this, HistoryActivity.class);
			startActivity(intent);
		} else if (v.getId() == R.id.setting_btn) {
			Intent intent = new Intent();
			intent.setClass(this, SettingActivity.class);
			startActivity(intent);
		} else if (v.getId() == R.id.activity_info_btn) {
			setActivityIntro(false);
		}
	}

	/**
	 * Linear search that matches by column id rather than by object, returning the first matching
	 * index or -1. Used to drop an unsubscribed column from the subscriber children.
	 */
	private int getIndexOfChildBean(List<HomePageChildBean> list,
			HomePageChildBean homePageChildBean) {
		for (int i = 0; i < list.size(); i++) {
			if (homePageChildBean.getColumn_id() == list.get(i).getColumn_id()) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * Makes the view visible and plays R.anim.loading. The interpolator is set after the first
	 * start and the animation is started again, so the running animation uses linear timing.
	 */
	private void startLoadingAnim(ImageView v) {
		v.setVisibility(View.VISIBLE);
		Animation anim1 = AnimationUtils.loadAnimation(this, R.anim.loading);
		v.startAnimation(anim1);
		LinearInterpolator lin = new LinearInterpolator();
		anim1.setInterpolator(lin);
		if (anim1 != null) {
			v.startAnimation(anim1);
		}
	}

	/**
	 * Inflates one cloum_title row per home page bean, in list order. Each button's tag is its
	 * index and its id is index+10000, which keeps primary ids apart from secondary ids (index+1).
	 * The badge shows getAdd() only when it is positive. Every button's up focus points at itself,
	 * and the first button's left focus points at itself, so focus cannot leave the row that way.
	 */
	private void initPmenu() {
		MyLog.log(TAG, "initPmenu");
		BeanList beanList = BeanList.getBeanList();
		
		mHomePageList = beanList.getHomePageBeans();
		int PMenusize = mHomePageList.size();
		MyLog.log(TAG, "initPmenu PMenusize = " + PMenusize);
		for (int i = 0; i < PMenusize; i++) {
			LayoutInflater layoutInflater = LayoutInflater.from(this);
			LinearLayout linearLayout = (LinearLayout) layoutInflater.inflate(
					R.layout.cloum_title, null);
			Button btn = (Button) linearLayout.findViewById(R.id.title);

			TextView textView = (TextView) linearLayout
					.findViewById(R.id.new_textview);
			if(mHomePageList.get(i).getAdd()>0){
				TextPaint tp = textView.getPaint();  
	            tp.setFakeBoldText(true);  
				textView.setText(""+mHomePageList.get(i).getAdd());
			}else{
				textView.setVisibility(View.INVISIBLE);
			}
			
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.MATCH_PARENT);
			lp.gravity = Gravity.CENTER_VERTICAL;
			btn.setLayoutParams(lp);
			btn.setSingleLine();
			btn.setText(mHomePageList.get(i).getColumn_name());
			btn.setTextSize(TypedValue.COMPLEX_UNIT_PX,
					mResources.getDimension(R.dimen.px35));

			btn.setTag(i);
			btn.setFocusable(true);
			btn.setGravity(Gravity.CENTER);
			btn.setId(i + 10000);
			btn.setTextColor(getResources().getColor(
					R.color.menu_text_unselected));
			btn.setBackgroundResource(R.drawable.previous_menu_bg);
			btn.setNextFocusUpId(btn.getId());
			btn.setOnFocusChangeListener(mPreviousFocus);
			mPreviousMenuLayout.addView(linearLayout);

			if (i == 0) {
				btn.setNextFocusLeftId(btn.getId());
			}
		}

		// Needs at least two primary items, and child 1 of the second row is taken as its title
		// button, so startup focus lands on primary index 1 rather than the subscriber page. The
		// direct PreviousHasFocus call selects that item even if requestFocus fires no listener;
		// if the listener did fire, this second call finds the same tag and only restyles.
		if (mPreviousMenuLayout != null && mPreviousMenuLayout.getChildAt(1) != null) {
			((ViewGroup) mPreviousMenuLayout.getChildAt(1)).getChildAt(1)
					.requestFocus();
			PreviousHasFocus(((ViewGroup) mPreviousMenuLayout.getChildAt(1)).getChildAt(1));
		}
	}

	public Button getCurSMenuBtn()
	{
		return mCurSMenuBtn;	
	}
	/**
	 * Greys the old secondary and primary buttons. Only when the focused primary button's tag
	 * differs from the current one does it reset mCurSMenuPosition to 0 and call selectPmenu, so
	 * returning focus to the same primary item reloads nothing. The very first call always
	 * selects. It ends with the current primary button in the selected colour at px45.
	 */
	private void PreviousHasFocus(View v) {
		mIsPreviousMenuFocus = true;
		if (mCurSMenuBtn != null) {
			mCurSMenuBtn.setTextColor(mResources
					.getColor(R.color.menu_text_unselected));
		}
		if (mCurPMenuBtn != null) {
			mCurPMenuBtn.setTextColor(mResources
					.getColor(R.color.menu_text_unselected));
			mCurPMenuBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX,
					mResources.getDimension(R.dimen.px40));
			if (!v.getTag().equals(mCurPMenuBtn.getTag())) {
				mCurSMenuPosition = 0;
				selectPmenu(v);
			}
		} else {
			selectPmenu(v);
		}
		mCurPMenuBtn.setTextColor(mResources
				.getColor(R.color.menu_text_selected));
		mCurPMenuBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				mResources.getDimension(R.dimen.px45));
	}

	/**
	 * mCurPMenuBtn must be set before initSmenu, which links the first secondary button to it. A
	 * non-subscriber item shows the grid and loads column 0 of its children. The subscriber item
	 * loads the subscriber data when columns are saved; otherwise it shows the subscription list
	 * built from all home page beans.
	 */
	private void selectPmenu(View v) {
		mCurPMenuBtn = (Button) v;
		int index = (Integer) v.getTag();
		DatabaseManager dbm = new DatabaseManager(this);

		if (dbm.getAllColumn().size() > 0) {
			mCollectionIsZero = false;
		} else {
			mCollectionIsZero = true;
		}

		// Rebuilds the secondary buttons before any download, because download and message 3 read
		// mHomePageChildBeans, which initSmenu replaces.
		initSmenu(index);
		if (index != SUBSCRIBER_INDEX) {
			mSubscriberLayout.setVisibility(View.GONE);
			mVideosGridLayout.setVisibility(View.VISIBLE);
			mIsUserCenterShow = false;
			download();
		} else {
			mIsUserCenterShow = true;// 我的主页
			if (dbm.getAllColumn().size() > 0) {
				mSubscriberLayout.setVisibility(View.GONE);
				mVideosGridLayout.setVisibility(View.VISIBLE);
				downloadSubscriberNo();
			} else {
				mVideosGridLayout.setVisibility(View.GONE);
				mSubscriberLayout.setVisibility(View.VISIBLE);
				mSubscriberAdapter.setBeanList(mBeanList.getHomePageBeans());
				mSubscriberAdapter.notifyDataSetChanged();
			}
		}
		dbm.close();

	}

	/**
	 * 初始化二级菜单
	 * @param index  刷新的父菜单
	 */
	private void initSmenu(int index) {
		// Replaces every secondary button for the given primary index. For the subscriber index,
		// the first call only appends saved database columns to the server's child list and
		// deletes saved columns the server no longer offers. mHomePageChildBeans is the BeanList's
		// own child list, so appended columns stay in the shared cache.
		MyLog.log(TAG, "initSmenu");
		mSecondMenuLayout.removeAllViews();
		BeanList beanList = BeanList.getBeanList();

		mHomePageChildBeans = beanList.getHomePageBeans().get(index)
				.getHomePageChildBeans();
		DatabaseManager dbm = new DatabaseManager(this);
		if (index == SUBSCRIBER_INDEX && !mIsAddDataToSubscriber) {
			mIsAddDataToSubscriber = true;

			for (HomePageChildBean bean : dbm.getAllColumn()) {
				// The leading comma keeps partial ids from matching. With mColumnsString "12,15,"
				// the check runs on ",12,15,": saved id 15 matches ",15," and is added, while
				// saved id 5 finds no ",5," and is deleted.
				if(("," + mColumnsString).contains("," + bean.getColumn_id() + ",")){
					mHomePageChildBeans.add(bean);
				}else{
					dbm.removeColumnFormId(bean.getColumn_id());
				}
			}
		}

		int SMenusize = mHomePageChildBeans.size();
		for (int i = 0; i < SMenusize; i++) {
			// With no saved columns, the subscriber page's first child gets no button. Tags and
			// ids still come from i, so tags remain valid indexes into mHomePageChildBeans.
			if (index == SUBSCRIBER_INDEX && i == 0
					&& dbm.getAllColumn().size() == 0) {
				continue;
			} else {
				Button btn = new Button(this);

				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT,
						mResources.getDimensionPixelSize(R.dimen.px90));
				btn.setLayoutParams(lp);

				btn.setGravity(Gravity.CENTER);
				String name = mHomePageChildBeans.get(i).getColumn_name();
				btn.setText(name);
				btn.setTextSize(TypedValue.COMPLEX_UNIT_PX,
						mResources.getDimension(R.dimen.px32));
				// The tag is the list position that mSecondMenuFocus copies into mCurSMenuPosition
				// when the button gains focus.
				btn.setTag(i);// 保存位置信息
				// Every button except subscription-setting moves right into the grid. Right from
				// the setting button is what onKeyDown treats as entering the subscriber layout.
				if (!getString(R.string.subscriber_setting).equals(name)) {
					btn.setNextFocusRightId(R.id.videos_gv);
				}
				if (!mIsPreviousMenuFocus && mIsInSubscriberLayout
						&& name.equals(getString(R.string.subscriber_setting))) {
					btn.setTextColor(mResources
							.getColor(R.color.menu_text_selected));
					mCurSMenuBtn = btn;
				} else {
					btn.setTextColor(mResources
							.getColor(R.color.menu_text_unselected));
				}
				// With an empty collection, the setting button becomes current with tag 0, so a
				// focus change compares against position 0.
				if (mCollectionIsZero && name.equals(getString(R.string.subscriber_setting)) ) {
					mCurSMenuBtn = btn;
					mCurSMenuBtn.setTag(0);
				}
				btn.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.second_menu_bg));
				btn.setOnFocusChangeListener(mSecondMenuFocus);
				// Secondary ids start at 1, so they never collide with primary ids from 10000. The
				// last button's down focus points at itself, so focus stops at the bottom of the
				// list.
				btn.setId(i + 1);
				if (i == SMenusize - 1) {
					btn.setNextFocusDownId(btn.getId());
				}
				mSecondMenuLayout.addView(btn);
			}
		}
		dbm.close();

		// Links the first secondary button and the current primary button for up and down moves;
		// this needs at least one secondary button to exist.
		mCurPMenuBtn.setNextFocusDownId(mSecondMenuLayout.getChildAt(0).getId());
		mSecondMenuLayout.getChildAt(0).setNextFocusUpId(mCurPMenuBtn.getId());
	}

	/* 焦点滚动 */
	private void scrollToMiddleInVS(View v, View lastView) {
		// Scrolls by one button height per move. Moving down (the new view sits below lastView)
		// scrolls down once the view's y passes half the scroll view height. Moving up scrolls up
		// while the view's screen y is in the top half. For example, with a 600 px scroll view and
		// 90 px buttons, focus moving down to y 360 scrolls down 90 px.
		if (lastView != null) {
			int[] location = new int[2];
			v.getLocationOnScreen(location);
			if (v.getY() > lastView.getY()) {
				if (v.getY() > mSecondMenuSv.getHeight() / 2) {
					mSecondMenuSv.smoothScrollBy(0, v.getHeight());
				}
			} else {
				if (location[1] < mSecondMenuSv.getHeight() / 2) {
					mSecondMenuSv.smoothScrollBy(0, -v.getHeight());
				}
			}
		}
	}

	/**
	 * Scales X and Y together from start to end over time milliseconds; the grid uses it to grow a
	 * cell to 1.05 and shrink it back to 1.0.
	 */
	private void startScaleAnim(View v, float start, float end, long time) {
		ObjectAnimator objectAnimatorX = ObjectAnimator.ofFloat(v, "scaleX",
				start, end);
		ObjectAnimator objectAnimatorY = ObjectAnimator.ofFloat(v, "scaleY",
				start, end);
		AnimatorSet animSetXY = new AnimatorSet();
		animSetXY.playTogether(objectAnimatorX, objectAnimatorY);
		animSetXY.setDuration(time);
		animSetXY.start();
	}

	/**
	 * 上传订阅的频道，没有订阅时清空订阅缓存
	 */
	private void downloadSubscriberNo() {
		// With saved columns, sends them with the device MAC address. Without any, it clears the
		// cached subscriber list and posts message 11 directly, so the empty state shows without a
		// network request.
		SubscriberDownload download = new SubscriberDownload(handler);
		DatabaseManager dbm = new DatabaseManager(this);
		if (dbm.getAllColumn().size() > 0) {
			download.updateSubscriberNo(DeviceUtil.getLocalMacAddress(),
					dbm.getAllColumn());
		}else{
			BeanList.getBeanList().getSubscribeListSummaries().clear();//清空缓存
			handler.sendEmptyMessage(11);
		}
		dbm.close();
	}

	/**
	 * 订阅视频列表
	 * @param isNextPage
	 */
	private void downloadSubscriberList(boolean isNextPage) {
		// A first-page load empties the grid so old items don't show while loading; a next-page
		// load keeps them. It uses the same empty-database shortcut as downloadSubscriberNo.
		if (isNextPage==false && mAdapter!=null) {
			mAdapter.setVideoInfoList(null, null);
			mAdapter.notifyDataSetChanged();
		}
		SubscriberDownload download = new SubscriberDownload(handler);
		DatabaseManager dbm = new DatabaseManager(this);
		if (dbm.getAllColumn().size() > 0) {
			download.loadSubscriberVideoList(isNextPage,dbm.getAllColumn());
		}else{
			BeanList.getBeanList().getSubscribeListSummaries().clear();//清空缓存
			handler.sendEmptyMessage(11);
		}
		dbm.close();
	}

	@SuppressWarnings("unused")
	private void showVideosOrSettingLayout(int showLayoyid) {
		// Shows one of the two content areas by layout id and hides the other; any other id
		// changes nothing.
		if (showLayoyid == R.id.videos_grid_layout) {
			findViewById(R.id.videos_grid_layout).setVisibility(View.VISIBLE);
			findViewById(R.id.subscriber_layout).setVisibility(View.GONE);
		} else if (showLayoyid == R.id.subscriber_layout) {
			findViewById(R.id.subscriber_layout).setVisibility(View.VISIBLE);
			findViewById(R.id.videos_grid_layout).setVisibility(View.GONE);
		}
	}

	private void loadBackground() {
		HomePageDownload homePageDownload = new HomePageDownload(handler,
				String.valueOf(Util.projectId), mChannelId);
		// Asks for the background only when BeanList holds a non-empty background value.
		if (BeanList.getBeanList().getBackgroud() != null && ! BeanList.getBeanList().getBackgroud().equals("")) {
			homePageDownload.loadBackground(BeanList.getBeanList()
					.getBackgroud());
		}
	}

	public void loadMainInfo() {
		// Requests home page data only while none is cached. It first deletes the cached
		// video-list directory under the storage path, so no column list saved earlier is reused.
		// It asks for the current time, then for the home page, whose success is handled by case 2
		// of the handler.
		if (BeanList.getBeanList().getHomePageBeans().isEmpty()) {
			HomePageDownload homePageDownload = new HomePageDownload(handler,
					String.valueOf(Util.projectId), mChannelId);
			String path = Util.getStoragePath() + "/api/video/videolist/";

			File file = new File(path);

			if (file.exists() && file.isDirectory()) {

				Util.deleteFile(file);
			}
			homePageDownload.downloadCurrentTime(1);
			homePageDownload.download();
		} else {
			MyLog.log("yzk", "loadMainInfo DOWNLOAD_HOMEPAGE_OK");
		}

	}

	/**
	 * 是否有了新版本
	 * 
	 * @return
	 */
	private boolean hasNewVersion() {
		// Reads the result held by the UpdateApk singleton; it only means something after update
		// info has arrived in message 7.
		return UpdateApk.getUpdateApk(this, handler).isUpdate();
	}

	/**
	 * Empties the grid, shows the loading image, stamps a new timestamp and requests the first
	 * page of the selected column. Message 3 compares the column's timestamp with this one, so
	 * after a quick menu change only the newest request's reply is shown.
	 */
	private void download() {
		if (mAdapter != null) {
			mAdapter.setVideoInfoList(null, null);
			mAdapter.notifyDataSetChanged();
		}
		startLoadingAnim(mLoadingImage);
		timestamp = String.valueOf(System.currentTimeMillis());
		int columId = mHomePageChildBeans.get(mCurSMenuPosition)
				.getColumn_id();
		ColumnDownload download = new ColumnDownload(handler, columId);
		download.download(false, timestamp);
	}

	/**
	 * While the intro page shows, any key closes it and the key is consumed. D-pad right from the
	 * secondary menu makes the grid focusable only after the loading image has gone and only for
	 * buttons other than subscription-setting. Right on that setting button, outside the primary
	 * row, marks entry into the subscriber layout. Default handling then moves focus.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(mIsActivityPage){
			closeBgLayout();
			return true;
		}
		if (mIsSecondMenuFocus && keyCode == KeyEvent.KEYCODE_DPAD_RIGHT
				&& mCurSMenuBtn != null && mLoadingImage.getVisibility() == View.GONE) {
			if (!getString(R.string.subscriber_setting).equals(mCurSMenuBtn.getText())) {
				mCurSMenuBtn.setNextFocusRightId(mVideoGridView.getId());
				mVideoGridView.setFocusable(true);
			}
		}
		if (!mIsPreviousMenuFocus && mCurSMenuBtn != null && keyCode == KeyEvent.KEYCODE_DPAD_RIGHT
				&& getString(R.string.subscriber_setting).equals(mCurSMenuBtn.getText())) {
			mIsInSubscriberLayout = true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * The intro page only closes. The advert branch does not return, so after closing the overlay
	 * the focus checks below still run in the same press. Back then steps grid to secondary,
	 * secondary to primary, primary to the exit prompt, and subscriber layout to secondary.
	 */
	@Override
	public void onBackPressed() {
		if(mIsActivityPage){
			closeBgLayout();
			return;
		}
		if(mIsAvLayout){
			mIsAvLayout = false;
			closeAvLayout();
			mAvButton.requestFocus();
		}
		if (mIsGridViewFocus) {
			mCurSMenuBtn.requestFocus();
		} else if (mIsSecondMenuFocus) {
			mCurPMenuBtn.requestFocus();
		} else if (mIsPreviousMenuFocus) {
			exitBy2Click();
		} else if (mIsInSubscriberLayout) {
			mIsInSubscriberLayout = false;
			mCurSMenuBtn.requestFocus();
		}
	}

	/**
	 * The first press sets mIsExit and shows a toast, and a Timer clears the flag on its own
	 * thread 2000 ms later. A second press inside that window finishes the activity and calls
	 * System.exit(0), which ends the whole process.
	 */
	private void exitBy2Click() {
		if (mIsExit == false) {
			mIsExit = true; // 准备退出
			Toast.makeText(this, getString(R.string.again_back), Toast.LENGTH_SHORT).show();
			final Timer timeExit = new Timer();
			timeExit.schedule(new TimerTask() {
				@Override
				public void run() {
					mIsExit = false; // 取消退出
					timeExit.cancel();
				}
			}, 2000); // 如果2秒钟内没有按下返回键，则启动定时器取消掉刚才执行的任务

		} else {
			finish();
			System.exit(0);
		}
	}

	/**
	 * Static, so the pending-exit state is shared by every instance of this activity.
	 */
	private static Boolean mIsExit = false;
	/**
	 * Focusing settings or history counts as being in the primary row, so back from these buttons
	 * starts the exit prompt. The current primary button is greyed out when either button gains or
	 * loses focus.
	 */
	View.OnFocusChangeListener setOrHistoryFocus = new View.OnFocusChangeListener() {

		@Override
		public void onFocusChange(View button, boolean hasFocus) {
			if (mCurPMenuBtn != null) {
				mCurPMenuBtn.setTextColor(getResources().getColor(
						R.color.menu_text_unselected));
			}
			if (hasFocus) {
				mIsPreviousMenuFocus = true;
			} else {
				mIsPreviousMenuFocus = false;
			}
		}
	};

	/**
	 * Needs the checkbox's grandparent to carry a Boolean tag; when that tag is true, the
	 * subscriber list scrolls back to the top.
	 */
	private View.OnFocusChangeListener CheckboxOnFocusListener = new View.OnFocusChangeListener() {

		@Override
		public void onFocusChange(View view, boolean hasFocus) {
			if (hasFocus) {
				View v = (View) view.getParent().getParent();
				boolean isCheckboxbutton = (Boolean) v.getTag();
				if (isCheckboxbutton) {
					mSubscriberScroll.smoothScrollTo(0, 0);
				}

			}
		}

	};

	/**
	 * Toggles one subscription. The checkbox's tag is its HomePageChildBean. If the column is
	 * already saved, it is removed from the database and from the subscriber children, and the
	 * checkbox and name are greyed; otherwise it is saved and appended. initSmenu then rebuilds
	 * the secondary menu so it matches at once.
	 */
	private View.OnClickListener CheckboxOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			MyLog.log(TAG, "SubscriberOnClickListener");
			HomePageBean homePageBean = BeanList.getBeanList().getHomePageBeans().get(SUBSCRIBER_INDEX);
			List<HomePageChildBean> columns = homePageBean.getHomePageChildBeans();
			/**
			 * 获取到当前选中的选项
			 */
			
			if (v.getId() == R.id.checkbox) {
				HomePageChildBean tag = (HomePageChildBean) v.getTag();
				DatabaseManager sqLiteManage = new DatabaseManager(MainActivity.this);
				ImageButton checkbox = (ImageButton) v;
				if (sqLiteManage.isColumnExistId(tag.getColumn_id())) {
					checkbox.setImageDrawable(mResources
							.getDrawable(R.drawable.checkbox_unselected));
					TextView textView = (TextView) ((View) checkbox.getParent())
							.findViewById(R.id.item_column_name);
					textView.setTextColor(mResources
							.getColor(R.color.menu_text_unselected));
					sqLiteManage.removeColumnFormId(tag.getColumn_id());
					// Removes by an index found by column id, because the tag object need not be
					// the same instance as the one in the list.
					columns.remove(getIndexOfChildBean(columns, tag));
				} else {
					checkbox.setImageDrawable(mResources
							.getDrawable(R.drawable.checkbox_seleced));
					TextView textView = (TextView) ((View) checkbox.getParent())
							.findViewById(R.id.item_column_name);
					textView.setTextColor(mResources
							.getColor(R.color.subscriber_item_text_color));
					sqLiteManage.saveColumn(tag);
					columns.add(tag);
				}
				initSmenu(SUBSCRIBER_INDEX);
				sqLiteManage.close();
				sqLiteManage = null;
			}

		}
	};

	/**
	 * 点击事件
	 */
	private AdapterView.OnItemClickListener ItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Grid positions list a column's recommends first, then its video summaries. Position
			// p below recomSize maps to recommends[p], and later positions map to summaries[p -
			// recomSize]; with 3 recommends, position 5 opens summaries[2]. A recommend of type 1
			// plays as a video, and any other type opens RecommendActivity with its v_id as column
			// id. The subscriber page has no recommends, so positions map straight to its list.
			// Any exception is logged and the click is dropped.
			try {
				List<VideoSummary> videoSummaries = null;
				List<Recommend> recommends = null;

				BeanList beanList = BeanList.getBeanList();

				boolean isVideo = true;
				int type = 0;
				int recomSize = 0;
				String v_id = "";
				String title = "";
				if (!mIsUserCenterShow) {
					int Column_id = mHomePageChildBeans
							.get(mCurSMenuPosition).getColumn_id();
					Column column = beanList.getColumn(Column_id);//通栏缓存
					recommends = column.getRecommends();
					
					if (recommends != null) {
						recomSize = recommends.size();
					}
					if ((recommends != null) && (position < recomSize)) {
						type = recommends.get(position).getType();
						if (type != 1) {
							isVideo = false;
							v_id = recommends.get(position).getV_id();
						}
						title = recommends.get(position).getTitle();
					} else {
						videoSummaries = column.getVideoSummaries();//通栏缓存
					}
				} else {// 我的主页
					videoSummaries = beanList.getSubscribeListSummaries();//订阅缓存
				}

				if (isVideo) {
					int vid = 0;
					if (videoSummaries != null) {
						VideoSummary videoSummary;
						if (position < recomSize) {
							videoSummary = videoSummaries.get(position);
						} else {
							videoSummary = videoSummaries.get(position
									- recomSize);
						}
						vid = videoSummary.getV_id();
					} else if (recommends != null) {
						Recommend recommend;
						if (position < recomSize) {
							recommend = recommends.get(position);
						} else {
							recommend = recommends.get(position - recomSize);
						}
						vid = Integer.valueOf(recommend.getV_id());
					}

					// Sends the project, the video id, the duration parsed as an integer, the
					// activity date and time window, the pause image and the ActivityCheck result
					// to the player.
					Intent intent = new Intent(MainActivity.this,
							VideoPlayerActivity.class);
					intent.putExtra("project_id", Util.projectId);
					intent.setAction(Intent.ACTION_VIEW);
					intent.putExtra("VID", vid);
					intent.putExtra("Duration", Integer.valueOf(beanList.getDuration()));
					intent.putExtra("startDate",BeanList.getBeanList().getActivity_start_date());
					intent.putExtra("endDate",BeanList.getBeanList().getActivity_end_date());
					intent.putExtra("startTime",BeanList.getBeanList().getActivity_start_time());
					intent.putExtra("endTime",BeanList.getBeanList().getActivity_end_time());
					intent.putExtra("pause_img", mPauseImg);
					intent.putExtra("isActivity", ActivityCheck.checIsActivity());
					
					startActivity(intent);
				} else {
					if (!v_id.equals("")) {
						Intent intent = new Intent(MainActivity.this,
								RecommendActivity.class);
						intent.putExtra("type", type);
						intent.putExtra("column_id", v_id);
						intent.putExtra("title", title);
						startActivity(intent);
					}
				}
			} catch (Exception e) {
				MyLog.log(TAG, "onItemClick e = " + e );
			}
		}
	};

	/**
	 * 选中事件
	 */
	private AdapterView.OnItemSelectedListener ItemSelectedListener = new AdapterView.OnItemSelectedListener() {
		// Acts only while the grid holds focus. It sets MyGridView.isBottom when the cell is in
		// the last row or last column, and requests the next page when the selection reaches the
		// last row, the server total exceeds the loaded count and no load is pending. With 10
		// loaded items: rows 2, mod 1, num 2. Position 2 (third cell) is not bottom; position 3 is
		// in the fourth column and is bottom; positions 8 and 9 are bottom and trigger paging when
		// the total is above 10.
		public void onItemSelected(AdapterView<?> parent, View view,
				int position, long id) {
			MyLog.log(TAG, "onItemSelected position : " + position);// 新添加的位置
			if (view == null) {
				return;
			}
			if (mIsGridViewFocus) {
				BeanList beanList = BeanList.getBeanList();
				// The subscriber "last videos" entry always counts as bottom and never pages here.
				if (mIsUserCenterShow // 我的主页
						&& getString(R.string.last_videos).equals(
								mCurSMenuBtn.getText())) {
					mVideoGridView.isBottom = true;
				} else {
					int Column_id = mHomePageChildBeans.get(mCurSMenuPosition)
							.getColumn_id();
					Column column = beanList.getColumn(Column_id);
					if(column == null)
						return;
					int count = column.getVideoSummaries().size();

					int rows = count / 4;
					int mod = 0;
					if (count % 4 == 0) {
						mod = 0;
					} else {
						mod = 1;
					}

					int num = rows + mod - 1;

					if (((position + 1) <= (num * 4)) && ((position + 1) % 4 != 0)) {
						mVideoGridView.isBottom = false;// 未到底部
					} else {
						mVideoGridView.isBottom = true;// 到底部
					}
					if ((column.getTotal() > count) && (position + 1 > num * 4) && !mIsLoading) {
						mIsLoading = true;// 下一页
						timestamp = String.valueOf(System.currentTimeMillis());
						ColumnDownload download = new ColumnDownload(handler,Column_id);
						download.download(true, timestamp);// 进行加载，
						mLoadingNextPage.setVisibility(View.VISIBLE);
						mLoadingNextPage
								.setText(getString(R.string.loading));
						
					}
				}

				// The previous cell shrinks back over 15 ms and returns to two text lines. The new
				// one grows to 1.05 over 150 ms and shows three lines, and MyGridView also keeps
				// it as its last view.
				if (mLastView != null) {
					mLastView.findViewById(R.id.image_layout).setBackgroundDrawable(null);
					startScaleAnim(
							mLastView.findViewById(R.id.image_layout),
							1.05f, 1.0f, 15);
					((TextView) mLastView.findViewById(R.id.video_name))
							.setMaxLines(2);
				}
				((TextView) view.findViewById(R.id.video_name))
						.setMaxLines(3);
				view.findViewById(R.id.image_layout).setBackgroundResource(R.drawable.video_bg_selected);
				startScaleAnim(view.findViewById(R.id.image_layout),
						1.0f, 1.05f, 150);
				mLastView = view;
				mVideoGridView.setLastView(view);
			}
		}

		public void onNothingSelected(AdapterView<?> parent) {
			return;
		}
	};
	/**
	 * Primary buttons: gaining focus runs the selection logic, and losing it clears the
	 * primary-focus flag.
	 */
	View.OnFocusChangeListener mPreviousFocus = new View.OnFocusChangeListener() {
		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			if (hasFocus) {
				PreviousHasFocus(v);
			} else {
				mIsPreviousMenuFocus = false;
			}
		}
	};

	/**
	 * The first focus only adopts the button. Later focus on a different position reloads content.
	 * On the subscriber page, the setting button shows the subscription list, "last videos" loads
	 * the subscriber list, and other entries load their column; on other pages the column is
	 * loaded. The focused button is always highlighted and becomes the grid's left target, so left
	 * from the grid returns here.
	 */
	View.OnFocusChangeListener mSecondMenuFocus = new View.OnFocusChangeListener() {
		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			if (hasFocus) {
				mIsSecondMenuFocus = true;
				if (mCurSMenuBtn == null) {
					mCurSMenuBtn = (Button) v;
					mCurSMenuPosition = (int) v.getTag();
				} else {
					mCurSMenuBtn.setTextColor(mResources
							.getColor(R.color.menu_text_unselected));
					scrollToMiddleInVS(v, mCurSMenuBtn);
					// Compares tags, not button objects, because initSmenu recreates the buttons;
					// a rebuilt button at the same position triggers no reload.
					if (!v.getTag().equals(mCurSMenuBtn.getTag())) {
						
						mCurSMenuBtn = (Button) v;

						if (mIsUserCenterShow) {// 我的主页
							mIsInSubscriberLayout = false;
							if (getString(R.string.subscriber_setting).equals(
									((Button) v).getText())) {
								mVideosGridLayout
										.setVisibility(View.GONE);
								mSubscriberLayout
										.setVisibility(View.VISIBLE);
								mSubscriberAdapter.setBeanList(mBeanList
										.getHomePageBeans());
								mSubscriberAdapter.notifyDataSetChanged();
							} else if (getString(R.string.last_videos).equals(
									((Button) v).getText())) {// 最后频道（长视频）
								mSubscriberLayout
										.setVisibility(View.GONE);
								mVideosGridLayout
										.setVisibility(View.VISIBLE);
								startLoadingAnim(mLoadingImage);
								downloadSubscriberList(false);

							} else {
								mSubscriberLayout
										.setVisibility(View.GONE);
								mVideosGridLayout
										.setVisibility(View.VISIBLE);
								startLoadingAnim(mLoadingImage);

								mNoVideos.setVisibility(View.GONE);
								mCurSMenuPosition = (int) v.getTag();
								download();
							}
						} else {
							startLoadingAnim(mLoadingImage);
							mNoVideos.setVisibility(View.GONE);
							
							mCurSMenuBtn = (Button) v;
							mCurSMenuPosition = (int) v.getTag();
							download();
						}
					} else {
						mCurSMenuBtn = (Button) v;
						mCurSMenuPosition = (int) v.getTag();
					}
				}
				((Button) v).setTextColor(mResources
						.getColor(R.color.menu_text_selected));
				mVideoGridView.setNextFocusLeftId(mCurSMenuBtn.getId());
			} else {
				mIsSecondMenuFocus = false;
			}
		}
	};
	// 交互
	private Handler handler = new Handler() {
		// Runs on the main thread and handles one helper result per code: LOADING progress, -1
		// connection error, 1 download error, 2 home page ready, 3 column list, 5 APK finished, 6
		// APK progress, 7 update info, 8 load home page, 11 subscriber list, 12 subscriber
		// refresh.
		@Override
		public void handleMessage(Message msg) {
			System.out.println("====msg.what=56546546456=="+msg.what);
			switch (msg.what) {
			case LOADING:// 启动进度
				mLoadingText.setText(msg.arg1 + "%");
				break;
			case -1:
				Toast.makeText(MainActivity.this, "connnect error", 1000).show();
				break;
			case 1:
				Toast.makeText(MainActivity.this, "download error", 1000).show();
				break;
			case 2: {// 首页数据下载成功
				MyLog.log(TAG, "DOWNLOAD_HOMEPAGE_OK");
				BeanList beanList = BeanList.getBeanList();
				List<HomePageBean> homePageBeans = beanList.getHomePageBeans();
				StringBuilder sb = new StringBuilder();
				// Starting at 1 skips the subscriber item, so the string lists every column the
				// server offers outside that page. It must be ready before initSmenu first runs
				// for index 0.
				for (int i=1;i<homePageBeans.size();i++){
					List<HomePageChildBean> homePageChildBeans = homePageBeans.get(i).getHomePageChildBeans();
					for(int j=0;j<homePageChildBeans.size();j++){
						sb.append(homePageChildBeans.get(j).getColumn_id()+",");
					}
				}
				mColumnsString = sb.toString();
				loadBackground();
				// initPmenu focuses primary index 1, which selects it and loads its first column.
				initPmenu();
				mAdvert = BeanList.getBeanList().getAdvert();
				// When ActivityCheck reports no activity, an open advert shows the advert button
				// and starts the image download, and the startup overlay then stays until the
				// download callback closes it; otherwise the overlay closes at once. When an
				// activity is running, the intro page shows and closes itself after 6 s.
				if(!ActivityCheck.checIsActivity()){
					if(checkRecommendAv()){
						mAvButton.setVisibility(View.VISIBLE);
						downloadAvImage();
					}else{
						closeBgLayout();
					}
					mActivityInfoBtn.setVisibility(View.GONE);
				}else{
					setActivityIntro(true);
				}
				
				if(mAdvert!=null && mAdvert.getPause_img()!=null){
					mPauseImg = mAdvert.getPause_img();
					MyLog.log(TAG, "mPauseImg = "+mPauseImg);
				}
				break;
			}
			case 3: {// 下载视频短片列表成功
				MyLog.log(TAG, "DOWNLOAD_VIDEO_LIST_OK");
				mLoadingNextPage.setVisibility(View.GONE);
				mVideoGridView.isBottom = false;
				BeanList beanList = BeanList.getBeanList();

				int Column_id = mHomePageChildBeans
						.get(mCurSMenuPosition).getColumn_id();
				
				Column column = beanList.getColumn(Column_id);
				
				// Ignores replies whose timestamp is not the latest one, so a stale reply neither
				// shows data nor clears the loading state. The column is looked up by the current
				// mCurSMenuPosition.
				if (column != null && timestamp.equals(column.getTimestamp())) {
					if (column != null && column.getVideoSummaries() != null && !column.getVideoSummaries().isEmpty()) {
						mNoVideos.setVisibility(View.GONE);
						mVideoGridView.setVisibility(View.VISIBLE);
						mAdapter.setVideoInfoList(column.getVideoSummaries(),column.getRecommends());
						mAdapter.notifyDataSetChanged();

					} else {
						mVideoGridView.setVisibility(View.GONE);
						mNoVideos.setVisibility(View.VISIBLE);
						mNoVideos.setText(getString(R.string.no_videos));
					}
					closeLoadingImage();
				}

				break;
			}
			// msg.obj is the local APK path. For project 9, the game button switches to the
			// install label, stores the path for a later install click and opens the installer.
			// For an advert app download, it opens the installer and closes the overlay.
			case 5:// 安装包下载完成
				if ((Util.projectId == 9)) {
					mDownlaodGameButton
							.setBackgroundResource(R.drawable.install_game_bg);
					mDownlaodGameButton.setText("安装我的世界TV版");
					mDownlaodGameButton.setClickable(true);

					Intent intent = new Intent(Intent.ACTION_VIEW);
					String localPath = (String) msg.obj;
					mGameLocalPath = localPath;
					intent.setDataAndType(Uri.fromFile(new File(localPath)),
							"application/vnd.android.package-archive");
					try {
						startActivity(intent);
					} catch (Exception e) {

					}
				}
				
				if(mIsAvAppDownLoading){
					mIsAvAppDownLoading = false;
					Intent intent = new Intent(Intent.ACTION_VIEW);
					String localPath = (String) msg.obj;
					intent.setDataAndType(Uri.fromFile(new File(localPath)),
							"application/vnd.android.package-archive");
					try {
						startActivity(intent);
					} catch (Exception e) {

					}
					closeAvLayout();
				}
				break;
			// arg1 is the percentage. The game button shows it and can't be clicked until the
			// receiver sees an install or removal. During an advert download, the function button
			// shows the same progress.
			case 6:// 安装包下载进度
				if ((Util.projectId == 9)) {
					mDownlaodGameButton
							.setBackgroundResource(R.drawable.install_game_bg);
					mDownlaodGameButton.setText("安装我的世界TV版");
					mDownlaodGameButton.setClickable(false);
					mDownlaodGameButton.setText(msg.arg1 + "%");
				}
				if(mIsAvAppDownLoading){
					mFuncationButton.setText("下载中(" + msg.arg1 + "%)");
				}
				break;
			// With a newer version, the progress thread is paused and the UpdateApk singleton is
			// rebound to the application context and this handler. A local file whose version
			// differs from the recorded one is deleted. A file of the expected size shows
			// UpdateDialog, and loadMainInfo is left for Resume; otherwise the APK download starts
			// and the home page loads at once.
			case 7:// 更新信息下载成功
				if (hasNewVersion()) {
					mIsBackFromUpdateDl = true;

					mUpdateApk = UpdateApk.getUpdateApk(
							getApplicationContext(), handler);
					mUpdateApk.setContext(getApplicationContext());
					mUpdateApk.setHandler(handler);
					UpdateApkInfo updateApkInfo = mUpdateApk
							.getUpdateApkInfo();
					File file = new File(updateApkInfo.getLocal_path());
					if (updateApkInfo.getVersion() != null) {
						if (!ApkUtil
								.getApkVersion(
										getApplicationContext(),
										updateApkInfo.getLocal_path())
								.equals(updateApkInfo.getVersion())) {
							if (file.exists())
								file.delete();
						}
					}

					if (file.exists()
							&& file.length() == updateApkInfo
									.getVersion_size()) {
						if (!isFinishing()) {
							new UpdateDialog(MainActivity.this).show();
						}
					} else {
						MyLog.log("yzk",
								"DOWNLOAD_UPDATE_APK_INFO_OK startApkDownload");

						mUpdateApk.startApkDownload();
						loadMainInfo();
					}
				} else {
					loadMainInfo();
				}
				break;
			case 8:
				loadMainInfo();
				break;
			// Resets the paging flags and both loading indicators, then shows the cached
			// subscriber list, or the no-videos text when the list is empty.
			case 11: {// 订阅视频列表下载完成
				mVideoGridView.isBottom = false;
				mIsLoading = false;
				mLoadingNextPage.clearAnimation();
				mLoadingNextPage.setVisibility(View.GONE);
				mLoadingImage.clearAnimation();
				mLoadingImage.setVisibility(View.GONE);
				BeanList beanList = BeanList.getBeanList();
				if (beanList.getSubscribeListSummaries().size() != 0) {
					mNoVideos.setVisibility(View.GONE);
					mVideoGridView.setVisibility(View.VISIBLE);
					mAdapter.setVideoInfoList(beanList.getSubscribeListSummaries(), null);
					mAdapter.notifyDataSetChanged();
				} else {
					mVideoGridView.setVisibility(View.GONE);
					mNoVideos.setVisibility(View.VISIBLE);
					mNoVideos.setText(getString(R.string.no_videos));
				}
				break;
			}
			case 12:// 刷新订阅视频列表
				downloadSubscriberList(false);
				break;
			default:
				break;
			}
		}
	};

	/**
	 * On gaining focus, the grid keeps the secondary button highlighted, sends up to the current
	 * primary button and restores the highlight on the selected cell. On losing focus, it shrinks
	 * that cell, drops mLastView and becomes unfocusable again, so the next entry needs the
	 * right-key path in onKeyDown.
	 */
	View.OnFocusChangeListener mGridViewFocus = new View.OnFocusChangeListener() {
		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			if (hasFocus) {
				mIsGridViewFocus = true;
				if (mCurSMenuBtn != null) {
					mCurSMenuBtn.setTextColor(getResources()
							.getColor(R.color.menu_text_selected));
				}
				mVideoGridView.setNextFocusUpId(mCurPMenuBtn.getId());
				mLastView = mVideoGridView.getSelectedView();
				if (mLastView != null) {
					int position = mVideoGridView.getSelectedItemPosition();
					MyLog.log(TAG, "position : " + position);
					mVideoGridView.setSelection(position);
					if (position != 0) {
						mVideoGridView.setSelectable(false);
					}
					startScaleAnim(mLastView.findViewById(R.id.image_layout),
							1.0f, 1.05f, 50);
					mLastView.findViewById(R.id.image_layout)
							.setBackgroundResource(R.drawable.video_bg_selected);
				}
			} else {
				mIsGridViewFocus = false;
				if (mLastView != null) {
					startScaleAnim(mLastView.findViewById(R.id.image_layout),
							1.05f, 1.0f, 50);
					mLastView.findViewById(R.id.image_layout).setBackgroundDrawable(null);
				}
				mLastView = null;
				mVideoGridView.setFocusable(false);
			}
		}
	};

	/**
	 * Reuses the startup overlay as a full-screen intro image with the counter and spinner hidden.
	 * mIsActivityPage makes the next key or back press close it, and isAuto also closes it after
	 * 6000 ms.
	 */
	private void setActivityIntro(boolean isAuto) {
		mIsActivityPage = true;
		mLoadingLayout.setVisibility(View.VISIBLE);
		mLoadingText.setVisibility(View.INVISIBLE);
		mLoadingInStart.setVisibility(View.INVISIBLE);
		mLoadingLayout.clearAnimation();
		mLoadingInStart.clearAnimation();
		findViewById(R.id.loading_bg).setBackgroundResource(R.drawable.dota_intro);
		if(isAuto){
			handler.postDelayed(new Runnable() {
				
				@Override
				public void run() {
					closeBgLayout();
				}
			}, 6000);
		}
	}

	/**
	 * Hides the overlay only if it is still visible. Later calls only clear the flag and the
	 * animation.
	 */
	private void closeBgLayout() {
		mIsActivityPage = false;
		if(mLoadingLayout.getVisibility() != View.GONE){
			mLoadingText.setText("100");
			mLoadingLayout.setVisibility(View.GONE);
			mLoadingInStart.clearAnimation();
		}
		mLoadingLayout.clearAnimation();
	}
	/**
	 * Also ends the pending-load state, which lets onItemSelected request the next page again.
	 */
	private void closeLoadingImage() {
		mLoadingImage.clearAnimation();
		mLoadingImage.setVisibility(View.GONE);
		mIsLoading = false;
	}

	
	/*********************AV*************************/
	private boolean checkRecommendAv() {
		return (mAdvert!=null && mAdvert.getIsopen() == 1);
	}
	
	/**
	 * Needs mAdvert. It reports one show, starts the countdown, then sets up the function button
	 * by advert type. Type 1 with video_type 1 plays a video, video_type 2 to 4 opens a list, type
	 * 2 downloads or opens an app, and type 3 is image only. The picture is set in every case.
	 */
	private void showAvLayout() {
		System.out.println("显示广告页==");
		addTotalForServer();
		mShowTime = mAdvert.getShow_time();
		initSkipButton();
		mAvLayout.setVisibility(View.VISIBLE);
		if (mAdvert.getType() == 1) {
			if (mAdvert.getData().getVideo_type() == 1) {
				showVideoLayout();
			} else if (mAdvert.getData().getVideo_type() == 2 
					|| mAdvert.getData().getVideo_type() == 3
					|| mAdvert.getData().getVideo_type() == 4) {
				showVideoListLayout();
			}
		} else if (mAdvert.getType() == 2) {
				showAppAvLayout();
		}else if(mAdvert.getType() == 3){
			mIsAvType = true;
		}
		showIamgeLayout();

		
	}

	/**
	 * Stops the countdown and sends focus back to primary index 1, as initPmenu does at startup.
	 */
	private void closeAvLayout() {
		mAvLayout.setVisibility(View.GONE);
		handler.removeCallbacks(skipRunnable);
		
		if (mPreviousMenuLayout != null && mPreviousMenuLayout.getChildAt(1) != null) {
			((ViewGroup) mPreviousMenuLayout.getChildAt(1)).getChildAt(1)
					.requestFocus();
			PreviousHasFocus(((ViewGroup) mPreviousMenuLayout.getChildAt(1)).getChildAt(1));
		}

	}

	/**
	 * The label follows the install state at the time the overlay is shown. A download uses
	 * Util.projectId, turns the skip label to the hide text and stops the countdown, so the
	 * overlay stays until message 5 closes it or skip is pressed. While mIsAvAppDownLoading is
	 * set, message 6 writes progress into this button.
	 */
	private void showAppAvLayout() {
		mFuncationButton.setBackgroundResource(R.drawable.download_button_bg);
		final String pkgName = mAdvert.getData().getApp_pkgname();
		if (ApkUtil.INSTALLED == new ApkUtil(this)
				.getApkState(pkgName)) {
			mFuncationButton.setText("立即打开");
		} else {
			mFuncationButton.setText("立即下载");
		}
		mFuncationButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				handler.removeCallbacks(skipRunnable);
				
				if (mFuncationButton.getText().equals("立即打开")) {
					Intent launcherIntent = getPackageManager()
							.getLaunchIntentForPackage(pkgName);
					launcherIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(launcherIntent);
				} else if (mFuncationButton.getText().equals("立即下载")) {
					mApkDownload = new MoreAppDownload(getApplicationContext(),
							handler);
					mApkDownload.startApkDownload(Util.projectId, mAdvert
							.getData().getApp_url());
					mSkipButton.setText("隐藏");
					handler.removeCallbacks(skipRunnable);
					mIsAvAppDownLoading = true;
					
					addNumForServer();
				}
			}
		});
	}

	/**
	 * Reports one click, parses content_id as the video id and starts the player for a result, so
	 * returning closes the overlay in onActivityResult.
	 */
	private void showVideoLayout() {
		mFuncationButton.setBackgroundResource(R.drawable.play_button_bg);
		mFuncationButton.setText("马上观看");
		mFuncationButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				addNumForServer();
				handler.removeCallbacks(skipRunnable);
				
				BeanList beanList = BeanList.getBeanList();
				Intent intent = new Intent(MainActivity.this,
						VideoPlayerActivity.class);
				intent.putExtra("project_id", Util.projectId);
				intent.setAction(Intent.ACTION_VIEW);
				intent.putExtra("VID", Integer.valueOf(mAdvert.getData().getContent_id()));
				intent.putExtra("Duration", Integer.valueOf(beanList.getDuration()));
				intent.putExtra("startDate",BeanList.getBeanList().getActivity_start_date());
				intent.putExtra("endDate",BeanList.getBeanList().getActivity_end_date());
				intent.putExtra("startTime",BeanList.getBeanList().getActivity_start_time());
				intent.putExtra("endTime",BeanList.getBeanList().getActivity_end_time());
				intent.putExtra("pause_img", mPauseImg);
				intent.putExtra("isActivity", ActivityCheck.checIsActivity());
				
				startActivityForResult(intent, REQUEST_CODE_AV);
			}
		});
	}

	private void showVideoListLayout() {
		mFuncationButton.setBackgroundResource(R.drawable.play_button_bg);
		mFuncationButton.setText("马上观看");
		// Type, id and title are captured when the overlay is set up, so the listener keeps these
		// values even if mAdvert is replaced later.
		final int type = mAdvert.getData().getVideo_type();
		final String column_id = mAdvert.getData().getContent_id();
		final String title = mAdvert.getData().getName();
		mFuncationButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				addNumForServer();
				handler.removeCallbacks(skipRunnable);
				
				Intent intent = new Intent(MainActivity.this,
						RecommendActivity.class);
				intent.putExtra("type", type);
				intent.putExtra("column_id", column_id);
				intent.putExtra("title", title);
				startActivityForResult(intent, REQUEST_CODE_AV);
			}
		});
	}

	/**
	 * Decodes the downloaded file in a Runnable posted to the image view. For image-only adverts,
	 * it hides the function button and focuses skip instead.
	 */
	private void showIamgeLayout() {
		mAvImageView.post(new Runnable() {
			@Override
			public void run() {
				mAvImageView.setImageBitmap(BitmapFactory
						.decodeFile(mAvImagePath));
			}
		});
		if(mIsAvType){
			mFuncationButton.setVisibility(View.INVISIBLE);
			mSkipButton.requestFocus();
		}
	}

	/**
	 * The label first shows the full count, and the first tick comes after 1000 ms.
	 */
	private void initSkipButton() {
		mSkipButton.setBackgroundResource(R.drawable.skip_button_bg);
		mSkipButton.setText("跳过(" + mShowTime + ")");
		mSkipButton.requestFocus();
		handler.postDelayed(skipRunnable, 1000);
		mSkipButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				closeAvLayout();
			}
		});
	}
	
	/**
	 * Shows the current count, then decrements it, and closes when it reaches 0. With show_time 3
	 * the label reads 3, then 3 again at 1 s, 2 at 2 s, and 1 at 3 s, when the overlay closes.
	 * removeCallbacks before reposting keeps a single tick pending.
	 */
	Runnable skipRunnable = new Runnable() {
		@Override
		public void run() {
			mSkipButton.setText("跳过("+ (mShowTime--) + ")");
			if(mShowTime ==  0){
				closeAvLayout();
			}else{
				handler.removeCallbacks(skipRunnable);
				handler.postDelayed(skipRunnable, 1000);
			}
		}
	};

	/**
	 * Reports an advert click with a GET request tagged with the project id, queued through
	 * OkHttpUtil; the reply is not read.
	 */
	private void addNumForServer() {
		String startUrl = "http://app.example/api/video/advertCount?project_id="
				+ Util.projectId;
		Request request = new Request.Builder().url(startUrl).build();
		OkHttpUtil.enqueue(request);
	}

	/**
	 * Reports one advert show in the same way as addNumForServer.
	 */
	private void addTotalForServer() {
		String startUrl = "http://app.example/api/video/advertShowCount?project_id="
				+ Util.projectId;
		Request request = new Request.Builder().url(startUrl).build();
		OkHttpUtil.enqueue(request);
	}

	/**
	 * The local name is the text after the last "/" of the URL, stored under the storage path and
	 * project id; for project 9, ".../a/b.jpg" becomes "<storage>/9/b.jpg". Success shows the
	 * advert and then closes the startup overlay; failure only closes the overlay.
	 */
	private void downloadAvImage() {
		String url = mAdvert.getData().getAdvert_img();
		String fileName = url.substring(url.lastIndexOf("/")+1);
		mAvImagePath = Util.storagePath+File.separator+Util.projectId + File.separator + fileName;
		HttpUtils http = new HttpUtils();
		http.download(url, mAvImagePath,
				new RequestCallBack<File>() {
					@Override
					public void onFailure(HttpException arg0, String arg1) {
						closeBgLayout();
					}
					@Override
					public void onSuccess(ResponseInfo<File> arg0) {
						showAvLayout();
						closeBgLayout();
					}
				});
	}

	/**
	 * Any return from an activity opened by the advert closes the overlay, whatever the result
	 * code.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(requestCode == REQUEST_CODE_AV){
			closeAvLayout();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
}
