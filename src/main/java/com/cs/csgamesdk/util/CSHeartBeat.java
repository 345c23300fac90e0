/*
 * Polls the server's "/user/healthz" endpoint for a logged-in user with a java.util.Timer: first
 * one second after starting, then every five minutes. Polling stops when the server answers code
 * 45555. The user is then shown a tip dialog, and confirming it runs the local logout steps. The
 * static timer, isRunning flag and counter are shared by all callers and guarded by one lock.
 * Because execute always cancels the previous timer first, each new start replaces the running
 * poll rather than adding a second one.
 */
package com.cs.csgamesdk.util;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.cs.csgamesdk.http.bean.ResponseBean;
import com.cs.csgamesdk.http.utils.CSGameSDKMasterNoChangeDomainAsyTask;
import com.cs.csgamesdk.http.utils.CSMasterHttpCallBack;
import com.cs.csgamesdk.sdk.CSGameSDK;
import com.cs.csgamesdk.ui.CSFloatViewManage;
import com.cs.csgamesdk.widget.CSShowTipsDialog;
import com.cs.csgamesdk.widget.FloatMenuManager;
import com.cs.report.center.EventItem;
import com.cs.report.center.ReportCenterManager;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.TreeMap;

public class CSHeartBeat {

    private static final String TAG = CSHeartBeat.class.getSimpleName();
    /**
     * Guards isRunning, timer and count, which the caller's thread, the Timer thread and the UI
     * thread all touch.
     */
    private static final Object lock = new Object();
    //是否正在运行中
    private static boolean isRunning = false;
    /**
     * Set to null once cancelled; execute creates a fresh one, because a cancelled Timer refuses
     * new tasks.
     */
    private static Timer timer = new Timer();
    /**
     * Counts runs since class load; it is never reset, so it keeps rising across restarts of
     * polling.
     */
    private static int count = 0;
    //轮询时长 5分钟
    private static long period_time = 1000 * 60 * 5;

    public static void startHeartBeat(Activity activity, String username, String jwt_token) {
        // If any argument is missing, the call returns without touching the timer, so a poll
        // already running keeps going.
        if (null == activity || TextUtils.isEmpty(username) || TextUtils.isEmpty(jwt_token)) {
            Log.e(TAG, "警告 username or jwt_token 必要参数为空 ");
            return;
        }

        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                Log.e(TAG, "请求服务器心跳接口:" + count + " , username：" + username + " , 轮询时长：" + period_time);

                // Built fresh on each run, so the game id and channel are read at request time.
                // The user name and token stay the ones passed at start.
                Map<String, Object> appendDatas = new HashMap<>();
                appendDatas.put("game_id", "" + CSGameSDK.mGameParams.getGameId());
                appendDatas.put("channel", CSGameSDK.defaultSDK().getChannel(activity));
                appendDatas.put("username", username);
                appendDatas.put("access_token", jwt_token);

                //设备信息
                appendDatas.putAll(DevicesUtil.getpublicData(activity));

                // The request is asynchronous: run() returns right after sending, and the result
                // arrives in onResponse.
                CSGameSDKMasterNoChangeDomainAsyTask.newInstance().doPost(activity, "/user/healthz", appendDatas, null, false, new CSMasterHttpCallBack() {

                    @Override
                    public void onResponse(String result) {
                        try {
                            ResponseBean responseBean = JSON.parseObject(result, ResponseBean.class);
                            // Code 1 only logs. Code 45555 stops polling and asks the user to
                            // confirm. Any other code is logged, and polling continues.
                            if (responseBean.getCode() == 1) {
                                Log.e(TAG, "心跳接口成功 code :" + responseBean.getCode() + " , msg：" + responseBean.getMsg() + " , 累计请求次数：" + count);
                            }else if(responseBean.getCode() == 45555){
                                // The dialog must be created and shown on the UI thread, and the
                                // callback thread is not guaranteed to be that thread.
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Log.e(TAG, "心跳接口 切换账号 code :" + responseBean.getCode() + " , msg：" + responseBean.getMsg() + " , 累计请求次数：" + count);
                                        // Stops the poll before the dialog appears, so no further
                                        // heartbeats run while the user decides.
                                        removeCallbacks();
                                        CSShowTipsDialog tipsDialog = new CSShowTipsDialog(CSGameSDK.mContext);
                                        tipsDialog.initData("温馨提示", responseBean.getMsg() + "",
                                                "确定", "确定", 3, new CSShowTipsDialog.OnClickListenerCallBack() {
                                                    @Override
                                                    public void onClickListener(Boolean isConfig) {
                                                        // The logout steps run only on confirm: close the
                                                        // float dialog, report logout, reset the dialog
                                                        // flag, hide the float menu, stop the sensor helper,
                                                        // notify the game, mark the game offline and stop
                                                        // the main-thread check.
                                                        if (isConfig){
                                                            CSFloatViewManage.closeFloatDialog();
                                                            ReportCenterManager.getInstance().reportEvent(new EventItem(159,"logout",0,"","",true),null);
                                                            CSGameSDK.isCSFloatDialogShowing = false;//切换账号，更新登陆窗口状态
                                                            //隐藏悬浮球
                                                            FloatMenuManager.getInstance().hideFloatMenu();
                                                            SensorManagerHelper.getInstance(activity);
                                                            SensorManagerHelper.stop();
                                                            if (CSGameSDK.listener != null) {
                                                                CSGameSDK.listener.onLogout();
                                                            }

                                                            CSGameSDK.defaultSDK().gameOnline(activity, false);
                                                            //停止主线程的定时检测
                                                            if (null != CSGameSDK.mainThreadCheckHandler) {
                                                                CSGameSDK.mainThreadCheckHandler.removeCallbacks(CSGameSDK.checkTimeRunnable);
                                                            }
                                                        }
                                                    }
                                                });
                                        tipsDialog.show();
                                        // This switchover report and the clearing of the report
                                        // center happen as soon as the dialog is shown, whether or
                                        // not the user confirms.
                                        Map<String, Object> extra = new TreeMap<>();
                                        extra.put("switchover_type", "3");
                                        ReportCenterManager.getInstance().reportEvent(new EventItem(1001,"switchover_account",0,"","",true),extra);
                                        ReportCenterManager.getInstance().clear();
                                    }
                                });
                            } else {
                                Log.e(TAG, "心跳接口 返回其他 code :" + responseBean.getCode() + " , msg：" + responseBean.getMsg() + " , 累计请求次数：" + count);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onCancel() {

                    }
                });

            }
        };
        execute(runnable);
    }


    /**
     * 轮询 runnable
     *
     * @param runnable 每次轮询执行的任务
     */
    public static void execute(Runnable runnable) {
        // Cancelling first clears isRunning. Without it, a second start while polling would be
        // ignored and keep the old user and token.
        removeCallbacks();
        synchronized (lock) {
            if (!isRunning) {
                isRunning = true;
                if (timer == null) {
                    timer = new Timer();
                }

                //采用 Timer 进行轮询
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        // The count increases only after run() returns, and run() only sends a
                        // request. It therefore counts requests sent, not answers received.
                        runnable.run();
                        synchronized (lock) {
                            count++;
                            Log.e(TAG, "轮询count:" + count);
                        }
                    }
                }, 1000, period_time);
            }
        }
    }


    /**
     * 移除 callback
     */
    public static void removeCallbacks() {
        synchronized (lock) {
            if (timer != null) {
                // cancel stops future runs; a run already in progress still finishes.
                timer.cancel();
                timer = null;
                isRunning = false;
            }
        }
    }

}
