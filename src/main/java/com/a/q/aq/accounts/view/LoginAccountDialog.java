/*
 * Shows a login chooser whose entries are shown or hidden by flags in the account center's init
 * parameters, and routes each tap to a third-party login, a game-account or 100D dialog, or a
 * cancel result. Facebook, Google and VK taps start a login through
 * SwitchThirdAccountUtil.switchAccount, while Twitter and LINE use SDK buttons handed to that
 * utility, so their taps here only record the platform and submit an event. The callback
 * registered in initThirdLogin reports results through submitLogInEvent, which reads the loginType
 * set by the latest tap. The static INSTANCE points at this dialog from construction until
 * dismiss.
 */
package com.a.q.aq.accounts.view;

import android.app.Activity;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.a.q.aq.accounts.AQAccountCenter;
import com.a.q.aq.accounts.base.AccountBaseDialog;
import com.a.q.aq.accounts.constants.ThirdPlatFromType;
import com.a.q.aq.accounts.domain.InitParam;
import com.a.q.aq.accounts.domain.UserResult;
import com.a.q.aq.accounts.iCallback.SwitchAccountCallBack;
import com.a.q.aq.accounts.otherlogin.TwitterLoginApi;
import com.a.q.aq.accounts.otherlogin.utils.SwitchThirdAccountUtil;
import com.a.q.aq.utils.AQLogUtil;
import com.a.q.aq.utils.AQUniR;
import com.a.q.aq.utils.net.SubmitEventUtil;
import com.linecorp.linesdk.widget.LoginButton;
import com.twitter.sdk.android.core.identity.TwitterLoginButton;

/**
 * aq 帐号 登录界面
 */

public class LoginAccountDialog extends AccountBaseDialog implements View.OnClickListener {
    /**
     * Holds the most recently constructed dialog until dismiss sets it to null; a second dialog
     * built before the first is dismissed replaces it, and dismissing either one clears it.
     */
    public static LoginAccountDialog INSTANCE;
    private static final String TAG = "LoginAccountDialog";
    private InitParam initParam;
    /**
     * Platform index of the last tapped entry; it keeps the int default 0 until a tap sets it, and
     * submitLogInEvent matches it against ThirdPlatFromType indices.
     */
    private int loginType;

    public LoginAccountDialog(Activity context) {
        super(context);
        INSTANCE = this;
        // Fetched once here; initThirdLogin and lineLogin read their flags from this reference.
        initParam = AQAccountCenter.getInstance().getInitParam();
        // Called only with the activity; the returned instance is not kept.
        TwitterLoginApi.getInstance(context);
    }

    @Override
    protected int getLayoutId() {
        return AQUniR.getLayoutId(mContext, "aq_dialog_account_switch_account");
    }

    private TwitterLoginButton bt_switch_twlogin;
    private LoginButton bt_switch_line_login;
    private ImageView iv_switch_close;
    private LinearLayout ll_switch_100d;
    private LinearLayout ll_switch_fblogin;
    private LinearLayout ll_switch_game_login;
    private LinearLayout ll_switch_gglogin;
    private LinearLayout ll_switch_twlogin;
    private LinearLayout ll_switch_line_login;
    private LinearLayout ll_switch_vk;


