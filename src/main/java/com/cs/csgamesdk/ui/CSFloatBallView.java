/*
 * Draws a draggable floating ball as a window added straight to the WindowManager. The ball is
 * placed from the top-left corner at a position saved in shared preferences, or at a default.
 * After creation, and again one second after each drag, a posted runnable snaps it to the nearer
 * screen edge. A tap instead opens the float dialog. If the "firstRegistered" preference is true,
 * a timer shows a hint bubble 30 seconds later for 3 seconds, then clears the flag. hideFloatView
 * saves the position, removes the window, drops pending messages and cancels the timer. A static
 * flag stops a second ball from being added while one is shown.
 */
package com.cs.csgamesdk.ui;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.cs.csgamesdk.sdk.CSGameSDK;
import com.cs.csgamesdk.ui.view.badgeview.QBadgeView;
import com.cs.csgamesdk.util.Logger;
import com.cs.csgamesdk.util.ResourceUtil;
import com.cs.csgamesdk.util.SharedPreferenceUtil;
import com.cs.csgamesdk.util.UIVersionUtils;
import com.cs.csgamesdk.widget.FloatMenuManager;

import java.util.Timer;
import java.util.TimerTask;

public class CSFloatBallView {

    private WindowManager mManager;
    private WindowManager.LayoutParams params;
    private Context mContext;
    private ImageView imageview;
    private View floatView;
    private final String TAG = CSFloatBallView.class.getSimpleName();

    // 控件的宽度 高度
    private int mViewWidth;
    private int mViewheight;

    /**
     * Shared by every instance. It is set true after addView and false in hideFloatView. While it
     * is true, initView returns before any field is set.
     */
    private static boolean existView = false;

    // 控件坐标
    private float initialTouchX;
    private float initialTouchY;
    private int initialX;
    private int initialY;
    /**
     * Screen size is read once in initView and used for the default position, snapping and
     * clamping.
     */
    private int mScreenWidth;
    private int mScreenHeigh;
    private LinearLayout ll_csfloat_hint;
    private Timer timer;


