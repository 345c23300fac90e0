/*
 * Shows the account-registration dialog. On open it asks the server for a suggested username, or
 * makes up a random numeric one, and fills in a random six-digit password. Pressing register first
 * requires the agreement checkbox and asks EmulatorDetector whether registration is limited. It
 * then either registers directly or first shows a word, math or block-puzzle captcha, whose result
 * is stored in captcha_data before register runs. register masks listed words in the username,
 * builds a request map, RSA-encrypts it into one data field and posts it; on success the account
 * is saved, a screenshot is taken and the login dialog reopens for auto-login.
 */
package com.cs.csgamesdk.widget;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.TypeReference;
import com.cs.csgamesdk.entity.Account;
import com.cs.csgamesdk.entity.GameParams;
import com.cs.csgamesdk.http.bean.ResponseRootBeanT;
import com.cs.csgamesdk.http.response.GetNewAccountResponse;
import com.cs.csgamesdk.http.response.LoginResponse;
import com.cs.csgamesdk.http.utils.AppUtil;
import com.cs.csgamesdk.http.utils.CSGameSDKMasterAsyTask;
import com.cs.csgamesdk.http.utils.CSGameSDKMasterNoChangeDomainAsyTask;
import com.cs.csgamesdk.http.utils.CSMasterHttpCallBack;
import com.cs.csgamesdk.http.utils.HttpUtil;
import com.cs.csgamesdk.http.utils.NetWorkUtil;
import com.cs.csgamesdk.sdk.CSCallback;
import com.cs.csgamesdk.sdk.CSGameSDK;
import com.cs.csgamesdk.sdk.StatisticsManager;
import com.cs.csgamesdk.util.CSMediaUtil;
import com.cs.csgamesdk.util.CommonUtil;
import com.cs.csgamesdk.util.DeviceManager;
import com.cs.csgamesdk.util.DevicesUtil;
import com.cs.csgamesdk.util.EmulatorDetector;
import com.cs.csgamesdk.util.JiyanSDKUtil;
import com.cs.csgamesdk.util.Logger;
import com.cs.csgamesdk.util.LoginTools;
import com.cs.csgamesdk.util.ResourceUtil;
import com.cs.csgamesdk.util.RsaTool;
import com.cs.csgamesdk.util.ScreenUtils;
import com.cs.csgamesdk.util.SpConfig;
import com.cs.csgamesdk.util.UniqueIDUtil;
import com.cs.report.center.EventItem;
import com.cs.report.center.ReportCenterManager;
import com.cs.verificationcode.widget.BlockPuzzleDialog;
import com.cs.verificationcode.widget.MathDialog;
import com.cs.verificationcode.widget.WordCaptchaDialog;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * 注册界面
 */
public class RegisterDialog extends BaseDialog {
    /**
     * Username input; register reads it and writes the masked name back into it before sending.
     */
    private EditText mEtUserName;

    /**
     * Password input, prefilled by processLogic with a random six-digit number.
     */
    private EditText mEtPassword;
    //注册
    private Button mBtnRegister;
    //同意接拒绝绝协议
    private TextView mTxtAgreenJQProtocol;
    //返回登录
    private TextView mTxtBackLogin;
    //手机号注册
    private TextView txt_register_mobile_reg;

    /**
     * Agreement checkbox; register clicks are refused while it is unchecked, and its starting
     * state comes from SpConfig.
     */
    private CheckBox mCbxJQProtocol;
    //返回
    private ImageView iv_return;
    //用户协议
    private TextView mTxtJQProtocol;
    /**
     * Link that opens the Agreement activity with the ysxy type.
     */
    private TextView txt_register_jq_private_protocol;

    /**
     * Context given to the constructor, used for toasts, captcha dialogs and reporting inside
     * async callbacks.
     */
    private Context mContext = null;