    @Override
    protected void initView() {
        // Ids are resolved by name at runtime, so if the layout lacks a view with one of these
        // names, findViewById yields null and the setOnClickListener calls below throw.
        ll_switch_fblogin = rootView.findViewById(AQUniR.getViewID(mContext, "ll_switch_fblogin"));
        ll_switch_twlogin = rootView.findViewById(AQUniR.getViewID(mContext, "ll_switch_twlogin"));
        ll_switch_line_login = rootView.findViewById(AQUniR.getViewID(mContext, "ll_switch_line_login"));
        ll_switch_gglogin = rootView.findViewById(AQUniR.getViewID(mContext, "ll_switch_gglogin"));
        ll_switch_game_login = rootView.findViewById(AQUniR.getViewID(mContext, "ll_switch_game_login"));
        ll_switch_vk = rootView.findViewById(AQUniR.getViewID(mContext, "ll_switch_vk"));
        ll_switch_100d = rootView.findViewById(AQUniR.getViewID(mContext, "ll_switch_100d"));

        bt_switch_twlogin = rootView.findViewById(AQUniR.getViewID(mContext, "bt_switch_twlogin"));
        bt_switch_line_login = rootView.findViewById(AQUniR.getViewID(mContext, "bt_switch_line_login"));

        iv_switch_close = rootView.findViewById(AQUniR.getViewID(mContext, "iv_switch_close"));

        iv_switch_close.setOnClickListener(this);
        ll_switch_fblogin.setOnClickListener(this);
        ll_switch_game_login.setOnClickListener(this);
        ll_switch_gglogin.setOnClickListener(this);
        bt_switch_twlogin.setOnClickListener(this);
        bt_switch_line_login.setOnClickListener(this);
        ll_switch_vk.setOnClickListener(this);
        ll_switch_100d.setOnClickListener(this);


        //第三方登陆初始化
        initThirdLogin();
        // Runs after initThirdLogin, so the switch callback is already set on the utility before
        // the Twitter button is handed to it.
        twitterLogin();
        //LINE登录
        lineLogin();


    }

    private void lineLogin() {
        // The LINE button is handed to the utility only when its flag is exactly 1, the same rule
        // that shows its row; the Twitter button is set up even when its row is hidden.
        if (initParam.openLineLogin == 1) {
            SwitchThirdAccountUtil.getInstance(mContext).initSwitchLineLogin(bt_switch_line_login);
        }
    }

    /**
     * 第三方信息设置
     */
    private void initThirdLogin() {
        SwitchThirdAccountUtil.getInstance(mContext).setSwitchAccountCallBack(switchAccountCallBack);


        // Each row is shown only when its flag equals exactly 1; any other value hides it with
        // GONE, so it takes no space in the layout.
        ll_switch_fblogin.setVisibility(initParam.getOpenFBLogin() == 1 ? View.VISIBLE : View.GONE);
        ll_switch_gglogin.setVisibility(initParam.getOpenGoogleLogin() == 1 ? View.VISIBLE : View.GONE);
        ll_switch_twlogin.setVisibility(initParam.getOpenTwitterLogin() == 1 ? View.VISIBLE : View.GONE);
        ll_switch_100d.setVisibility(initParam.open100DAccount == 1 ? View.VISIBLE : View.GONE);
        ll_switch_vk.setVisibility(initParam.openVkAccount == 1 ? View.VISIBLE : View.GONE);
        ll_switch_game_login.setVisibility(initParam.openGameAccount == 1 ? View.VISIBLE : View.GONE);
        ll_switch_line_login.setVisibility(initParam.openLineLogin == 1 ? View.VISIBLE : View.GONE);
    }

    SwitchAccountCallBack switchAccountCallBack = new SwitchAccountCallBack() {
        @Override
        public void switchSuccess() {
            AQLogUtil.iT(TAG, "switchSuccess");
            // The event is submitted before dismiss, while loginType still holds the tapped
            // platform.
            submitLogInEvent(true);
            dismiss();
        }

        @Override
        public void switchFail() {
            AQLogUtil.iT(TAG, "switchFail");
            // On failure the dialog stays open so another entry can be tried.
            submitLogInEvent(false);
        }
    };


    private void twitterLogin() {
        // Restyles the SDK button to match the other rows; the size is read as pixels, so
        // COMPLEX_UNIT_PX keeps setTextSize from scaling it a second time.
        bt_switch_twlogin.setText(AQUniR.getStringId(mContext, "twitter"));
        bt_switch_twlogin.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        bt_switch_twlogin.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                mContext.getResources().getDimensionPixelSize(AQUniR.getDimenId("account_text_size_15")));

