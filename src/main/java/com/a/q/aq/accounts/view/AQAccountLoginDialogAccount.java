/*
 * Shows the game-account login dialog. show() loads the saved accounts from shared preferences
 * into two parallel lists and pre-fills the last username with its stored password. A dropdown
 * popup lets the user pick or delete a saved account. login() checks the input, hashes the
 * password and sends it through NetApiClient.switchAccount with gsonCallback, which on success
 * stores the session data, dismisses the dialog and passes a UserResult to AQAccountCenter. The
 * users and passwords lists are index-aligned and shared by the adapter, saveUsers and
 * getUserList, and the isRemove flag decides whether popup edits are written back.
 */
package com.a.q.aq.accounts.view;

import android.app.Activity;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.a.q.aq.accounts.AQAccountCenter;
import com.a.q.aq.accounts.base.AccountBaseDialog;
import com.a.q.aq.accounts.constants.ThirdPlatFromType;
import com.a.q.aq.accounts.domain.InitParam;
import com.a.q.aq.accounts.domain.ResponseResult;
import com.a.q.aq.accounts.domain.UserResult;
import com.a.q.aq.accounts.iCallback.GsonCallback;
import com.a.q.aq.accounts.nets.NetApiClient;
import com.a.q.aq.accounts.utils.AQAccountUtils;
import com.a.q.aq.accounts.utils.AQCommonUtils;
import com.a.q.aq.utils.MD5;
import com.a.q.aq.accounts.utils.SPAccountUtils;
import com.a.q.aq.plugins.AQAppEvents;
import com.a.q.aq.plugins.AQSDK;
import com.a.q.aq.utils.AQGameState;
import com.a.q.aq.utils.AQLogUtil;
import com.a.q.aq.utils.AQUniR;
import com.a.q.aq.utils.files.SPStoreUtil;
import com.a.q.aq.utils.net.SubmitEventUtil;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Request;

/**
 * The constructor makes each new dialog the INSTANCE, and any dismiss() sets INSTANCE back to
 * null, so other dialogs can test it to see whether one is open.
 */
public class AQAccountLoginDialogAccount extends AccountBaseDialog implements View.OnClickListener {

    private static final String TAG = AQAccountLoginDialogAccount.class.getSimpleName();
    private EditText et_login_account;
    private EditText et_login_password;
    private ImageView iv_login_close;
    private ImageView iv_login_account;
    private PopupWindow mSelectWindow;
    private Button bt_login_account;
    private Button bt_login_register;
    private TextView tv_forget_password;
    /**
     * Parallel lists rebuilt by getUserList on every show(): passwords.get(i) belongs to
     * users.get(i), so every removal must hit both lists at the same index.
     */
    private List<String> users;
    private List<String> passwords;
    public static AQAccountLoginDialogAccount INSTANCE;
    /**
     * Set by login() just before the request and read by gsonCallback on success, so the callback
     * saves the credentials that were actually sent rather than whatever the fields hold by then.
     */
    public static String currentUsername;
    public static String currentPassword;
    public boolean isShowBindFBDialog = false;
    private boolean isFirstShow;
    private RelativeLayout rl_login_accounts;
    private Activity mActivity;

    public AQAccountLoginDialogAccount(Activity context) {
        super(context);
        INSTANCE = this;
        this.mActivity = context;
    }

    @Override
    protected int getLayoutId() {
        return AQUniR.getLayoutId(mContext, "aq_dialog_account_login_ayxaccount");
    }

    @Override
    protected void initView() {
        AQLogUtil.iT(TAG, "users:" + users);
        isFirstShow = true;
        //用户名
        et_login_account = rootView.findViewById(AQUniR.getViewID(mContext, "et_login_account"));
        et_login_password = rootView.findViewById(AQUniR.getViewID(mContext, "et_login_password"));
        iv_login_close = rootView.findViewById(AQUniR.getViewID(mContext, "iv_login_close"));
        bt_login_account = rootView.findViewById(AQUniR.getViewID(mContext, "bt_login_account"));
        bt_login_register = rootView.findViewById(AQUniR.getViewID(mContext, "bt_login_register"));
        iv_login_account = rootView.findViewById(AQUniR.getViewID(mContext, "iv_login_account"));
        tv_forget_password = rootView.findViewById(AQUniR.getViewID(mContext, "tv_forget_password"));
        // The account row is the popup's anchor, and its measured width sets the popup's width in
        // accountSelect.
        rl_login_accounts = rootView.findViewById(AQUniR.getViewID(mActivity, "rl_login_accounts"));

        et_login_password.setTypeface(Typeface.SANS_SERIF);

        iv_login_close.setOnClickListener(this);
        bt_login_account.setOnClickListener(this);
        iv_login_account.setOnClickListener(this);
        tv_forget_password.setOnClickListener(this);
        bt_login_register.setOnClickListener(this);
        initRegisterView();
    }

