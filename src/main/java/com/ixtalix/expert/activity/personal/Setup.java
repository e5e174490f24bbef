/*
 * Settings screen that shows the image loader's disk cache size in MB and clears it after
 * confirmation. It shows the app version and asks SetupService whether a newer version exists. A
 * successful check stores the APK URL and update text, shows the red dot and sets isUpdate.
 * Tapping the update row then asks for confirmation and starts UpdateServiceComponent with the
 * URL, a fixed file name and the text; without a known update, the tap runs the check again behind
 * a progress dialog. Two further rows open the user agreement and privacy policy in ActWebview.
 */
package com.ixtalix.expert.activity.personal;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvafen.BaseActivity;
import com.pelvafen.ui.MyDialog;
import com.pelvafen.ui.TopBar;
import com.pelvafen.utils.FileUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ixtalix.expert.R;
import com.ixtalix.expert.activity.ActWebview;
import com.ixtalix.expert.common.UpdateServiceComponent;
import com.ixtalix.expert.model.MUpdates;
import com.ixtalix.expert.service.OnResultListener;
import com.ixtalix.expert.service.SetupService;

import java.io.File;
import java.text.DecimalFormat;

/**
 * 功能：系统设置
 */
public class Setup extends BaseActivity {
	//清理缓存
	private LinearLayout mLlClearCache;
	//缓存大小
	private TextView mTvCacheSize;
	//小红点
	private ImageView mIvUpdate;
	//版本更新
	private LinearLayout mLlUpdate;
	//版本名
	private TextView mTvVersionName;
	//用户协议
	private LinearLayout mLlUserAgreement;
	//隐私政策
	private LinearLayout mLlPrivacyPolicies;
	//apk下载地址
	private String mApkUrl;
	//更新的内容
	private String mUpdateMessage;
	//是否更新
	private boolean isUpdate;
	//版本号（升级比较用）
	private String versionCode;
	/**
	 * One service instance serves both the startup check and the manual check; initData sets its
	 * own listener before checking again.
	 */
	private SetupService mService;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_presonal_setup);
		super.onCreate(savedInstanceState);
		this.initView();
		this.onCreateTitleBar();
		this.initEvents();
	}
	/**
	 * 作用：初始化业务数据和界面元素
	 */
	@Override
	protected void initView() {
		mService = new SetupService();
		mTvCacheSize = (TextView) findViewById(R.id.tv_cache_size);
		mLlClearCache = (LinearLayout) findViewById(R.id.ll_clear_cache);
		mIvUpdate = (ImageView) findViewById(R.id.iv_update);
		mLlUpdate = (LinearLayout) findViewById(R.id.ll_update);
		// Size is shown in MB with two decimals, for example "3.50M".
		mTvCacheSize.setText(getCacheSize() + "M");
		mTvVersionName = (TextView) findViewById(R.id.tv_version_name);
		mLlUserAgreement = (LinearLayout) findViewById(R.id.ll_user_agreement);
		mLlPrivacyPolicies = (LinearLayout) findViewById(R.id.ll_privacy_policies);
		// Must run before checkUpdate below, because it fills versionCode, the value sent to the
		// server.
		getAppInfo();
		mService.setResultListener(new OnResultListener() {
			
			@SuppressWarnings("unchecked")
			@Override
			public void onSuccess(Object info) {
				MUpdates updates = (MUpdates) info;
				// The returned apk_url is relative and is joined to a fixed server base.
				mApkUrl = "http://interface.portal.example:8181/" + updates.apk_url;
				mUpdateMessage = updates.update_message;
				mIvUpdate.setVisibility(View.VISIBLE);
				isUpdate = true;
			}
			
			@Override
			public void onError(String errorMsg) {
			}
		});
		mService.checkUpdate(versionCode);
	}
	/**
	 * 作用:topbar点击事件
	 */
	@Override
	protected void onCreateTitleBar(){
		TopBar topBar = (TopBar) findViewById(R.id.titlebar);
		topBar.setClickListener(new TopBar.ButtonClickListener() {
			
			@Override
			public void rightButtonOnClick() {
				
			}
			
			@Override
			public void leftButtonOnClick() {
				Setup.this.finish();
			}
		});
	}
	/**
	 * 作用：为组件设置监听器
	 */
	@Override
	protected void initEvents() {
		mLlClearCache.setOnClickListener(new View.OnClickListener() {
			
			@SuppressWarnings("deprecation")
			@Override
			public void onClick(View v) {
				final MyDialog dialog = new MyDialog(Setup.this, "您真的要清理缓存吗?");
				dialog.show();
				dialog.setClickListener(new MyDialog.ClickListener() {
					
					@Override
					public void onButtonOk() {
						// Deletes the whole disk cache directory and then measures again; if the
						// directory is gone, listFiles returns null and the size reads "0.00M".
						FileUtils.deleteDirectory(ImageLoader.getInstance().getDiskCache().getDirectory());
						mTvCacheSize.setText(getCacheSize() + "M");
						dialog.dismiss();
					}
					
					@Override
					public void onButtonCancel() {
						dialog.dismiss();
					}
				});
			}
		});
		mLlUpdate.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// isUpdate turns true only after a successful check, so the first tap without one
				// just checks again.
				if(isUpdate){
					final MyDialog dialog = new MyDialog(Setup.this, "升级提示\n" + mUpdateMessage);
					dialog.show();
					dialog.setClickListener(new MyDialog.ClickListener() {
						
						@Override
						public void onButtonOk() {
							dialog.dismiss();
							Intent updateService = new Intent(Setup.this, UpdateServiceComponent.class);
							updateService.putExtra("apkUrl", mApkUrl);
							// The download is always saved under this fixed name, whatever the
							// server's file is called.
							updateService.putExtra("apkName", "huaxi.apk");
							updateService.putExtra("updateMsg", mUpdateMessage);
							startService(updateService);
						}
						
						@Override
						public void onButtonCancel() {
							dialog.dismiss();
						}
					});
				}else{
					initData();
				}
			}
		});
		mLlUserAgreement.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Setup.this, ActWebview.class);
				intent.putExtra("url", "http://www.portal.example/fyxy.html");
				intent.putExtra("title", "用户协议");
				Setup.this.startActivity(intent);
			}
		});
		mLlPrivacyPolicies.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Setup.this, ActWebview.class);
				intent.putExtra("url", "http://www.portal.example/ysxy.html");
				intent.putExtra("title", "隐私政策");
				Setup.this.startActivity(intent);
			}
		});
	}
	/**
	 * 作用：初始化数据
	 */
	private void initData(){
		// Blocks the screen until the check answers; both outcomes close the dialog.
		showUnClickableProcessDialog(this);
		mService.setResultListener(new OnResultListener() {
			
			@Override
			public void onSuccess(Object info) {
				closeProcessDialog();
				MUpdates updates = (MUpdates) info;
				mApkUrl = "http://interface.portal.example:8181/" + updates.apk_url;
				mUpdateMessage = updates.update_message;
				mIvUpdate.setVisibility(View.VISIBLE);
				isUpdate = true;
			}
			
			@Override
			public void onError(String errorMsg) {
				closeProcessDialog();
				showShortToast(errorMsg);
			}
		});
		mService.checkUpdate(versionCode);
	}
	/**
	 * 作用：获取应用程序的信息
	 * @return
	 */
	private String getAppInfo(){
		PackageManager packageManager = getPackageManager();
		try {
			//返回包的信息
			PackageInfo packageInfo = packageManager.getPackageInfo(getPackageName(), 0);
			//版本号
			versionCode = String.valueOf(packageInfo.versionCode);
			String versionName = packageInfo.versionName;
			mTvVersionName.setText("当前版本号v" + versionName);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		// Returns null if the package lookup fails; initView relies on the versionCode field it
		// sets, not on the return value.
		return versionCode;
	}
	/**
	 * 作用：获取缓存大小
	 * @return
	 */
	private String getCacheSize(){
		// Only the top-level entries' own lengths are added, so the contents of subdirectories are
		// not counted.
		File[] files = ImageLoader.getInstance().getDiskCache().getDirectory().listFiles();
		if(files == null){
			return "0.00";
		}
		long size = 0;
		for(int i = 0;i < files.length; i++){
			size += files[i].length();
		}
		DecimalFormat format = new DecimalFormat("0.00");
		// Bytes are turned into MB, e.g. 3,670,016 / 1,048,576 = 3.5, formatted as "3.50".
		return format.format((double)size/(1024*1024));
	}
}