    /**
     * Account built from the typed name and password after a successful register call; it is saved
     * and handed to the login dialog.
     */
    private Account mLastRegisterAccount;

    /**
     * Login callback passed on to every dialog opened from here, and used by onKeyDown when back
     * is pressed.
     */
    private CSCallback<LoginResponse> mCallback;

    /**
     * Username filled in by processLogic; register compares the masked name with it to set
     * reg_client_mode to 1 (suggestion kept) or 0.
     */
    private String autoRegUsername;

    /**
     * Set by processLogic to the same value written into the password field.
     */
    private String autoRegPass;

    private String TAG = RegisterDialog.class.getSimpleName();
    /**
     * Game parameters, taken from CSGameSDK.mGameParams in processLogic and fetched again in
     * register if still null.
     */
    private GameParams mGameParams;
    /**
     * Captcha result string set by whichever captcha dialog completes, just before register is
     * called.
     */
    private String captcha_data = null;
    private WordCaptchaDialog wordCaptchaDialog;
    private MathDialog mathDialog;
    /**
     * Created once and reused on later clicks, unlike the word and math dialogs, which are built
     * anew on each click.
     */
    private BlockPuzzleDialog blockPuzzleDialog;

    /**
     * Passes 0.9f to BaseDialog and keeps the context for use in callbacks that run later.
     */
    public RegisterDialog(Context context) {
        super(context, 0.9f);

        mContext = context;
    }

    /**
     * Returns true when every character is an ASCII digit; because the pattern uses *, an empty
     * string also returns true, e.g. "123" gives true and "12a" gives false.
     */
    public static boolean isNumeric(String str) {
        Pattern pattern = Pattern.compile("[0-9]*");
        return pattern.matcher(str).matches();
    }

    /**
     * Must be set before show so the dialogs opened from here can pass the login result on.
     */
    public void setCallback(CSCallback<LoginResponse> callback) {
        this.mCallback = callback;
    }

