/*
 * Runs the launch screen. It draws a black full-screen layout into the display cutout. When the
 * stored agreement flag is 0 it waits for the SDK's agreement callback, then asks the XY SDK to
 * check for updates. The update check's onSuccess only shows a toast and leaves the screen
 * waiting; its onFail clears WaitForUpdate, notifies the SDK and calls goToMainActivity, which
 * shows the xygame_loading drawable for 2 seconds, if it exists, before EnterGame opens
 * MainActivity. WaitForUpdate also decides whether permission results are handled here or passed
 * to the SDK.
 */
package com.xy.fusion.game;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import com.xy.common.XYSdk;
import com.xy.common.callback.XY2UserAgreementCallback;
import com.xy.common.callback.XYCallback;
import com.xy.common.data.XYConfig;
import com.xy.common.util.PermissionsTime;
import com.xy.common.util.PreferenceUtils;
import com.xy.common.util.XYUtils;

/**
 * 程序开启界面: 用户协议、检查更新、显示加载图后进入游戏
 */
public class SplashActivity extends Activity {

    private static final String ACTION_ACTIVITY_CONTROL = "activity_control";

    int loadingId;
    FrameLayout mainView;

    private static final int  XYYOU_PERMISSIONS_REQUEST_READ_PHONE_STATE = 10101;
    private static final int XYYOU_PERMISSIONS_REQUEST_EXTERNAL_STORAGE = 10102;

    /**
     * getIdentifier returns 0 when no resource of that type and name exists in this package, and
     * goToMainActivity treats 0 as having no loading image.
     */
    public static int getResourcesId(Context context, String idType, String idName)
    {
        return context.getResources().getIdentifier(idName, idType, context.getPackageName());
    }

    private Bundle savedInstanceState;
    /**
     * Starts true, so any permission result that arrives before the update check's onFail goes to
     * the SDK; onFail sets it false, after which this activity handles its own request codes.
     */
    private boolean WaitForUpdate = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mainView = new FrameLayout(this);
        mainView.setBackgroundColor(Color.BLACK);
        showUI();

        setContentView(mainView);

        loadingId = getResourcesId(this, "drawable", "xygame_loading");
        Log.i("SplashActivity", "loadingId = " + loadingId);

