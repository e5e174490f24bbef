/*
 * Shows the account screen: a header with the user's name and avatar, a push-message switch, and
 * rows that open other screens or, when not signed in, the login screen. Signed-in state means
 * Consts.userId is set or UserService.replace() returns true, and that same check gates the
 * profile, bill and change-password rows. Each resume requests the user info through the shared
 * mService and redraws the header, and every request first installs its own OnResultListener on
 * mService. Logging out clears the stored "user_info" preferences and the Consts ids, stops
 * PushService and sets result code 4 on the host activity.
 */
package com.ixtalix.expert.activity.personal;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvafen.BaseFragment;
import com.pelvafen.ui.MyDialog;
import com.pelvafen.ui.SwitchButton;
import com.pelvafen.ui.roundedImageView.RoundedImageView;
import com.pelvafen.utils.DensityUtil;
import com.pelvafen.utils.PreferenceUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.ixtalix.expert.R;
import com.ixtalix.expert.activity.ActWebview;
import com.ixtalix.expert.activity.bill.BillList;
import com.ixtalix.expert.activity.newpersonal.MainLoadActivity;
import com.ixtalix.expert.common.Consts;
import com.ixtalix.expert.common.PushService;
import com.ixtalix.expert.model.MUser;
import com.ixtalix.expert.service.LoginUnuseHandle;
import com.ixtalix.expert.service.OnResultListener;
import com.ixtalix.expert.service.UserService;

import java.util.List;

public class Personal extends BaseFragment {