    private void initRegisterView() {
        InitParam initParams = AQAccountCenter.getInstance().getInitParam();
        int buttonRegisterVisibility;
        // 开启游戏帐号并没有关闭游戏帐号注册才显示
        if (initParams.openGameAccount == 1 && initParams.closeRegisterOwnAccount != 1) {
            buttonRegisterVisibility = View.VISIBLE;
        } else {
            buttonRegisterVisibility = View.GONE;
        }
        bt_login_register.setVisibility(buttonRegisterVisibility);

    }

    /**
     * Checks in order: both fields empty, username empty, username format, password empty, then
     * password format. The first failure shows its toast and returns without sending a request.
     */
    private void login() {
        String userName = et_login_account.getText().toString().trim();
        String passwordTmp = et_login_password.getText().toString().trim();

        if (TextUtils.isEmpty(userName) && TextUtils.isEmpty(passwordTmp)) {
            int stringId = AQUniR.getStringId(mContext, "account_username_password_all_empty");
            Toast.makeText(mContext, mContext.getString(stringId), Toast.LENGTH_SHORT).show();
            return;
        }
        if (TextUtils.isEmpty(userName)) {
            int stringId = AQUniR.getStringId(mContext, "account_login_username_hint");
            Toast.makeText(mContext, mContext.getString(stringId), Toast.LENGTH_SHORT).show();
            return;
        }
        if (!checkUserNameOrToast(userName)) return;
        if (TextUtils.isEmpty(passwordTmp)) {
            int stringId = AQUniR.getStringId(mContext, "account_login_password_hint");
            Toast.makeText(mContext, mContext.getString(stringId), Toast.LENGTH_SHORT).show();
            return;
        }
        // 从已保存帐号带出的是密码的 md5（本地不存明文密码）
        boolean isSaved = passwordTmp.equals(AQAccountUtils.getPassWord(mContext, userName));
        if (!isSaved && !AQCommonUtils.checkPassword(passwordTmp)) {
            int stringId = AQUniR.getStringId(mContext, "account_modify_password_format_incorrect");
            Toast.makeText(mContext, mContext.getString(stringId), Toast.LENGTH_SHORT).show();
            return;
        }

        currentUsername = userName;
        // A saved value goes through MD5.savedMd5 and a typed one through MD5.md5. The result is
        // what gets sent and what the callback later stores.
        currentPassword = isSaved ? MD5.savedMd5(passwordTmp) : MD5.md5(passwordTmp);

        // Event 210 is submitted before the request, and the callback later submits 212 on success
        // or 214 on failure.
        SubmitEventUtil.submitOrSaveData(210);
        // 登陆
        AQLogUtil.iT(TAG, "登陆");

        // The reply arrives in gsonCallback, whose onBefore and onAfter show and hide the progress
        // dialog around the call.
        NetApiClient.switchAccount(userName, ThirdPlatFromType.GAME.index, "", currentPassword, gsonCallback);
    }