        SwitchThirdAccountUtil.getInstance(mContext).initSwitchTwitterLoginButton(bt_switch_twlogin);
    }

    /**
     * Maps loginType to a success or failure event code; for example Google submits 233 on success
     * and 235 on failure, while VK, GAME and 100D have no branch and submit nothing.
     */
    protected void submitLogInEvent(boolean isSuccess) {
        if (ThirdPlatFromType.FB.index == loginType) {
            SubmitEventUtil.submitOrSaveData(isSuccess ? 232 : 234);
        } else if (ThirdPlatFromType.Google.index == loginType) {
            SubmitEventUtil.submitOrSaveData(isSuccess ? 233 : 235);
        } else if (ThirdPlatFromType.Twitter.index == loginType) {
            SubmitEventUtil.submitOrSaveData(isSuccess ? 237 : 238);
        }else if (ThirdPlatFromType.line.index == loginType) {
            SubmitEventUtil.submitOrSaveData(isSuccess ? 244 : 245);
        }


    }

    @Override
    public void onClick(View v) {
        // Each candidate name is resolved again on every click and compared in order; the first
        // match wins.
        int viewID = v.getId();
        if (viewID == AQUniR.getViewID(mContext, "ll_switch_fblogin")) {
            loginType = ThirdPlatFromType.FB.index;
            SwitchThirdAccountUtil.getInstance(mContext).switchAccount(ThirdPlatFromType.FB.index);
        } else if (viewID == AQUniR.getViewID(mContext, "ll_switch_gglogin")) {
            loginType = ThirdPlatFromType.Google.index;
            SwitchThirdAccountUtil.getInstance(mContext).switchAccount(ThirdPlatFromType.Google.index);
        } else if (viewID == AQUniR.getViewID(mContext, "ll_switch_game_login")) {
            // Opens the game-account dialog, submits event 209 at once and closes this one; no
            // result passes through submitLogInEvent for this path.
            new AQAccountLoginDialogAccount(mContext).show();
            loginType = ThirdPlatFromType.GAME.index;
            SubmitEventUtil.submitOrSaveData(209);
            dismiss();
        } else if (viewID == AQUniR.getViewID(mContext, "iv_switch_close")) {
            // Dismisses first, then reports code 2 to the account center as the cancel outcome.
            dismiss();
            UserResult result = new UserResult();
            result.code = 2;
            AQAccountCenter.getInstance().senduserCallback(result);

        } else if (viewID == AQUniR.getViewID(mContext, "bt_switch_twlogin")) {
            // No switchAccount call here, since the button was handed to the utility in
            // twitterLogin; the tap only records the platform and submits event 136.
            loginType = ThirdPlatFromType.Twitter.index;
            SubmitEventUtil.submitOrSaveData(136);
        } else if (viewID == AQUniR.getViewID(mContext, "ll_switch_vk")) {


            loginType = ThirdPlatFromType.vk.index;
            SwitchThirdAccountUtil.getInstance(mContext).switchAccount(ThirdPlatFromType.vk.index);
        } else if (viewID == AQUniR.getViewID(mContext, "ll_switch_100d")) {//100D登陆
            // loginType is set, though submitLogInEvent has no 100D branch; this dialog closes
            // once the 100D dialog is shown.
            loginType = ThirdPlatFromType.VI100D.index;
            new TravelletLogin100DDialog(mContext).show();
            dismiss();
        }else if(viewID == AQUniR.getViewID(mContext, "bt_switch_line_login")){//line 登陆
            loginType = ThirdPlatFromType.line.index;
            SubmitEventUtil.submitOrSaveData(143);
        }
    }


    @Override
    public void dismiss() {
        super.dismiss();
        // Every dismiss path, including the callback, close icon and back press, goes through here
        // and clears INSTANCE.
        INSTANCE = null;
    }


    @Override
    public void onBackPressed() {
        // After the base handling, dismisses so INSTANCE is cleared and sends the same code 2
        // result as the close icon.
        super.onBackPressed();

        dismiss();
        UserResult result = new UserResult();
        result.code = 2;
        AQAccountCenter.getInstance().senduserCallback(result);
    }
}
