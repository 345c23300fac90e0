/*
 * Game screen base. onCreate shows a plain view, then initOnCreate lets the subclass set up. The
 * engine calls the abstract login, pay and account methods, and results go back to the engine's
 * "SDKManager" object through sendCallback.
 */
package my.alvinex.common;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import com.unity3d.player.UnityPlayer;

/**
 * 游戏界面的基类: 显示引擎的界面, 引擎调用子类的 login / pay / submitExtendData 等公开方法,
 * 结果通过 sendCallback 交回引擎。
 */
public abstract class MainActivityBase extends Activity {
    /** 引擎中接收 SDK 消息的对象名 */
    public static final String GAME_OBJECT = "SDKManager";
    /**
     * Engine method names that receive these messages.
     */
    public static final String CALLBACK_LOGOUT = "OnLogout";
    public static final String CALLBACK_OPEN_QUIT_WND = "OnOpenQuitWnd";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 引擎的界面 (引擎不在本工程中, 以一个纯色界面代替)
        View engineView = new View(this);
        engineView.setBackgroundColor(Color.rgb(20, 60, 40));
        setContentView(engineView);
        // Called after setContentView, so the subclass finds the view already set.
        initOnCreate();
    }

    public abstract void initOnCreate();

    public abstract void login();

    public abstract void login(String param);

    public abstract void pay(String param);

    public abstract void logout();

    public abstract void logoutAccount();

    public abstract void changeAccount();

    public abstract void submitExtendData(String param);

    /**
     * UnitySendMessage delivers jsonMsg as the string argument of the named method on the named
     * engine object.
     */
    public void sendCallback(String callbackName, String jsonMsg) {
        UnityPlayer.UnitySendMessage(GAME_OBJECT, callbackName, jsonMsg);
    }

    /** 通知引擎回到登录 */
    public void sendLogoutCallback(String msg) {
        sendCallback(CALLBACK_LOGOUT, msg);
    }

    /** 让引擎打开它自己的退出窗口 */
    public void sendOpenQuitWndCallback() {
        // No data is needed, so an empty message is sent.
        sendCallback(CALLBACK_OPEN_QUIT_WND, "");
    }
}