	private View mView;
	private LinearLayout mLlSuggestion;
	private LinearLayout mLlSetup;
	private TextView mTvName;
	private LinearLayout mLlAboutus;
	private LinearLayout mLlLogout;
	private View mLine0;
	private View mLine1;
	private LinearLayout mLlPersonal;
	private RoundedImageView mIvThumb;
	private LinearLayout mLlBill;
	private SwitchButton mSbReceiveMessage;
	/**
	 * One UserService, created in initView, carries every request from this fragment; initData,
	 * updateReceiveMessage and updateAccept each replace its result listener before calling it.
	 */
	private UserService mService;
	private LinearLayout mLlChangePassword;
	private LinearLayout mLlShare;
	private ImageView mIvAdaver;
	private ImageView mIvYoupsc;
	private LinearLayout mLlMessage;
	private LinearLayout ll_loan_show;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The view is inflated without attaching to the container so the fragment can return it;
		// initView must run before initEvents because the listeners go on views that initView
		// looks up.
		mView = inflater.inflate(R.layout.fragment_personal, container, false);
		initView();
		onCreateTitleBar();
		initEvents();
		return mView;
	}
	
	@Override
	protected void initView() {
		mLlSuggestion = (LinearLayout) mView.findViewById(R.id.ll_suggestion);
		mLlSetup = (LinearLayout) mView.findViewById(R.id.ll_setup);
		mLlAboutus = (LinearLayout) mView.findViewById(R.id.ll_aboutus);
		mLlLogout = (LinearLayout) mView.findViewById(R.id.ll_logout);
		mTvName = (TextView) mView.findViewById(R.id.tv_name);
		mLine0 = mView.findViewById(R.id.line0);
		mLine1 = mView.findViewById(R.id.line1);
		mLlPersonal = (LinearLayout) mView.findViewById(R.id.ll_personal);
		mIvThumb = (RoundedImageView) mView.findViewById(R.id.thumb);
		mLlBill = (LinearLayout) mView.findViewById(R.id.ll_bill);
		ll_loan_show = (LinearLayout) mView.findViewById(R.id.ll_loan_show);
		
		mSbReceiveMessage = (SwitchButton) mView.findViewById(R.id.switch_receive_message);
		// Created here so that initData, which onResume calls later, has a service to use.
		mService = new UserService();
		mIvThumb.setOval(true);
		mLlChangePassword = (LinearLayout) mView.findViewById(R.id.ll_change_password);
		mLlShare = (LinearLayout) mView.findViewById(R.id.ll_share);
		mIvAdaver = (ImageView) mView.findViewById(R.id.iv_adver);
		mIvYoupsc = (ImageView) mView.findViewById(R.id.iv_youpsc);
		mIvAdaver.setVisibility(View.GONE);
		mIvYoupsc.setVisibility(View.GONE);
		mLlMessage = (LinearLayout) mView.findViewById(R.id.ll_message);
		// The banner takes the width from DensityUtil.getWITH and a height of DensityUtil.WITH
		// divided by 4, so a WITH of 1080 gives a height of 270, a 4:1 strip.
		ViewGroup.LayoutParams lParams = mIvAdaver.getLayoutParams();
		lParams.width = DensityUtil.getWITH(getActivity());
		lParams.height = DensityUtil.WITH / 4;
		mIvAdaver.setLayoutParams(lParams);
		mIvAdaver.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Opens the partner package if it is installed, otherwise its web page.
				goToAnnotherApp("com.ixtalix.activity", "http://www.partner-app.example/web/getMobileversion");				
			}
		});
	}
	
	/**
	 * When packageName is not installed, the address is opened with ACTION_VIEW by whatever
	 * handles it. Otherwise the package's launch intent is started with CLEAR_TOP, NEW_TASK and
	 * RESET_TASK_IF_NEEDED, so it runs in its own task.
	 */
	private void goToAnnotherApp(String packageName, String address) {
		if (!isAvilible(getActivity(), packageName)) {
			Uri uri = Uri.parse(address);
			Intent intent =new Intent(Intent.ACTION_VIEW, uri);
			startActivity(intent);
			return;
		}
		Intent intent = getActivity().getPackageManager().getLaunchIntentForPackage(packageName);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
		getActivity().startActivity(intent);
		
	}

	/**
     * 检测某个应用是否安装.
     */
    public boolean isAvilible(Context context, String packageName) {
        List<PackageInfo> pinfo = context.getPackageManager().getInstalledPackages(0);// 获取所有已安装程序的包信息
        // Names are compared ignoring case. An empty package list, or one with no match, returns
        // false.
        for (int i = 0; i < pinfo.size(); i++) {
            if (pinfo.get(i).packageName.equalsIgnoreCase(packageName)) {
                return true;
            }
        }
        return false;
    }

	@Override
	protected void onCreateTitleBar() {
		TextView tv = (TextView) mView.findViewById(R.id.title_text);
		tv.setText("我的");
		tv = (TextView) mView.findViewById(R.id.tv_right);
		tv.setVisibility(View.GONE);
	}

	@Override
	protected void initEvents() {
		mLlSuggestion.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), Suggestion.class);
				startActivity(intent);
			}
		});
		mLlSetup.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), Setup.class);
				startActivity(intent);
			}
		});
		// The name, the avatar and the personal row all go through clickLogin, which picks Login
		// or PersonalInfo from the sign-in check.
		mTvName.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				clickLogin();
			}
		});
		mIvThumb.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				clickLogin();
			}
		});
		mLlLogout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Nothing changes until the user confirms; cancel only dismisses the dialog.
				final MyDialog dialog = new MyDialog(getActivity(), getResources().getString(R.string.logout_tips));
				dialog.show();
				dialog.setClickListener(new MyDialog.ClickListener() {
					
					@Override
					public void onButtonOk() {
						// Consts.userId and token are nulled before setPersonalState, so it draws
						// the signed-out header unless UserService.replace() still reports a
						// session.
						PreferenceUtils preferenceUtils = PreferenceUtils.getInstance("user_info");
						preferenceUtils.clearPreference();
						setLoginGone();
						Consts.userId = null;
						Consts.token = null;
						setPersonalState();
						dialog.dismiss();
						// Stopping PushService ends message delivery for the signed-out user, and
						// result code 4 tells whatever started the host activity that a logout
						// happened.
						Intent intent = new Intent(getActivity(), PushService.class);
						getActivity().stopService(intent);
						getActivity().setResult(4);
					}
					
					@Override
					public void onButtonCancel() {
						dialog.dismiss();
					}
				});
			}
		});
		
		mLlPersonal.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				clickLogin();
			}
		});
		mLlAboutus.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), ActWebview.class);
				intent.putExtra("url", "http://www.expert-portal.example/index/aboutUs");
				intent.putExtra("title", "关于我们");
				startActivity(intent);
			}
		});
		mLlBill.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// With no userId and replace() false, the user is sent to Login and the bill list
				// is not opened; the change-password row below follows the same rule.
				if(Consts.userId == null && !UserService.replace()) {
					Intent intent = new Intent(getActivity(), Login.class);
					startActivity(intent);
					return;
				}
				Intent intent = new Intent(getActivity(), BillList.class);
				startActivity(intent);
			}
		});
		mLlChangePassword.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(Consts.userId == null && !UserService.replace()) {
					Intent intent = new Intent(getActivity(), Login.class);
					startActivity(intent);
					return;
				}
				Intent intent = new Intent(getActivity(), ChangePassword.class);
				startActivity(intent);
			}
		});
		mLlShare.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), NewsActivity.class);
				startActivity(intent);
			}
		});
		mIvYoupsc.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				goToAnnotherApp("com.ntcpw", "http://shop-download.example/index/appdown");
				
			}
		});
		mLlMessage.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), Message.class);
				startActivity(intent);
				
			}
		});
		
		ll_loan_show.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), MainLoadActivity.class);
				startActivity(intent);
				
			}
		});
	}

	/**
	 * Asks for the profile of Consts.userId. On success the switch shows isAccept, where any
	 * nonzero value is on (1 checked, 0 unchecked), and Consts.picture is stored for the avatar.
	 */
	private void initData() {
		mService.setResultListener(new OnResultListener() {
			
			@Override
			public void onSuccess(Object object) {
				MUser user = (MUser) object;
				mSbReceiveMessage.setChecked(user.isAccept != 0);
				// The checked state is set before this listener is attached, so on the first load
				// the initial value sends no update. Later toggles send "1" or "0" through
				// updateReceiveMessage.
				mSbReceiveMessage.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					
					@Override
					public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
						String flag = isChecked ? "1" : "0";
						updateReceiveMessage(flag);
					}
				});
				Consts.picture = user.picture;
				closeProcessDialog();
			}
			
			@Override
			public void onError(String msg) {
				closeProcessDialog();
				// handleUnLogin sees the message first; a toast appears only when it returns
				// false.
				if(!LoginUnuseHandle.handleUnLogin(getActivity(), msg))
					showShortToast(msg);				
			}
		});
		// The fetch runs only when the sign-in check passes, and it uses Consts.userId as it
		// stands.
		if(Consts.userId != null || UserService.replace())  {
			mService.getUserInfoById(Consts.userId);
		}
	}

	/**
	 * Same pattern as updateReceiveMessage but calls mService.updateAccept: the listener is
	 * installed first, then a progress dialog that cannot be dismissed by the user, then the
	 * request, and either callback closes the dialog.
	 */
	private void updateAccept(String flag) {
		mService.setResultListener(new OnResultListener() {
			@Override
			public void onSuccess(Object object) {
				closeProcessDialog();
			}
			
			@Override
			public void onError(String msg) {
				closeProcessDialog();
				if(!LoginUnuseHandle.handleUnLogin(getActivity(), msg))
					showShortToast(msg);			
			}
		});
		showUnClickableProcessDialog(getActivity(), R.string.submiting);
		mService.updateAccept(flag);
	}
	
	/**
	 * Sends the switch value "1" or "0". The progress dialog blocks input until onSuccess or
	 * onError closes it.
	 */
	private void updateReceiveMessage(String flag) {
		mService.setResultListener(new OnResultListener() {
			@Override
			public void onSuccess(Object object) {
				closeProcessDialog();
			}
			
			@Override
			public void onError(String msg) {
				closeProcessDialog();
				if(!LoginUnuseHandle.handleUnLogin(getActivity(), msg))
					showShortToast(msg);			
			}
		});
		showUnClickableProcessDialog(getActivity(), R.string.submiting);
		mService.updateReceiveMessage(flag);
	}
	
	private void clickLogin() {
		if(Consts.userId == null && !UserService.replace()) {
			Intent intent = new Intent(getActivity(), Login.class);
			startActivity(intent);
		} else {
			Intent intent = new Intent(getActivity(), PersonalInfo.class);
			startActivity(intent);
		}
	}
	
	/**
	 * Signed out: "not login" text in blue, the logged-in rows hidden and the default avatar
	 * shown. Signed in: rows shown, Consts.realName in black, and the avatar fetched from the
	 * server base plus Consts.picture.
	 */
	private void setPersonalState() {
		if(Consts.userId == null && !UserService.replace()) {
			mTvName.setText(getResources().getString(R.string.not_login));
			mTvName.setTextColor(getResources().getColor(R.color.btn_blue));
			setLoginGone();
		} else {
			setLoginVisible();
			mTvName.setTextColor(getResources().getColor(R.color.textBlack));
			mTvName.setText(Consts.realName);
			// Consts.picture is whatever the last profile success stored. Only onLoadingComplete
			// acts, so a failed or cancelled load leaves the current avatar in place, which after
			// setLoginGone is ico_head.
			ImageLoader.getInstance().loadImage("http://interface.expert-portal.example:8181/" + Consts.picture, new ImageLoadingListener() {
				
				@Override
				public void onLoadingStarted(String imageUri, View view) {
					
				}
				
				@Override
				public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
					
				}
				
				@Override
				public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
					mIvThumb.setImageBitmap(loadedImage);
				}
				
				@Override
				public void onLoadingCancelled(String imageUri, View view) {
					
				}
			});
		}
	}
	
	private void setLoginVisible() {
		mLlLogout.setVisibility(View.VISIBLE);
		mLine1.setVisibility(View.VISIBLE);
		mLine0.setVisibility(View.VISIBLE);
		mLlPersonal.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Besides hiding the logged-in rows and separators, this resets the avatar so a signed-out
	 * header never keeps the previous user's picture.
	 */
	private void setLoginGone() {
		mLlLogout.setVisibility(View.GONE);
		mLine1.setVisibility(View.GONE);
		mLine0.setVisibility(View.GONE);
		mLlPersonal.setVisibility(View.GONE);
		mIvThumb.setImageResource(R.drawable.ico_head);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Runs on every resume, so the header refreshes after returning from Login or
		// PersonalInfo. setPersonalState draws from the current Consts values right away, and the
		// profile result comes back through initData's listener.
		initData();
		setPersonalState();
	}
}