    /**
     * Shows the register-hint toast and returns false when AQCommonUtils.checkUserName rejects the
     * name, so callers can return at once.
     */
    private boolean checkUserNameOrToast(String userName) {
        if (!AQCommonUtils.checkUserName(userName)) {
            int stringId = AQUniR.getStringId(mContext, "account_register_username_hint");
            Toast.makeText(mContext, mContext.getString(stringId), Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    /**
     * Goes back to LoginAccountDialog, reusing the registered instance if there is one and
     * creating a new one otherwise.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        dismiss();
        if (LoginAccountDialog.INSTANCE != null) {
            LoginAccountDialog.INSTANCE.show();
        } else {
            new LoginAccountDialog(mActivity).show();
        }
    }

    /**
     * Opens a dropdown of saved usernames under the account row and does nothing when none are
     * saved. It relies on show() having filled users through getUserList.
     */
    private void accountSelect() {
        AQLogUtil.iT(TAG, "users:" + users);
        if (users.isEmpty()) return;
        View popView = View.inflate(mActivity, AQUniR.getLayoutId(mActivity, "aq_dialog_account_list"), null);
        ListView lv_account_list = popView.findViewById(AQUniR.getViewID(mActivity, "lv_account_list"));
        LinearLayout ll_account_list = popView.findViewById(AQUniR.getViewID(mActivity, "ll_account_list"));


        AccountListAdapter accountListAdapter = new AccountListAdapter();
        lv_account_list.setAdapter(accountListAdapter);
        // Reset for each popup, so only deletions made in this popup lead the dismiss listener to
        // rewrite the stored list.
        isRemove = false;

        // The last argument, true, makes the window focusable, and the width matches the account
        // row so the list lines up under it.
        mSelectWindow = new PopupWindow(ll_account_list, rl_login_accounts.getMeasuredWidth(),
                ViewGroup.LayoutParams.WRAP_CONTENT, true);

        mSelectWindow.setOutsideTouchable(true);
        // A background drawable together with outside-touchable lets a tap outside the popup
        // dismiss it.
        mSelectWindow.setBackgroundDrawable(new BitmapDrawable());
        mSelectWindow.setFocusable(true);
        // Every dismissal, whether by selection, an outside tap or deleting the last account, runs
        // saveUsers, which writes only when isRemove is set.
        mSelectWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                AQLogUtil.iT(TAG, "关闭popuWindow");
                saveUsers(users, passwords);
            }
        });
        mSelectWindow.showAsDropDown(rl_login_accounts, 0, 0);
    }


    private boolean isRemove;

    /**
     * getCount reads users.size() on each call, so notifyDataSetChanged after a removal shrinks
     * the list shown.
     */
    class AccountListAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return users.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // 点击处理用本行的 holder，不用最后绑定的那一行
            final viewHolder viewHolder;
            // A row is inflated and given a holder through setTag only when convertView is null.
            // Recycled rows reuse the holder from the tag.
            if (null == convertView) {
                viewHolder = new viewHolder();
                convertView = View.inflate(mActivity, AQUniR.getLayoutId(mActivity, "aq_adapter_account_list"), null);
                viewHolder.textView = convertView.findViewById(AQUniR.getViewID(mActivity, "tv_account_list_username"));
                viewHolder.imageView = convertView.findViewById(AQUniR.getViewID(mActivity, "iv_account_list_delete"));
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (viewHolder) convertView.getTag();
            }
            // A recycled row may have been disabled by an earlier click, so both views are enabled
            // again before binding.
            viewHolder.textView.setEnabled(true);
            viewHolder.textView.setClickable(true);
            viewHolder.imageView.setEnabled(true);
            viewHolder.imageView.setClickable(true);


            viewHolder.textView.setText(users.get(position));
            viewHolder.imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The row's views are disabled at once, so more taps on this row do nothing
                    // until notifyDataSetChanged rebinds it.
                    viewHolder.textView.setEnabled(false);
                    viewHolder.textView.setClickable(false);
                    viewHolder.imageView.setEnabled(false);
                    viewHolder.imageView.setClickable(false);
                    AQLogUtil.iT(TAG, "position:" + position);
                    AQLogUtil.iT(TAG, "username:" + users.get(position));
                    AQLogUtil.iT(TAG, "etUsrname.getText().toString().trim():" + et_login_account.getText().toString().trim());
                    String username = users.get(position);
                    // Setting isRemove makes the next saveUsers call write the shorter list
                    // instead of returning early. For example, deleting position 1 from users
                    // [a,b,c] leaves [a,c], and passwords shift the same way.
                    isRemove = true;
                    users.remove(position);
                    passwords.remove(position);

                    // If the deleted account is the one in the username field, both fields and the
                    // stored current username and password are cleared.
                    if (username.equals(et_login_account.getText().toString().trim())) {
                        AQLogUtil.iT(TAG, "删除当前帐号:" + username);
                        et_login_account.setText("");
                        et_login_password.setText("");
                        SPAccountUtils.setUsername(mContext, "");
                        SPAccountUtils.setPassword(mActivity, "");
                    }

