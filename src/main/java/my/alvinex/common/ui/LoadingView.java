/*
 * Drives the launcher screen through one shared instance whose public view fields must be assigned
 * before any show method runs. Each show method makes one of five panels visible and hides the
 * rest. Button clicks and timed callbacks become empty messages to the handler field.
 */
package my.alvinex.common.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import my.alvinex.common.update.UpdateManager.UpdateHandler;

/**
 * 启动界面（loadingwnd）：logo、加载、更新提示、进度、重启提示、错误提示；按钮交给 handler
 */
public class LoadingView {

    /**
     * Created eagerly, so getInstance always returns this same object, and views set for an
     * earlier activity stay until overwritten.
     */
    private static final LoadingView instance = new LoadingView();

    public Context context;
    public Handler handler;
    public Activity activity;
    public ImageView logo;
    public RelativeLayout firstActivityWnd;
    public RelativeLayout updateLoadingWnd;
    public ProgressBar downProgressBar;
    public TextView downProgressLabel;
    public TextView downDescLabel;
    public ImageView loadingRotate;
    public RelativeLayout updateTipWnd;
    public RelativeLayout restartTipWnd;
    public Button btnRestart;
    public Button btnRestartLater;
    public TextView updateDesc;
    public RelativeLayout errorTipWnd;
    public TextView errorTipCode;
    public TextView errorTipDesc;
    public Button errorTipBtn;
    public Button btnUpdate;

    public static LoadingView getInstance() {
        return instance;
    }

    /** logo 结束，显示启动界面 */
    public void showLauncher() {
        // Leaves the five status panels as they are; only the logo and the launcher window swap.
        logo.setVisibility(View.INVISIBLE);
        firstActivityWnd.setVisibility(View.VISIBLE);
    }

    public void showLoading() {
        only(loadingRotate);
        // Pivots at half the view's width and height, so the spinner turns about its own centre
        // once per second until only() clears it.
        RotateAnimation rotate = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotate.setDuration(1000);
        rotate.setRepeatCount(Animation.INFINITE);
        loadingRotate.startAnimation(rotate);
    }

    /** @param size 更新大小（KB） */
    public void showUpdateTip(int size) {
        only(updateTipWnd);
        // Sizes of 1024 KB or more are shown in MB with one decimal: 1536 becomes "1.5MB", while
        // 512 stays "512KB".
        updateDesc.setText("发现新版本，需要下载 " + (size >= 1024 ? String.format("%.1fMB", size / 1024f) : size + "KB") + " 资源");
    }

    public void showProgress(int percent, String desc) {
        only(updateLoadingWnd);
        // The same value goes to the bar and to the label, e.g. 42 shows as "42%".
        downProgressBar.setProgress(percent);
        downProgressLabel.setText(percent + "%");
        downDescLabel.setText(desc);
    }

    public void showRestartTip() {
        only(restartTipWnd);
    }

    public void showError(int code, String desc) {
        only(errorTipWnd);
        errorTipCode.setText("错误码：" + code);
        errorTipDesc.setText(desc);
        // Each call installs a new listener that replaces the previous one, so the button always
        // sends RETRY.
        errorTipBtn.setOnClickListener(new Sender(this, UpdateHandler.RETRY));
    }

    private void only(View shown) {
        // Stops the spinner first, so switching to another panel does not leave the animation
        // running on a hidden view.
        loadingRotate.clearAnimation();
        for (View view : new View[] {loadingRotate, updateTipWnd, updateLoadingWnd, restartTipWnd, errorTipWnd}) {
            view.setVisibility(view == shown ? View.VISIBLE : View.INVISIBLE);
        }
    }

    /** 把点击或定时交给 handler */
    static class Sender implements View.OnClickListener, Runnable {
        private final LoadingView view;
        private final int what;

        Sender(LoadingView view, int what) {
            this.view = view;
            this.what = what;
        }

        @Override
        public void onClick(View v) {
            run();
        }

        @Override
        public void run() {
            // The handler is read when the message is sent, not at construction, so a Sender made
            // before handler is assigned works once it is set.
            view.handler.sendEmptyMessage(what);
        }
    }

    public static class RestartClickListener extends Sender {
        public RestartClickListener(LoadingView view) {
            super(view, UpdateHandler.RESTART);
        }
    }

    public static class RestartLaterClickListener extends Sender {
        public RestartLaterClickListener(LoadingView view) {
            super(view, UpdateHandler.RESTART_LATER);
        }
    }

    public static class UpdateClickListener extends Sender {
        public UpdateClickListener(LoadingView view) {
            super(view, UpdateHandler.START_UPDATE);
        }
    }

    /**
     * As a Runnable it can be posted to a Handler; running it sends LOGO_DONE.
     */
    public static class LogoDelayRunnable extends Sender {
        public LogoDelayRunnable(LoadingView view) {
            super(view, UpdateHandler.LOGO_DONE);
        }
    }
}