        // Kept because the SDK's onLauncherCreate calls happen later in callbacks, after onCreate
        // has returned.
        this.savedInstanceState = savedInstanceState;
        XYUtils.channelId = BuildConfig.channelId;
        XYUtils.SdkUserAgreement(this);
        // A stored value of 0 defers checkUpdate: the callback is parked in XYConfig for the SDK
        // to call, with success continuing to checkUpdate and fail closing the splash; any other
        // value goes straight on.
        if(PreferenceUtils.getUserAgreem(this)==0){
            XYConfig.xy2UserAgreementCallback = new XY2UserAgreementCallback() {
                @Override
                public void success() {
                    Log.i("=======XYSdk", "initGamesuccess ");
                    checkUpdate();
                }
                @Override
                public void fail() {
                    Log.i("=======XYSdk", "initGamefail ");
                    finish();
                }
            };

        }else{
            checkUpdate();
        }

    }

    /**
     * 适配刘海屏
     */
    private void showUI() {
        // 全面屏分割符
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // Any exception while setting the cutout mode or system UI flags is swallowed, so the
            // splash still opens with the default window layout.
            try {
                Window mMainWindow = getWindow();
                WindowManager.LayoutParams layoutParams = mMainWindow.getAttributes();
                layoutParams.layoutInDisplayCutoutMode =
                        WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;// 允许使用短边缩放的刘海区域
                mMainWindow.setAttributes(layoutParams);
                View mDecorView = mMainWindow.getDecorView();
                // LAYOUT_FULLSCREEN lets content draw behind the status bar, and LAYOUT_STABLE
                // keeps the insets from changing as system bars show or hide.
                int flag = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
                mDecorView.setSystemUiVisibility(flag);
            } catch (Exception e) {
            }
        }

    }

    private void checkUpdate() {
        XYUtils.XYInitOaid(this);

        XYSdk.getInstance().checkUpdate(this, new XYCallback() {
            @Override
            public void onSuccess(Bundle bundle) {
                // A reported update never reaches goToMainActivity, so the splash stays on screen
                // behind the toast.
                WaitForUpdate = true;
                Toast.makeText(SplashActivity.this, "请更新到最新版本", Toast.LENGTH_LONG).show();
                Log.i("=======XYSdk", "initGame请更新到最新版本 ");
            }
            @Override
            public void onFail(int i, String s) {
                // The callback can arrive after the splash has closed, for example when the
                // isStartGame branch below has already entered the game; returning then avoids
                // opening MainActivity a second time.
                if (isFinishing()) {
                    return;
                }
                WaitForUpdate = false;
                XYSdk.getInstance().onLauncherCreate(SplashActivity.this, savedInstanceState);
                goToMainActivity();

            }
        });

        // isStartGame is static, so it outlives this activity instance. If a later splash reaches
        // this point after the game has already been entered once, it opens MainActivity at once
        // instead of waiting for the update callback, which then finds this splash finished.
        if(isStartGame){
            EnterGame();
        }

    }


    /**
     * Below API 23 there are no runtime permission dialogs, so the phone-state step is skipped and
     * applyStorage goes straight to the game on those versions.
     */
    private void initGame(Bundle bundle) {
        XYSdk.getInstance().onLauncherCreate(this, bundle);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestPermissions(new String[]{Manifest.permission.READ_PHONE_STATE}, XYYOU_PERMISSIONS_REQUEST_READ_PHONE_STATE);
        }else{
            applyStorage(bundle);
        }

    }

    private void applyStorage(Bundle bundle) {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.READ_EXTERNAL_STORAGE}, XYYOU_PERMISSIONS_REQUEST_EXTERNAL_STORAGE);
        }else{
            goToMainActivity();

        }

    }
    /**
     * Static, so it survives this activity instance; it is set in goToMainActivity right after
     * EnterGame.
     */
    static boolean isStartGame;
    /**
     * Finishing after startActivity removes the splash from the back stack, so Back from
     * MainActivity does not return here.
     */
    public void EnterGame(){
        Intent mIntent = new Intent(this,MainActivity.class);
        startActivity(mIntent);
        finish();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (!WaitForUpdate) {
            // The phone-state result chains into the storage request, so the user sees the two
            // permission prompts one after the other.
            if (requestCode == XYYOU_PERMISSIONS_REQUEST_READ_PHONE_STATE) {
                XYSdk.getInstance().onLauncherCreate(this, savedInstanceState);
                PermissionsTime.getInstance().setintTime(this);

                applyStorage(savedInstanceState);
            }else if (requestCode == XYYOU_PERMISSIONS_REQUEST_EXTERNAL_STORAGE) {
                PermissionsTime.getInstance().setintTime(this);
                // The game is entered straight away only when both storage permissions are held.
                int readPermission = checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE);
                int writePermission = checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);

                // If either permission is missing, the help dialog opens instead; both of its
                // buttons also call goToMainActivity, so a denial only adds one step before the
                // game.
                if (readPermission == PackageManager.PERMISSION_GRANTED && writePermission == PackageManager.PERMISSION_GRANTED) {
                    goToMainActivity();
                    // Closes a help dialog left open by an earlier denied request.
                    if (dialog != null) {
                        dialog.dismiss();
                    }

                } else {

                    showHelp();

                }
            }

        }else{
            // Before onFail has run, the results belong to requests the SDK made, so they are
            // forwarded unchanged.
            XYSdk.getInstance().onRequestPermissionsResult(this, requestCode, permissions, grantResults);
        }

    }


    @Override
    public void finish() {
        super.finish();
        // Every finish call passes through here, so both a failed agreement and EnterGame close
        // the splash with the fade animation.
        overridePendingTransition(R.anim.xyyou_fade_in, R.anim.xyyou_fade_out);
    }

    private void goToMainActivity(){


        // For example, a missing xygame_loading drawable gives 0, and the game opens at once with
        // no image.
        if (loadingId > 0) {
            ImageView loadingView = new ImageView(this);
            loadingView.setImageResource(loadingId);
            loadingView.setScaleType(ImageView.ScaleType.CENTER_CROP);

            mainView.addView(loadingView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            Handler handler = new Handler();

            // 显示加载图 2 秒后进入游戏
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The user may have left the splash during the loading image.
                    if (isFinishing()) {
                        return;
                    }
                    EnterGame();
                    isStartGame = true;
                }
            },2000);

        }else{

            EnterGame();
            isStartGame = true;
        }
    }


    private AlertDialog dialog;
    private void showHelp() {

        // The dialog is built once and reused, so repeated denials show the same dialog, and the
        // isShowing check below keeps it from being shown twice.
        if (dialog == null) {
            AlertDialog.Builder normalDialog = new AlertDialog.Builder(SplashActivity.this);
            normalDialog.setTitle("帮助");
            // Back cannot dismiss it, so the user must press a button.
            normalDialog.setCancelable(false);

            normalDialog.setMessage("请进入 软件设置 -> 权限管理 中开启存储 权限");

            normalDialog.setPositiveButton("获取",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The dialog here is the clicked DialogInterface parameter, which
                            // hides the field of the same name.
                            goToMainActivity();
                            if (dialog != null) {
                                dialog.dismiss();
                            }
                        }
                    });
            normalDialog.setNegativeButton("继续",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            goToMainActivity();
                            if (dialog != null) {
                                dialog.dismiss();
                            }
                        }
                    });

            dialog = normalDialog.create();
        }
        if (dialog != null && !dialog.isShowing()){
            dialog.show();
        }
    }

}
