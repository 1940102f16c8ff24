package com.jaltelio.QDReader.ui.woa;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.Toast;

import com.jaltelio.QDReader.ui.BaseActivity;
import com.jaltelio.QDReader_C2162767.R;

/**
 * Sign-in screen of the account SDK, started by BaseActivity.requireLogin with request 100. The
 * SDK takes the typed account and hands it to the app's sign-in listener, which logs in to the
 * book server (AutoLoginTask); its "logincomplete" broadcast ends this screen with RESULT_OK when
 * the user is then logged in, RESULT_CANCELED otherwise.
 */
public class LoginPopupwindowActivity extends BaseActivity {
    EditText userNameEdit;
    EditText passwordEdit;
    ProgressDialog loginDialog;
    private final BroadcastReceiver loginReceiver = new LoginCompleteReceiver(this);
    private boolean receiverRegistered = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.woa_login);
        setTitle(R.string.woa_login_title);
        userNameEdit = (EditText) findViewById(R.id.woa_login_username);
        passwordEdit = (EditText) findViewById(R.id.woa_login_password);
        String account = com.snda.$OOOOOOOOOOOOOOOO.$$00.getAccount(this);
        if (account != null) {
            userNameEdit.setText(account);
        }
        findViewById(R.id.woa_login_submit).setOnClickListener(new LoginSubmitListener(this));
        findViewById(R.id.woa_login_cancel).setOnClickListener(new LoginCancelListener(this));
    }

    final void submit() {
        String userName = userNameEdit.getText().toString().trim();
        String password = passwordEdit.getText().toString();
        if (userName.length() == 0 || password.length() == 0) {
            toastHelper.show(this, "请输入用户名和密码", Toast.LENGTH_SHORT);
            return;
        }
        if (!receiverRegistered) {
            IntentFilter filter = new IntentFilter("com.jaltelio.QDReader.service.remote.logincomplete");
            if (android.os.Build.VERSION.SDK_INT >= 33) {
                registerReceiver(loginReceiver, filter, RECEIVER_NOT_EXPORTED);
            } else {
                registerReceiver(loginReceiver, filter);
            }
            receiverRegistered = true;
        }
        loginDialog = ProgressDialog.show(this, null, "正在登录,请稍候...", true, true, new LoginDialogCancelListener(this));
        if (!com.snda.$OOOOOOOOOOOOOOOO.$$00.signIn(this, userName, password)) {
            loginDialog.dismiss();
            toastHelper.show(this, "登录服务暂不可用，请稍后再试", Toast.LENGTH_SHORT);
        }
    }

    /** Called with the server login finished; the result is what BaseActivity then acts on. */
    final void finishLogin() {
        if (loginDialog != null && loginDialog.isShowing()) {
            loginDialog.dismiss();
        }
        setResult(BaseActivity.isLoggedIn() ? RESULT_OK : RESULT_CANCELED);
        finish();
    }

    @Override
    protected void onDestroy() {
        if (receiverRegistered) {
            unregisterReceiver(loginReceiver);
            receiverRegistered = false;
        }
        super.onDestroy();
    }
}