    /**
     * Dispatches on the clicked view's id, resolving each id by resource name through ResourceUtil
     * on every click.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == ResourceUtil.getId(getContext(), "btn_register_register")) {
            // Unless the box is checked, nothing else happens, including the click report below.
            if (!mCbxJQProtocol.isChecked()) {
                CommonUtil.showMessage(getContext(), "请选择9377用户协议");
                return;
            }


            // Registration only starts inside this callback, so the report below is sent on every
            // click that passes the checkbox, whatever the detector answers.
            EmulatorDetector.isRegisterLimited(mContext, new EmulatorDetector.DetectCallback() {
                @Override
                public void hasLimited(boolean limited) {
                    if (limited) {
                        Toast.makeText(getContext(), "暂不支持模拟器", Toast.LENGTH_SHORT).show();
                    } else {
                        // Type 0 registers with no captcha, 2 uses the word captcha, 3 the math
                        // captcha, and any other value falls back to the block puzzle; the same
                        // number is passed to register and sent as captcha_type.
                        int captcha_type = EmulatorDetector.getRegCaptcha_type();
                        if (captcha_type == 0) {
                            register(0);
                        } else if (captcha_type == 2) {
                            // 点字验证码
                            wordCaptchaDialog = new WordCaptchaDialog(mContext);
                            wordCaptchaDialog.setOnResultsListener(new WordCaptchaDialog.OnResultsListener() {
                                @Override
                                public void onResultsClick(String captchaData) {
                                    captcha_data = captchaData;
                                    register(2);
                                }
                            });
                            wordCaptchaDialog.show();
                        } else if (captcha_type == 3) {
                            // 算术验证码
                            mathDialog = new MathDialog(mContext);
                            mathDialog.setOnResultsListener(new MathDialog.OnResultsListener() {
                                @Override
                                public void onResultsClick(String captchaData) {
                                    captcha_data = captchaData;
                                    register(3);
                                }
                            });
                            mathDialog.show();
                        }else {
                            // 滑块验证码
                            if (blockPuzzleDialog == null) {
                                blockPuzzleDialog = new BlockPuzzleDialog(mContext);
                            }
                            // The listener is set again on each click; only this branch dismisses
                            // its captcha dialog itself after calling register.
                            blockPuzzleDialog.setOnResultsListener(new BlockPuzzleDialog.OnResultsListener() {
                                @Override
                                public void onResultsClick(String captchaData) {
                                    captcha_data = captchaData;
                                    register(1);
                                    blockPuzzleDialog.dismiss();
                                }
                            });
                            blockPuzzleDialog.show();
                        }

                    }
                }
            });

            // Report 421 carries the typed username as both nickname and account, with
            // register_type 1 and an empty phone.
            Map<String, Object> data = new HashMap<String, Object>();
            data.put("nickname", mEtUserName.getText().toString().trim());
            data.put("register_type", "1");
            data.put("phone", "");
            data.put("account", mEtUserName.getText().toString().trim());
            EventItem item = new EventItem(421, "register_click", 0, "", mEtUserName.getText().toString().trim(), true);
            ReportCenterManager.getInstance().reportEvent(item, data);
        } else if (v.getId() == ResourceUtil.getId(getContext(), "txt_register_agree_jq_protocol")) {
            agreenJQProtocol();
        } else if (v.getId() == ResourceUtil.getId(getContext(), "txt_register_back_login")) {
            //返回登录界面
            backLogin(false, false, null);
        } else if (v.getId() == ResourceUtil.getId(getContext(), "txt_register_jq_protocol")) {
            // yhxy and ysxy are the type extras the Agreement activity receives for the two
            // agreement links.
            showNoticeDialog("yhxy");
        } else if (v.getId() == ResourceUtil.getId(getContext(), "txt_register_jq_private_protocol")) {
            showNoticeDialog("ysxy");
        } else if (v.getId() == ResourceUtil.getId(getContext(), "txt_register_mobile_reg")) {
            //手机号注册
            dismiss();
            // This dialog is dismissed first so only the mobile dialog remains, and that dialog
            // inherits the same callback.
            LoginOfMobileDialog dialog = new LoginOfMobileDialog(mContext);
            dialog.setCallback(mCallback);
            dialog.show();

        } else if (v.getId() == ResourceUtil.getId(getContext(), "iv_return")) {
            dismiss();
            ChooseLoginDialog dialog = new ChooseLoginDialog(getContext());
            dialog.setCallback(mCallback);
            dialog.show();
        }
    }

    /**
     * 展示注册协议界面
     */
    private void showNoticeDialog(String from) {
        // Starts the Agreement activity from the dialog's context, with from sent as the type
        // extra.
        Intent intent = new Intent();
        intent.setClass(getContext(), Agreement.class);
        intent.putExtra("type", from);
        getContext().startActivity(intent);
    }

    //返回登录界面
    private void backLogin(boolean isRegister, boolean isAutoLogin, Account account) {
        dismiss();
        LoginDialog dialog = new LoginDialog(getContext());
        dialog.setIsAutoLogin(isAutoLogin);
        dialog.setCallback(mCallback);
        dialog.setIsRegister(isRegister);
        dialog.setLastLoginAccount(account);
        dialog.show();
    }

    //同意选择区域
    private void agreenJQProtocol() {
        // Lets a tap on the agreement text toggle the checkbox, the same as tapping the box
        // itself.
        mCbxJQProtocol.setChecked(!mCbxJQProtocol.isChecked());
    }

