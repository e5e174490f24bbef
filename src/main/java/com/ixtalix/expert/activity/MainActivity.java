/*
 * Runs the app's main screen: a news fragment appears first, and a five-tab ViewPager takes over
 * once a tab is chosen or a push intent asks for it. onCreate shows the first-run agreement
 * dialog, builds views and fragments in initView, and wires tab clicks and swipes in initEvents.
 * It then starts an update check and requests runtime permissions. Tab taps and page swipes both
 * go through setSelection, which attaches the adapter lazily, swaps the news frame for the pager
 * and highlights one tab. The "isFirstRun" flag in the "share" preferences is read in onCreate and
 * cleared by the dialog's accept button.
 */
package com.ixtalix.expert.activity;

import android.Manifest;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pelvafen.App;
import com.pelvafen.ui.MyDialog;
import com.pelvafen.utils.DensityUtil;
import com.nostra13.universalimageloader.utils.L;
import com.ixtalix.expert.R;
import com.ixtalix.expert.activity.personal.Personal;
import com.ixtalix.expert.common.UpdateServiceComponent;
import com.ixtalix.expert.commontools.ui.BaseDialog;
import com.ixtalix.expert.fragment.DealingAsk;
import com.ixtalix.expert.fragment.FragmentIndustryInfo;
import com.ixtalix.expert.fragment.FragmentOfferSupply;
import com.ixtalix.expert.fragment.FragmentTechnologySupply;
import com.ixtalix.expert.fragment.News;
import com.ixtalix.expert.model.MUpdates;
import com.ixtalix.expert.service.OnResultListener;
import com.ixtalix.expert.service.SetupService;
import com.ixtalix.expert.service.UserService;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends FragmentActivity implements View.OnClickListener {
    private ViewPager mViewPager;
    private FrameLayout mFlNews;
    private LinearLayout mTabFirst, mTabSecond, mTabThird, mTabFour, mTabFive;
    private ImageView mImgFirst, mImgSecond, mImgThird, mImgFour, mImgFive;
    private TextView mTvFirst, mTvSecond, mTvThird, mTvFour, mTvFive;
    /**
     * Pager pages in position order; initView fills it, and the adapter reads it through getCount
     * and getItem.
     */
    private List<Fragment> mFragmentList = new ArrayList<>();
    private FragmentPagerAdapter mAdapter;
    /**
     * True until the user accepts the agreement dialog; set from preferences at the start of
     * onCreate.
     */
    private boolean isFirstOpen = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Defaults to true, so a fresh install shows the agreement dialog; only the dialog's
        // accept button writes false.
        SharedPreferences sp = getSharedPreferences("share", MODE_PRIVATE);
        isFirstOpen = sp.getBoolean("isFirstRun", true);
        if (isFirstOpen) {
            // Called on every launch until accepted, because cancelling finishes the activity
            // without saving the flag.
            askAgreementAndPrivacy();
        }
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_main);
        // permitAll lifts the thread policy so disk and network calls made on the main thread are
        // not flagged by StrictMode.
        if (Build.VERSION.SDK_INT > 9) {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
                    .permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }
        initView();
        initEvents();
        checkUpdate();
        UserService.replace();

        DensityUtil.setScreenSize(this);
        // Requested with code 222; onRequestPermissionsResult finishes the activity if either of
        // these is denied.
        String[] permision = new String[]{
                Manifest.permission.WRITE_CALL_LOG,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
        };
        // 如果缺少上述权限就申请
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (isLackPermission(permision)) {
                requestPermissions(permision, 222);
            }
        }
    }

    //缺少权限的完善方法
    private boolean isLackPermission(String[] permissions) {
        // Returns true at the first denied permission without checking the rest; an empty array
        // gives false.
        boolean missPermission = false;
        for (int i = 0; i < permissions.length; i++) {
            if (ContextCompat.checkSelfPermission(MainActivity.this, permissions[i]) == PackageManager.PERMISSION_DENIED) {
                missPermission = true;
                return missPermission;
            }
        }
        return missPermission;
    }

    //缺少权限的完善方法
    public boolean isLackPermission(String permission) {
        return ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_DENIED;
    }

    //判断授权权限的结果的数组中是否有没同意的权限
    public boolean hasAllPermissionGranted(int[] grantResults) {
        // An empty array, as delivered when a request is interrupted, counts as all granted and
        // returns true.
        for (int grantResult : grantResults) {
            if (grantResult == PackageManager.PERMISSION_DENIED) {
                return false;
            }
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        // 权限结果回调方法
        switch (requestCode) {
            // The agreement dialog also uses code 222 for ACCESS_WIFI_STATE, so denying that
            // request finishes the activity too; codes 111 and 333 reach only the super call.
            case 222:
                if (hasAllPermissionGranted(grantResults)) {
                    L.e("ok");
                } else {
                    finish();
                }
                break;
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    public void checkUpdate() {
        // Stays empty if the package lookup throws, and the empty string is still sent to
        // checkUpdate.
        String versionCode = "";
        PackageManager packageManager = this.getPackageManager();
        PackageInfo packInfo = null;
        try {
            packInfo = packageManager.getPackageInfo(this.getPackageName(), 0);
            versionCode = String.valueOf(packInfo.versionCode);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        SetupService setupService = new SetupService();
        setupService.setResultListener(new OnResultListener() {
            @Override
            public void onSuccess(Object data) {
                // The cast requires SetupService to pass an MUpdates; any other type throws
                // ClassCastException. apk_url is appended to a fixed server base, so a value of
                // "files/a.apk" becomes that base followed by "files/a.apk".
                MUpdates updates = (MUpdates) data;
                final String apkUrl = "http://api.portal.example:8181/" + updates.apk_url;
                final String update_message = updates.update_message;
                // 弹出版本的升级提示
                if (MainActivity.this != null && !MainActivity.this.isFinishing()) {
                    showDialog(update_message, apkUrl);
                }
            }

            @Override
            public void onError(String code) {
            }
        });
        setupService.checkUpdate(versionCode);
    }

    private void initEvents() {
        // Keeps the tab highlight in step when the user swipes instead of tapping a tab.
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                setSelection(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        mTabFirst.setOnClickListener(this);
        mTabSecond.setOnClickListener(this);
        mTabThird.setOnClickListener(this);
        mTabFour.setOnClickListener(this);
        mTabFive.setOnClickListener(this);
    }

    private void initView() {
        mViewPager = (ViewPager) findViewById(R.id.container);
        mFlNews = (FrameLayout) findViewById(R.id.news);
        mTabFirst = (LinearLayout) findViewById(R.id.first);
        mTabSecond = (LinearLayout) findViewById(R.id.second);
        mTabThird = (LinearLayout) findViewById(R.id.third);
        mTabFour = (LinearLayout) findViewById(R.id.four);
        mTabFive = (LinearLayout) findViewById(R.id.five);
        mImgFirst = (ImageView) findViewById(R.id.img_first);
        mImgSecond = (ImageView) findViewById(R.id.img_second);
        mImgThird = (ImageView) findViewById(R.id.img_third);
        mImgFour = (ImageView) findViewById(R.id.img_four);
        mImgFive = (ImageView) findViewById(R.id.img_five);
        mTvFirst = (TextView) findViewById(R.id.tv_first);
        mTvSecond = (TextView) findViewById(R.id.tv_second);
        mTvThird = (TextView) findViewById(R.id.tv_third);
        mTvFour = (TextView) findViewById(R.id.tv_four);
        mTvFive = (TextView) findViewById(R.id.tv_five);
        Fragment mNews = new News();
        Fragment mFirst = new DealingAsk();
        Fragment mSecond = new FragmentOfferSupply();
        Fragment mThird = new FragmentTechnologySupply();
        Fragment mFour = new FragmentIndustryInfo();
        Fragment mFive = new Personal();
        // Added out of construction order: positions 0 to 4 hold DealingAsk,
        // FragmentTechnologySupply, FragmentIndustryInfo, FragmentOfferSupply and Personal, and
        // onClick maps tab views first to five onto those positions.
        mFragmentList.add(mFirst);
        mFragmentList.add(mThird);
        mFragmentList.add(mFour);
        mFragmentList.add(mSecond);
        mFragmentList.add(mFive);
        // Not attached here; setSelection attaches it on first use, so no pager fragments are
        // created while the news frame is showing.
        mAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public int getCount() {
                return mFragmentList.size();
            }

            @Override
            public Fragment getItem(int i) {
                return mFragmentList.get(i);
            }
        };
        // A push intent skips the news screen and opens page 0 directly, so the news fragment is
        // never added in that case.
        if (getIntent().getBooleanExtra("isPush", false)) {
            setSelection(0);
        } else {
            getSupportFragmentManager().beginTransaction().replace(R.id.news, mNews).commit();
        }
    }

    private void askAgreementAndPrivacy() {
        // Inflated with the application context and no parent, then shown through BaseDialog
        // before its child views are looked up.
        View v = LayoutInflater.from(App.getContext()).inflate(R.layout.dialog_agreement, null);
        BaseDialog dialog = new BaseDialog(this, v);
        dialog.show();
        TextView tvContent = (TextView) v.findViewById(R.id.tv_content);
        tvContent.setText("请你务必审慎阅读、充分理解《服务协议》和《隐私政策》各条款，包括但不限于:" +
                "为了更好的向你提供服务，我们需要收集你的设备标识、操作日志等信息用于分析、优化应用性能。" +
                "\n你可以从以下内容了解详细信息。如果你同意，请点击下面按钮开始接受我们的服务。");
        Button ok = (Button) v.findViewById(R.id.btn_ok);
        Button cancel = (Button) v.findViewById(R.id.btn_cancel);
        TextView tvXy = (TextView) v.findViewById(R.id.tv_xy);
        TextView tvYs = (TextView) v.findViewById(R.id.tv_ys);
        tvXy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent mainIntent = new Intent(MainActivity.this, ActWebview.class);
                mainIntent.putExtra("url", "http://www.portal.example/fyxy.html");
                mainIntent.putExtra("title", "用户协议");
                startActivity(mainIntent);
            }
        });
        tvYs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent mainIntent = new Intent(MainActivity.this, ActWebview.class);
                mainIntent.putExtra("url", "http://www.portal.example/ysxy.html");
                mainIntent.putExtra("title", "隐私政策");
                startActivity(mainIntent);
            }
        });
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each permission is checked and requested on its own with its own code, so one
                // click can issue several requestPermissions calls.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && isLackPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 111);
                }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && isLackPermission(Manifest.permission.ACCESS_WIFI_STATE)) {
                    requestPermissions(new String[]{Manifest.permission.ACCESS_WIFI_STATE}, 222);
                }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && isLackPermission(Manifest.permission.INTERNET)) {
                    requestPermissions(new String[]{Manifest.permission.ACCESS_WIFI_STATE}, 333);
                }
                // commit writes synchronously, so the flag is stored before the dialog closes and
                // the next launch skips the dialog.
                SharedPreferences sp = getSharedPreferences("share", MODE_PRIVATE);
                SharedPreferences.Editor editor = sp.edit();
                editor.putBoolean("isFirstRun", false);
                editor.commit();
                dialog.dismiss();
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes the app without saving the flag, so the agreement is asked again on the
                // next launch.
                dialog.dismiss();
                finish();
            }
        });

    }

    /**
     * Time of the last back press that showed the exit toast; starting at 0 makes the first press
     * always show it.
     */
    long exitTime = 0;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // getRepeatCount of 0 ignores auto-repeat events from a held key, so holding back cannot
        // trigger both presses.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            // Presses at t and t+800 ms finish; a second press at t+1500 ms shows the toast again
            // and restarts the one-second window.
            if ((System.currentTimeMillis() - exitTime) > 1000) {
                Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
                exitTime = System.currentTimeMillis();
            } else {
                finish();
            }
        }
        // Returns false for every key, including the back presses handled above.
        return false;
    }


    @Override
    protected void onNewIntent(Intent intent) {
        // An intent delivered to this running instance with isClose set to true finishes it before
        // the default handling runs.
        if (intent.getBooleanExtra("isClose", false)) {
            finish();
        }
        super.onNewIntent(intent);
    }

    @Override
    public void onClick(View v) {
        // Tab view ids map to pager positions 0 to 4; any other id is ignored.
        switch (v.getId()) {
            case R.id.first:
                setSelection(0);
                break;
            case R.id.second:
                setSelection(1);
                break;
            case R.id.third:
                setSelection(2);
                break;
            case R.id.four:
                setSelection(3);
                break;
            case R.id.five:
                setSelection(4);
                break;
        }
    }

    private void setSelection(int number) {
        // The first selection, from a tab, a swipe or a push intent, attaches the adapter, which
        // creates the pager's fragments.
        if (mViewPager.getAdapter() == null) {
            mViewPager.setAdapter(mAdapter);
        }
        // Only the first selection hides the news frame and reveals the pager; later calls find it
        // visible and skip this.
        if (mViewPager.getVisibility() == View.GONE) {
            mFlNews.setVisibility(View.GONE);
            mViewPager.setVisibility(View.VISIBLE);
        }
        // Clears all five highlights before setting one; a number outside 0 to 4 leaves every tab
        // unhighlighted and the page unchanged.
        resetImg();
        switch (number) {
            case 0:
                mImgFirst.setImageResource(R.drawable.img_first_focus);
                mTvFirst.setTextColor(getResources().getColor(R.color.btn_blue));
                mViewPager.setCurrentItem(0);
                break;
            case 1:
                mImgSecond.setImageResource(R.drawable.img_second_focus);
                mTvSecond.setTextColor(getResources().getColor(R.color.btn_blue));
                mViewPager.setCurrentItem(1);
                break;
            case 2:
                mImgThird.setImageResource(R.drawable.img_third_focus);
                mTvThird.setTextColor(getResources().getColor(R.color.btn_blue));
                mViewPager.setCurrentItem(2);
                break;
            case 3:
                // Slot four uses the icon_five drawable pair and slot five the img_four pair, the
                // same pairs resetImg uses, so change both places together.
                mImgFour.setImageResource(R.drawable.icon_five_press);
                mTvFour.setTextColor(getResources().getColor(R.color.btn_blue));
                mViewPager.setCurrentItem(3);
                break;
            case 4:
                mImgFive.setImageResource(R.drawable.img_four_focus);
                mTvFive.setTextColor(getResources().getColor(R.color.btn_blue));
                mViewPager.setCurrentItem(4);
                break;
        }
    }

    /**
     * Restores every tab to its normal icon and black text; setSelection relies on this so only
     * one tab stays highlighted.
     */
    private void resetImg() {
        mImgFirst.setImageResource(R.drawable.img_first_normal);
        mImgSecond.setImageResource(R.drawable.img_second_normal);
        mImgThird.setImageResource(R.drawable.img_third_normal);
        mImgFour.setImageResource(R.drawable.icon_five_normal);
        mImgFive.setImageResource(R.drawable.img_four_normal);
        mTvFirst.setTextColor(getResources().getColor(R.color.textBlack));
        mTvSecond.setTextColor(getResources().getColor(R.color.textBlack));
        mTvThird.setTextColor(getResources().getColor(R.color.textBlack));
        mTvFour.setTextColor(getResources().getColor(R.color.textBlack));
        mTvFive.setTextColor(getResources().getColor(R.color.textBlack));
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void showDialog(final String updateMsg, final String apkUrl) {
        // The update message from the server is shown under a fixed heading line.
        final MyDialog dialog = new MyDialog(this, "升级提示\n" + updateMsg);
        dialog.show();
        dialog.setClickListener(new MyDialog.ClickListener() {
            @Override
            public void onButtonOk() {
                // Dismissed before the service starts; the download runs in
                // UpdateServiceComponent, which receives the URL, file name and message as extras.
                dialog.dismiss();
                Intent intent = new Intent(MainActivity.this, UpdateServiceComponent.class);
                intent.putExtra("apkUrl", apkUrl);
                // The saved file name is fixed and does not depend on the version being
                // downloaded.
                intent.putExtra("apkName", "poverty" + ".apk");
                intent.putExtra("updateMsg", updateMsg);
                startService(intent);
            }

            @Override
            public void onButtonCancel() {
                // Cancelling only closes the prompt; the next checkUpdate, on the next onCreate,
                // can show it again.
                dialog.dismiss();
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }
}