    /**
     * Message 1 shows the hint only if it is still hidden, queues message 2 to hide it 3000 ms
     * later, and sets "firstRegistered" to false. That last step stops later balls from starting
     * the timer again. The timer thread sends message 1 here, so the view changes run on this
     * handler's looper.
     */
    private Handler timerhandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            if(msg.what == 1){
                if(ll_csfloat_hint != null && ll_csfloat_hint.getVisibility() == View.GONE){
                    ll_csfloat_hint.setVisibility(View.VISIBLE);
                    timerhandler.sendEmptyMessageDelayed(2,3000);

                    SharedPreferenceUtil.savePreference(mContext,"firstRegistered",false);
                }
            }else if(msg.what == 2){
                ll_csfloat_hint.setVisibility(View.GONE);
            }

        }
    };


    public CSFloatBallView(Context context) {
        Log.e(TAG,"-----------CSFloatView----------------");

        mContext = context;

        initView();
    }

    // 初始化悬浮窗
    private void initView() {
        // A ball is already on screen, so this instance leaves its fields unset.
        if (existView) {
            return;
        }

        // 获取屏幕宽高
        mScreenWidth = mContext.getResources().getDisplayMetrics().widthPixels;
        mScreenHeigh = mContext.getResources().getDisplayMetrics().heightPixels;

        mManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        // FLAG_NOT_TOUCH_MODAL passes touches outside the ball to the game window below, and
        // FLAG_NOT_FOCUSABLE leaves key input with the game. FLAG_LAYOUT_NO_LIMITS lets the window
        // sit partly off-screen, which snapping to the right edge relies on.
        params = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.LAST_APPLICATION_WINDOW,
                WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.TRANSLUCENT);

        // 窗口大小
        params.gravity = Gravity.LEFT | Gravity.TOP;
        params.width = WindowManager.LayoutParams.WRAP_CONTENT;

        // 窗口位置
        if (SharedPreferenceUtil.contains(mContext,"cs_float_menu_position_x") && SharedPreferenceUtil.contains(mContext,"cs_float_menu_position_y")) {
            // Restores the position hideFloatView saved the last time the ball was removed.
            params.x = (int) SharedPreferenceUtil.getPreference(mContext, "cs_float_menu_position_x", 0);
            params.y = (int) SharedPreferenceUtil.getPreference(mContext,"cs_float_menu_position_y",(mScreenHeigh* 2/7-100));
        } else {
            params.x = 0;
            // Default y is about two sevenths down the screen, less 100 px. For a height of 1920,
            // 1920*2/7 is 548 in integer division, so y is 448.
            params.y = ((mScreenHeigh* 2/7)-100);
        }

        // 绑定控件id
        findViewByid(1);

        // 自动贴边
        mHandler.postDelayed(snapToEdgeRunnable, 2000);

        Logger.e("tag", "y坐标的值111：" + params.y);

    }

    Runnable snapToEdgeRunnable = new Runnable() {
        @Override
        public void run() {
            // Fires 2 s after creation and 1 s after each drag ends.
            updateView();
        }
    };

    private boolean isLeft = true;

    // 根据坐标将悬浮球贴到左边或右边
    private void updateView() {

        // Worked example: on a 1080-px-wide screen with x = 700 and a ball width of 120, 700 >
        // 540, so x becomes 1080 - 60 = 1020. That leaves half the ball off the right edge. Until
        // the first layout reports a width, mViewWidth is 0 and x becomes 1080.
        if (params.x > mScreenWidth / 2) {
            // 右
            params.x = mScreenWidth - mViewWidth / 2;
            UIVersionUtils.setRightFloatIcon(imageview, mContext);

            mManager.updateViewLayout(floatView, params);
        } else {
            // 左
            params.x = 0;
            UIVersionUtils.setLeftFloatIcon(imageview, mContext);
            mManager.updateViewLayout(floatView, params);
        }

    }

    /**
     * 初始化悬浮窗布局
     *
     * @param type 1：左侧布局icon
     */
    private void findViewByid(int type) {
        // 初始化
        if(floatView != null){
            // Removes any view added earlier, so rebuilding the layout never leaves two windows
            // behind.
            mManager.removeView(floatView);
        }
        if (type == 1) {
            floatView = LayoutInflater.from(mContext).inflate(ResourceUtil.getLayoutId(mContext, "cs_h5_floatview_left"), null, false);//悬浮窗压入布局文件
            //悬浮窗内消息
            ll_csfloat_hint = (LinearLayout) floatView.findViewById(ResourceUtil.getId(mContext,"ll_csfloat_hint"));
        } else {
            floatView = LayoutInflater.from(mContext).inflate(ResourceUtil.getLayoutId(mContext, "cs_h5_floatview_right"), null, false);//悬浮窗压入布局文件
            ll_csfloat_hint = (LinearLayout) floatView.findViewById(ResourceUtil.getId(mContext,"ll_csfloat_hint"));
        }

        floatView.setAlpha(1);

        // 悬浮窗上的小图标
        imageview = (ImageView) floatView.findViewById(ResourceUtil.getId(mContext, "iv_floatview_left"));
        //设置右上角提示icon
        if (CSGameSDK.showRedPoint) {
                // The badge is shown when the SDK red-point flag is set. Otherwise it is shown
                // while "cs_frist_time_open_setting" is true, which it also is when the key is
                // absent; opening the float menu (CSFloatViewManage) clears that key.
                new QBadgeView(mContext).bindTarget(imageview).setBadgeNumber(-1);
        } else {
            Boolean frist_time_open_setting = (Boolean) SharedPreferenceUtil.getPreference(mContext, "cs_frist_time_open_setting", true);
            if(frist_time_open_setting){
                //第一次打开SDK悬浮球显示右上角icon
                 new QBadgeView(mContext).bindTarget(imageview).setBadgeNumber(-1);
            }
        }
        if (CSGameSDK.mGameParams.isSdk_red_bag_open()) {
            // 显示红包icon
            imageview.setBackground(mContext.getResources().getDrawable(ResourceUtil.getDrawableId(mContext, "cs_floatmenu_main_red_bag")));
        } else {
            imageview.setBackground(mContext.getResources().getDrawable(ResourceUtil.getDrawableId(mContext, "cs_floatmenu_main")));
        }

        // The hint starts hidden. Message 1 shows it only from this GONE state.
        ll_csfloat_hint.setVisibility(View.GONE);

        imageview.setOnTouchListener(new ImageviewOnTouch());
        // Size is only known after the first layout pass, so the listener saves it once and
        // removes itself. Until then the width and height stay 0 for snapping and clamping.
        imageview.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {

                // 初始化后，获得悬浮窗的宽度
                mViewWidth = imageview.getWidth();
                mViewheight = imageview.getHeight();

                // 获取到宽度，将监听移除
                imageview.getViewTreeObserver().removeGlobalOnLayoutListener(this);

            }
        });

        Logger.e("mManager", "mManager is null ?: " + (mManager == null ? "YES" : " not"));
        Logger.e("floatView", "floatView is null ?: " + (floatView == null ? "YES" : " not"));
        Logger.e("params", "params is null ? :" + (params != null ? " not" : "YES"));
        System.out.println("=======CSFloatView== params.x==" + params.x + " params.y==" + params.y
                + " params.height==" + params.height + " params.width==" + params.width);

        mManager.addView(floatView, params);
        // Set only after addView, so the next initView skips until hideFloatView clears it.
        existView = true;

        // The hint timer starts only when the key exists and is true. Once message 1 writes false,
        // it never starts again.
        if(SharedPreferenceUtil.contains(mContext,"firstRegistered") && (boolean) SharedPreferenceUtil.getPreference(mContext,"firstRegistered",true)){
            setTimer();
        }

    }

    /**
     * Saving params.x and params.y lets the next instance restore this spot. The pending snap is
     * removed before the view, so snapToEdgeRunnable never updates a window that is gone.
     */
    public void hideFloatView() {

        if(params != null){
            Logger.e("hideFloatView","params != null");
            // 保存悬浮窗上次显示位置
            SharedPreferenceUtil.savePreference(mContext, "cs_float_menu_position_x", params.x);
            SharedPreferenceUtil.savePreference(mContext,"cs_float_menu_position_y",params.y);

        }else {
            Logger.e("hideFloatView","params == null");

        }

        // 删除悬浮窗口
        if (mManager != null && floatView != null) {
            mHandler.removeCallbacks(snapToEdgeRunnable);
            mManager.removeViewImmediate(floatView);
            existView = false;
        }

        if(timerhandler != null){
            timerhandler.removeMessages(1);
            timerhandler.removeMessages(2);
        }
        if (timer != null) {
            timer.cancel();
        }

    }

    /**
     * Returns true for every event, so the touch listener takes the whole gesture. It alone tells
     * a tap from a drag.
     */
    class ImageviewOnTouch implements View.OnTouchListener {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:// 获取手指初次接触到屏幕的横纵坐标.
                    initialX = params.x;
                    initialY = params.y;
                    initialTouchX = event.getRawX();
                    initialTouchY = event.getRawY();
                    // A snap left pending from an earlier drag would pull the ball away mid-drag,
                    // so it is cancelled here.
                    mHandler.removeCallbacks(snapToEdgeRunnable);
                    break;
                case MotionEvent.ACTION_MOVE:// 获取手指移动的距离

                    UIVersionUtils.setFloatIcon(imageview, mContext);

                    // The new position is the start position plus the raw finger movement. For
                    // example, initialX 0, a press at rawX 50 and a move to rawX 250 give x = 200.
                    int x = initialX + (int) (event.getRawX() - initialTouchX);
                    int y = initialY + (int) (event.getRawY() - initialTouchY);

                    // 据移动的距离改变坐标
                    params.x = x;
                    params.y = y;

                    mManager.updateViewLayout(floatView, params);

                    break;
                case MotionEvent.ACTION_UP:
                    // 获取抬起时候的横纵坐标

                    float touchX = event.getRawX();
                    float touchY = event.getRawY();

                    /** 判断抬起和初次接触的横纵坐标是否一致 */
                    if (Math.abs(touchX - initialTouchX) > 10 || Math.abs(touchY - initialTouchY) > 10) {// 如果不一致则判定为移动图标
                        // 超出左边界则归零
                        if (params.x < 0) {
                            params.x = 0;
                            mManager.updateViewLayout(floatView, params);

                        }
                        // 超出右边界则贴右边
                        if (params.x > mScreenWidth - mViewWidth) {
                            params.x = mScreenWidth - mViewWidth;
                            mManager.updateViewLayout(floatView, params);
                        }
                        // 判断高度
                        if (params.y < 0) {
                            // The y clamps change params only; the window picks up the new y when
                            // snapToEdgeRunnable calls updateViewLayout a second later.
                            params.y = 0;

                        }
                        if (params.y + mViewheight >= mScreenHeigh) {
                            params.y = mScreenHeigh - mViewheight;

                        }
                        // 当手指抬起时候，图标根据坐标吸附到两边
                        mHandler.postDelayed(snapToEdgeRunnable, 1000);

                    } else {// 如果一致，则判定为点击图标


                        // Tap path: hide the float menu, mark the dialog as showing and open the
                        // float dialog.
                        FloatMenuManager.getInstance().hideFloatMenu();
                        CSGameSDK.isCSFloatDialogShowing = true;
                        System.out.println("MyDialogStyle styleId=="+ ResourceUtil.getStyleId(mContext, "MyDialogStyle"));
                        CSFloatViewManage.showFloatDialog(mContext);

                    }

                    break;
            }

            return true;
        }

    }

    private Handler mHandler = new Handler();

    /**
     * Pending hint messages are cleared and any earlier Timer is cancelled before a new one is
     * made, so only one hint is scheduled. After 30000 ms the task posts message 1 from the timer
     * thread.
     */
    private void setTimer(){
        if(timerhandler != null){
            timerhandler.removeMessages(1);
            timerhandler.removeMessages(2);
        }
        if (timer == null){
            timer = new Timer();
        }else {
            timer.cancel();
            timer = new Timer();
        }

        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                timerhandler.sendEmptyMessage(1);
            }
        },30000);
    }

}
