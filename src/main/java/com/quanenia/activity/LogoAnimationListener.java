/*
 * Runs when the splash animation ends. Without network it shows the activity's no-network dialog
 * and stays. Otherwise it compares the installed version code with the one last stored in
 * settings, starts the guide or the main screen, and finishes the splash.
 */
package com.quanenia.activity;

import android.content.Intent;
import android.view.animation.Animation;

import com.quanenia.common.AppInfo;
import com.quanenia.data.AppSettings;

final class LogoAnimationListener implements Animation.AnimationListener {
    final LogoActivity activity;

    @Override
    public final void onAnimationEnd(Animation animation) {
        // netAvailable is read only here, so it must be set before the animation finishes.
        if (!activity.netAvailable) {
            LogoActivity.showNoNetworkDialog(activity);
        } else {
            Intent intent = new Intent();
            int currentVersion = AppInfo.getVersionCode(activity.getApplicationContext());

            // Example: stored 5, installed 6 saves 6 and opens ShowActivity. On the next launch
            // both are 6, so ActionActivity opens.
            int lastVersion = AppSettings.getInt("app_vercode");
            // 版本号与上次不同时，视为该版本第一次启动
            if(lastVersion != currentVersion) {
                // 保存版本信息
                AppSettings.putInt("app_vercode", currentVersion);
                // 进入到引导页面
                intent.setClass(activity, ShowActivity.class);
            } else {
                // 进入 Main
                intent.setClass(activity, ActionActivity.class);
            }
            
            activity.startActivity(intent);
            // Finishing removes the splash from the back stack, so back from the next screen does
            // not return here.
            activity.finish();
        }
    }

    @Override
    public final void onAnimationRepeat(Animation animation) {}

    @Override
    public final void onAnimationStart(Animation animation) {}

    LogoAnimationListener(LogoActivity activity) {
        this.activity = activity;
    }
}