                    // When the last account goes, saveUsers runs here while isRemove is still true
                    // and empties the stored list. The dismiss that follows finds isRemove cleared
                    // and returns early.
                    if (users.size() == 0) {
                        et_login_account.setText("");
                        et_login_password.setText("");
                        saveUsers(users, passwords);// 方便清空SP
                        mSelectWindow.dismiss();
                    }
                    // Rebinds the rows so the positions captured by the click listeners match the
                    // shorter list.
                    AccountListAdapter.this.notifyDataSetChanged();
                }
            });
            //条目 的点击事件
            viewHolder.textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Fills both fields from the same index, writes any earlier deletions through
                    // saveUsers and closes the popup. The password field gets the stored value,
                    // which login() then treats as saved.
                    viewHolder.imageView.setEnabled(false);
                    viewHolder.imageView.setClickable(false);
                    et_login_account.setText(users.get(position));
                    et_login_password.setText(passwords.get(position));
                    saveUsers(users, passwords);
                    mSelectWindow.dismiss();
                }

            });
            return convertView;
        }

        class viewHolder {
            TextView textView;
            ImageView imageView;
        }
    }


    /**
     * Writes the lists as user:password; pairs, so users [a,b] with passwords [x,y] become
     * "a:x;b:y;". It returns without writing unless isRemove is set, and clears the flag first, so
     * a second call such as the dismiss listener's writes nothing. An empty list is stored as an
     * empty string.
     */
    private void saveUsers(List<String> users, List<String> passwords) {
        if (!isRemove) {
            AQLogUtil.i(TAG, "没有删除帐号");
            return;
        }
        isRemove = false;
        if (users.size() == 0) {
            AQLogUtil.iT(TAG, "帐号密码已经删除完");
            SPAccountUtils.setString(mActivity, "ckaccount_user_list", "");
            return;
        }
        StringBuilder sbTmp = new StringBuilder();
        int count = users.size();
        for (int i = 0; i < count; i++) {
            sbTmp.append(users.get(i) + ":" + passwords.get(i) + ";");
        }
        AQLogUtil.iT(TAG, "存入的帐号：" + users);
        SPAccountUtils.setString(mContext, "ckaccount_user_list", sbTmp.toString());

    }

    @Override
    public void show() {
        super.show();
        AQLogUtil.iT(TAG, "show");
        getUserList();
        et_login_account.setText(SPAccountUtils.getUsername(mContext));
        et_login_password.setText(AQAccountUtils.getPassWord(mContext, SPAccountUtils.getUsername(mContext)));
        AQGameState.gameLastState = "login";
    }

    /**
     * Splits the stored string on ';' and each entry on its last ':', so a username containing ':'
     * still parses: "a:b:x" gives user "a:b" and password "x".
     */
    private void getUserList() {
        users = new ArrayList<>();
        passwords = new ArrayList<>();
        String spTmp = SPAccountUtils.getString(mContext, "ckaccount_user_list", "");
        String[] split = spTmp.split(";");
        int length = split.length;
        AQLogUtil.iT(TAG, "length:" + length);

        for (int i = 0; i < length; i++) {
            if (split[i].contains(":")) { // 临时处理 如果不包含 : (例如清除数据之后的帐号密码) 会抛异常
                int indexOf = split[i].lastIndexOf(":");
                String user = split[i].substring(0, indexOf);
                String password = split[i].substring(indexOf + 1, split[i].length());
                // A later entry whose username was already seen is dropped, so the first
                // occurrence and its password win.
                boolean isRepeat = false;
                for (int j = 0; j < users.size(); j++) {
                    if (user.equals(users.get(j))) {
                        isRepeat = true;
                        break;
                    }
                }
                if (!isRepeat) {
                    users.add(user);
                    passwords.add(password);
                }
            }

        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        // Close submits event 213 and goes back to LoginAccountDialog, the same way the back
        // button does.
        if (id == (AQUniR.getViewID(mContext, "iv_login_close"))) {
            dismiss();
            SubmitEventUtil.submitOrSaveData(213);
            if (LoginAccountDialog.INSTANCE != null) {
                LoginAccountDialog.INSTANCE.show();
            } else {
                new LoginAccountDialog(mActivity).show();
            }

        } else if (id == (AQUniR.getViewID(mContext, "iv_login_account"))) {
            accountSelect();

        } else if (id == (AQUniR.getViewID(mContext, "bt_login_account"))) {
            login();

        } else if (id == (AQUniR.getViewID(mContext, "tv_forget_password"))) {
            // The typed username goes to the forget-password dialog through a static field set
            // before that dialog is created. This dialog is hidden rather than dismissed, so
            // INSTANCE stays set.
            AQAccountForgetPasswordDialog.username = et_login_account.getText().toString();
            new AQAccountForgetPasswordDialog(mContext).show();
            hide();

        } else if (id == (AQUniR.getViewID(mContext, "bt_login_register"))) {
            // Opens registration, submits event 109 and then dismisses this dialog.
            new RegisterAQAccountDialog(mContext).show();
            SubmitEventUtil.submitOrSaveData(109);
            dismiss();
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
        INSTANCE = null;
    }


    /**
     * Handles the login reply. Status 2000 takes the success branch, and any other status is
     * reported as an error with the server's message.
     */
    GsonCallback gsonCallback = new GsonCallback() {
        @Override
        public void onResponse(ResponseResult response, int id) {
            int status = response.result.a;
            if (status == 2000) {
                SubmitEventUtil.submitOrSaveData(212);
                dismiss();
                // The First_BindAccount event fires only when response.user.o is positive and the
                // stored bind state is still 0. This check must run before setBindState below
                // overwrites that state.
                if (response.user.o > 0 && SPAccountUtils.getBindState(mContext) == 0) {
                    AQAppEvents.getInstance().setEvent("First_BindAccount");
                }
                //保存帐号和密码的 md5
                AQAccountUtils.saveUsers(mContext, currentUsername, currentPassword);
                // The username is also stored under a key taken from response.user.n.
                SPAccountUtils.setString(mContext, response.user.n, currentUsername);
                SPAccountUtils.setUsername(mContext, currentUsername);
                SPAccountUtils.setEmail(mContext, response.user.d);
                SPAccountUtils.setToken(mContext, response.session.a);
                SPAccountUtils.setPassword(mContext, currentPassword);
                //登陆成功时记录登陆的uid跟token
                SPAccountUtils.setLoginUid(mActivity, response.user.n);
                SPAccountUtils.setLoginToken(mActivity, response.session.d);
                //帐号绑定状态
                SPAccountUtils.setBindState(mActivity, response.user.o);


                // The same value is also kept as a long under "bindstate" and passed to
                // AQSDK.onBindResult.
                SPStoreUtil.setLong(mActivity, "bindstate", response.user.o);
                AQSDK.getInstance().onBindResult(response.user.o);
                // Setting isLogoutSucc to false records that a login has now succeeded.
                SPStoreUtil.setBoolean(mActivity, "isLogoutSucc", false);

                UserResult userResult = new UserResult();
                // Code 0 goes to AQAccountCenter.senduserCallback together with the username and
                // other values copied from the reply.
                userResult.code = 0;

                userResult.username = response.user.n;
                userResult.token = response.session.a;
                userResult.number = response.user.q;
                userResult.time = response.user.r;
                AQLogUtil.iT(TAG, "userResult.username:" + userResult.username);
                AQAppEvents.getInstance().login(userResult.username);
                AQAccountCenter.getInstance().senduserCallback(userResult);  // 发送登陆成功回调
            } else {
                // The message from getErrorMsg is only logged. The toast and event 214 use the
                // server's text from result.b.
                String status_msg = NetApiClient.getErrorMsg(mContext, status);
                AQLogUtil.iT(TAG, "登陆错误信息：" + status_msg);
                String errMsg = response.result.b;
                SubmitEventUtil.submitOrSaveData(null, 214, null, status + "", errMsg, null);
                Toast.makeText(mContext, errMsg, Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onError(Call call, Exception e, int id) {
            AQLogUtil.iT(TAG, "onError()=" + e.toString());
            SubmitEventUtil.submitOrSaveData(null, 214, null, null, "网络异常", null);
            showNetworkErrToast();
        }

        @Override
        public void onBefore(Request request, int id) {
            super.onBefore(request, id);
            // The progress dialog shown here is dismissed again in onAfter.
            progressDialog.show();
        }

        @Override
        public void onAfter(int id) {
            super.onAfter(id);
            progressDialog.dismiss();
        }
    };


}