    //执行注册
    private void register(int captcha_type) {
        // The masked copy built from this name is what gets validated, sent and written back into
        // the field. Each replace is literal and case-sensitive and runs on the previous result,
        // so "gm123" becomes "**123".
        String username = mEtUserName.getText().toString().trim();
        /**
         * 关键词替换功能
         * */
        String reString = username.replace("fuck", "****").replace("AIDS", "****")
                .replace("aids", "****").replace("Aids", "****").replace("DICK", "****").replace("dick", "****").replace("Dick", "****").replace("penis", "****").replace("sex", "***").replace("SM", "**").replace("urban", "*****").replace("cao", "***").replace("TMD", "***").replace("urban-rivals", "****").replace("rivals", "****").replace("UR", "**").replace("ur", "**").replace("bt", "**").replace("butthead", "****").replace("butthole", "****").replace("cctv", "****").replace("CCTV", "****").replace("@sshole", "****").replace("a$$hole", "****").replace("a$shole", "****").replace("Admin", "****").replace("as$hole", "****").replace("ASS", "**").replace("asshole", "****").replace("bastard", "****").replace("bbscity", "****").replace("beijingspring", "****").replace("bignews", "****").replace("bitch", "****").replace("Bitch", "****").replace("bjzc", "****").replace("boxun", "****").replace("chengmingmag", "****").replace("chinesenewsweek", "****").replace("cunt", "****").replace("dajiyuan", "****").replace("damm", "****").replace("damn", "****").replace("dick", "****").replace("Dick", "****").replace("DICK", "****").replace("epochtimes", "****").replace("F.L.G", "***").replace("falun", "****").replace("fawanghuihui", "****").replace("fgmtv", "****").replace("flg", "***").replace("FLG", "***").replace("fofg", "****").replace("fosaon", "****").replace("fu(", "***").replace("fuc", "***").replace("Fuck", "****").replace("FUCK", "****").replace("FUCKYOU", "****").replace("fuckyou", "****").replace("fuk", "***").replace(",fv(", "**").replace("fvc", "***").replace("gamemaster", "****").replace("GAMEMASTER", "****").replace("gameMASTER", "****").replace("GAMEmaster", "****").replace("ＧＡＭＥ　ｍａｓｔｅｒ", "****").replace("ｇａｍｅ　ＭＡＳＴＥＲ", "****").replace("ＧＡＭＥ　ＭＡＳＴＥＲ", "****").replace("ｇａｍｅ　ｍａｓｔｅｒ", "****").replace("GameMaste", "****").replace("GameMaster", "****").replace("GAMEMASTER", "****").replace("gc365", "****").replace("globalrescue", "****").replace("Gm", "**").replace("gM", "**").replace("gm", "**").replace("minghui", "****").replace("mingpaonews", "****").replace("minhui", "****").replace("NMD", "**").replace("NND", "***").replace("nnd", "***").replace("on9", "***").replace("ON9", "***").replace("orgasmus", "****").replace("T.M.D", "****").replace("JB", "**").replace("jb", "**").replace("peacehall", "****").replace("penis", "****").replace("phuc", "****").replace("piss", "****").replace("PUSSY", "****").replace("pussy", "****").replace("renminbao", "****").replace("ri", "**").replace("SB", "**").replace("sb", "**").replace("screw", "****").replace("secretchina", "****").replace("sega", "****").replace("sex", "****").replace("sf", "****").replace("sh!t", "****").replace("shengda", "****").replace("SHIT", "****").replace("shit", "****").replace("shyt", "****").replace("SM", "**").replace("snatch", "****").replace("soundofhope", "****").replace("SUCK", "****").replace("suck", "****").replace("Suck", "****").replace("TMD", "****").replace("tmd", "***").replace("TNND", "****").replace("tnnd", "****").replace("WG", "**").replace("wg", "**").replace("WG", "**").replace("Wg", "**").replace("wG", "**").replace("wg", "**").replace("xinguangming", "****").replace("xinsheng", "****").replace("yuanming", "****").replace("zhengjian", "****").replace("zhengqing", "****").replace("zhengwunet", "****").replace("zhongguohun", "****").replace("j8", "**").replace("NPC", "***");
        System.out.println(reString);
        // Writing the masked name back shows the user the name that will actually be registered.
        mEtUserName.setText(reString);

        String password = mEtPassword.getText().toString().trim();
        // This final copy keeps the name as typed, before masking, for the async callback's
        // statistics, saved account and reports.
        final String userName = username;
        // Falls back to UniqueIDUtil's id when DeviceManager returns an empty IMEI.
        String imei = DeviceManager.getInstance().getImei(getContext());
        if (TextUtils.isEmpty(imei)) {
            imei = UniqueIDUtil.getUniqueId(getContext());
        }
        String manufacturers = Build.MODEL;
        String ver = "Android " + Build.VERSION.RELEASE;
        String netType = NetWorkUtil.getNetworkType(getContext());
        //注册，增加广告参数
        String referer_ex = StatisticsManager.getReferer(getContext());
        String ad_param = StatisticsManager.getAdParam(getContext());
        String app_id = AppUtil.getMetaValue(getContext(), "app_id");

        // Report 178 is sent on every register call, before the format check, so it also counts
        // attempts that fail validation.
        EventItem item_three = new EventItem(178, "registration_register", 0, "", "打开‘账号注册’界面后，点击‘注册’时上报,验证方式：", true);
        ReportCenterManager.getInstance().reportEvent(item_three, null);

        // checkFormat decides whether any request is sent; when it returns false, no request is
        // made and result report 179 is not sent.
        if (CommonUtil.checkFormat(getContext(), reString, password)) {

            Map<String, Object> params = new HashMap<String, Object>();
            params.put("username", reString);
            params.put("password", password);
            params.put("return_json", "1");
            params.put("platform", 3);
            params.put("referer_ex", referer_ex);
            params.put("ad_param", ad_param);
            params.put("app_id", app_id);
            // Millisecond timestamp sent as a string.
            params.put("timestamp", System.currentTimeMillis() + "");
            String isSimulator = "0";
            if (!EmulatorDetector.isEmulator(getContext())) {
                isSimulator = "0";
            } else {
                isSimulator = "1";
            }
            // is_emulator is "1" only when EmulatorDetector reports an emulator, and "0"
            // otherwise.
            params.put("is_emulator", isSimulator);
            params.put("captcha_type",captcha_type);

            // Device fields from DevicesUtil are merged in after the form fields, so any key with
            // the same name replaces the form's value.
            params.putAll(DevicesUtil.getpublicData(getContext()));

            // An equal name means the suggested username was kept unchanged; if masking altered
            // it, the mode is 0.
            if (reString.equals(autoRegUsername)) {
                params.put("reg_client_mode", 1);
            } else {
                params.put("reg_client_mode", 0);
            }
            // Falls back to the SDK's static params when processLogic left this null.
            if (mGameParams == null) {
                mGameParams = CSGameSDK.mGameParams;
            }
            // With no game params, referer and game_id are left out of the request rather than
            // sent empty.
            if (mGameParams != null) {
                //游戏开发商自定义参数
                params.put("referer", TextUtils.isEmpty(mGameParams.getReferer()) ? "" : mGameParams.getReferer());
                //应用编号
                params.put("game_id", TextUtils.isEmpty(mGameParams.getGameId()) ? "" : mGameParams.getGameId());
            }

            Log.e(TAG, "注册请求参数 referer：" + (mGameParams == null ? null : mGameParams.getReferer()) + " , map:" + params.get("referer"));

            //进行注册请求
            String param = HttpUtil.prepareParam(params);
            Map<String, Object> paramsNew = new HashMap<String, Object>();
            paramsNew.put("data", RsaTool.encrypt(param));
            paramsNew.put("method", "POST");
            paramsNew.putAll(DevicesUtil.getpublicData(getContext()));

            // Posts to the encrypted register endpoint while showing a progress message; the
            // callback parses the JSON reply as ResponseRootBeanT<LoginResponse>.
            CSGameSDKMasterNoChangeDomainAsyTask.newInstance().doPost(getContext(), "/user/encrypt_register", paramsNew, "正在注册...", false, new CSMasterHttpCallBack() {

                @Override
                public void onResponse(String response) {
                    // action_value is 0 for success and 1 for any failure; it becomes the result
                    // field of report 179, which is sent after the try block.
                    int action_value = 0;
                    try {
                        // An empty reply shows a toast and returns early, so report 179 is not
                        // sent for it.
                        if (TextUtils.isEmpty(response)) {
                            Toast.makeText(getContext(), "请求失败", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        TypeReference<ResponseRootBeanT<LoginResponse>> typeRef = new TypeReference<ResponseRootBeanT<LoginResponse>>() {
                        };
                        ResponseRootBeanT<LoginResponse> root = JSON.parseObject(response, typeRef.getType());
                        System.out.println("dataBean登录结果:" + root);
                        Logger.e(TAG, "data:" + root.getData() + "  , msg:" + root.getMsg() + "  , code:" + root.getCode());

                        // Success needs code 1 and non-null data; Integer.valueOf throws on a
                        // non-numeric code, which the catch below treats as a failure.
                        if (Integer.valueOf(root.getCode()).intValue() == 1 && root.getData() != null) {

                            LoginResponse data = root.getData();
                            System.out.println("data:"+data.toString());
                            action_value = 0;
                            //注册成功

                            //注册时做统计
                            CSMediaUtil.getInstance().regist(mContext, userName, "username", null);

                            mLastRegisterAccount = new Account(userName, password);

                            // The account is saved under csregister before the login dialog opens.
                            CommonUtil.saveAccount(mLastRegisterAccount, "csregister");

                            //发起截屏，保存注册成功之后的账号密码图片
                            ScreenUtils.screenShot(mContext, RegisterDialog.this);
                            // The toast follows a screenshot of this dialog, which at this point
                            // still shows the username and password fields.
                            Toast.makeText(mContext, "账号密码已保存至个人相册，请妥善保管", Toast.LENGTH_SHORT).show();
                            //返回登录界面
                            backLogin(true, true, mLastRegisterAccount);

                        } else if (Integer.valueOf(root.getCode()).intValue() == -13) {
                            // Code -13 shows a tips dialog with the server's message, and its
                            // listener does nothing on either button.
                            CSShowTipsDialog dialog=new CSShowTipsDialog(mContext);
                            dialog.initData("账号注销提醒",root.getMsg(),"取消","我知道了",2,new CSShowTipsDialog.OnClickListenerCallBack(){
                                @Override
                                public void onClickListener(Boolean isConfig) {

                                }
                            });
                            dialog.show();
                            action_value = 1;
                        }else {
                            //注册失败
                            action_value = 1;
                            // Any other code shows the server's message as a long toast.
                            Toast.makeText(mContext, root.getMsg(), Toast.LENGTH_LONG).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        action_value = 1;
                        Toast.makeText(mContext, "请求失败", Toast.LENGTH_SHORT).show();
                    }

                    // Failures send a reason of the form userName=...&msg= with an empty msg;
                    // success sends the bare name.
                    String reason;
                    if (action_value == 1) {
                        reason = "userName=" + userName + "&msg=";
                    } else {
                        reason = userName;
                    }
                    EventItem eventItem = new EventItem(179, "registration_register_result", action_value, CSGameSDK.defaultSDK()
                            .getChannel(mContext), reason, true);
                    ReportCenterManager.getInstance().reportEvent(eventItem, null);
                }

                @Override
                public void onCancel() {
                    // A cancelled request is reported as failure 1 with a fixed failure message.
                    EventItem eventItem = new EventItem(179, "registration_register_result", 1, CSGameSDK.defaultSDK()
                            .getChannel(mContext), "userName="+userName+"&msg=注册失败",true);
                    ReportCenterManager.getInstance().reportEvent(eventItem, null);
                }
            });
        }
    }

    @Override
    protected void findViewById() {
        // Views are looked up by resource name, so the cs_dialog_register layout must define each
        // of these ids.
        mEtUserName = (EditText) findViewById("et_register_username");
        mEtPassword = (EditText) findViewById("et_register_password");
        mBtnRegister = (Button) findViewById("btn_register_register");
        mTxtAgreenJQProtocol = (TextView) findViewById("txt_register_agree_jq_protocol");
        mTxtBackLogin = (TextView) findViewById("txt_register_back_login");
        txt_register_mobile_reg = (TextView) findViewById("txt_register_mobile_reg");
        iv_return = (ImageView) findViewById("iv_return");
        mTxtJQProtocol = (TextView) findViewById("txt_register_jq_protocol");
        txt_register_jq_private_protocol = (TextView) findViewById("txt_register_jq_private_protocol");
        mCbxJQProtocol = (CheckBox) findViewById("cbx_register_jq_procotol");

        // Restores the agreement state saved in SpConfig.
        mCbxJQProtocol.setChecked(SpConfig.getProtocolState(mContext));

        // 注册界面不可点击返回键
        iv_return.setVisibility(View.GONE);
        if (!JiyanSDKUtil.isJiYanValid(getContext())) {
            iv_return.setVisibility(View.GONE);
        }

        // Report 420 records that the register dialog was shown.
        EventItem eventItem = new EventItem(420, "register_popup", 0, "", "", true);
        ReportCenterManager.getInstance().reportEvent(eventItem, null);
    }

    @Override
    protected void processLogic() {
        //获得初始化过的gameparams
        mGameParams = CSGameSDK.mGameParams;

        // Asks the server for a suggested username. Status "0" uses it; any other status picks a
        // random number below one billion, e.g. 0.1234567891 gives 123456789.
        String url = "api/get_new_account.php";
        CSGameSDKMasterAsyTask asyTask = CSGameSDKMasterAsyTask.newInstance();
        asyTask.doPost(getContext(), url, null, null, false, new CSMasterHttpCallBack() {
            @Override
            public void onResponse(String response) {
                try {
                    // A parse failure or a null status is caught below and leaves both fields
                    // unchanged.
                    GetNewAccountResponse data = JSON.parseObject(response, GetNewAccountResponse.class);
                    String account = "";
                    if (data.getStatus().equals("0")) {
                        account = data.getUsername();
                    } else {
                        account = (int) (Math.random() * 1000000000) + "";
                    }
                    mEtUserName.setText(account);
                    int randomNumber = 0;
                    // 六位随机密码，范围 100000 ~ 999999
                    randomNumber = new SecureRandom().nextInt(900000) + 100000;
                    mEtPassword.setText(randomNumber + "");
                    // Both values are recorded so register can tell whether the user kept the
                    // suggested name.
                    autoRegUsername = account;
                    autoRegPass = randomNumber + "";
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            // A cancelled request leaves the fields as they were.
            @Override
            public void onCancel() {

            }
        });
    }

    @Override
    protected void setListener() {
        // Every clickable view is routed to onClick, which tells them apart by id.
        mBtnRegister.setOnClickListener(this);
        mTxtAgreenJQProtocol.setOnClickListener(this);
        iv_return.setOnClickListener(this);
        mTxtBackLogin.setOnClickListener(this);
        mTxtJQProtocol.setOnClickListener(this);
        txt_register_jq_private_protocol.setOnClickListener(this);
        txt_register_mobile_reg.setOnClickListener(this);
    }

    @Override
    protected void loadLayout() {
        setContentView("cs_dialog_register");
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back reports a login failure through the callback, if one is set, before the key is
        // passed on to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mCallback != null) {
                LoginTools.loginFailureBackUser(mCallback);
            }
        }
        return super.onKeyDown(keyCode, event);
    }
}
