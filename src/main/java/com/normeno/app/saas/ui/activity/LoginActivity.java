/*
 * Runs sign-in as a chain of two presenter requests. login() checks the fields and sends the user
 * request, showUserInfo() stores the user and sends the permission request, and showPermissions()
 * stores the permission list and moves on. Failures from either request come back through
 * showError or showNotice, which clear the loading dialog and put the message in the notice line.
 * openMain() copies the launching intent's extras onto the main screen's intent, so they pass
 * through unchanged.
 */
package com.normeno.app.saas.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.normeno.app.saas.R;
import com.normeno.app.saas.bean.user.PermissionInfoBean;
import com.normeno.app.saas.bean.user.UserInfoBean;
import com.normeno.app.saas.contract.user.UserContract;
import com.normeno.app.saas.presenter.user.LoginPresenter;
import com.normeno.app.saas.request.RequestParams;
import com.normeno.app.saas.utils.AppPreferences;
import com.normeno.lib.base.BasePresenter;
import com.normeno.lib.base.activity.BaseMVPCompatActivity;
import com.normeno.lib.data.util.security.PasswordEncoder;

import java.util.List;

/**
 * Sign-in screen and the app's entry: a signed-in user goes straight on to the home screen (with
 * any push extras); otherwise account and password are sent, the user and the permission tree are
 * stored, then the home screen opens.
 */
public class LoginActivity extends BaseMVPCompatActivity<LoginPresenter> implements UserContract.View {

    private EditText loginNameEdit;
    private EditText passwordEdit;
    private TextView noticeText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This runs after super.onCreate. openMain then finishes this screen, so a stored session
        // never waits on the form.
        if (AppPreferences.getInstance().isLoggedIn()) {
            openMain();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_login;
    }

    @Override
    public BasePresenter createPresenter() {
        return LoginPresenter.create();
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        loginNameEdit = findViewById(R.id.et_login_name);
        passwordEdit = findViewById(R.id.et_password);
        noticeText = findViewById(R.id.tv_login_notice);
        // Only the last stored login name is filled in; the password field starts empty.
        loginNameEdit.setText(AppPreferences.getInstance().getUserInfo().getLoginName());
        Button loginButton = findViewById(R.id.btn_login);
        loginButton.setOnClickListener(v -> login());
    }

    private void login() {
        // The name is trimmed but the password is not, so spaces in a password are encoded as
        // typed.
        String loginName = loginNameEdit.getText().toString().trim();
        String password = passwordEdit.getText().toString();
        // Each empty field stops here with its own notice. The name is checked first, so with both
        // fields empty only the name notice shows.
        if (TextUtils.isEmpty(loginName)) {
            noticeText.setText(R.string.login_name_empty);
            return;
        }
        if (TextUtils.isEmpty(password)) {
            noticeText.setText(R.string.login_password_empty);
            return;
        }
        // Clears the notice from an earlier attempt before the request goes out.
        noticeText.setText("");
        showLoading(getString(R.string.login_loading));
        // The password is sent only as PasswordEncoder's output. registrationId is whatever string
        // the preferences hold under that key.
        presenter.loadUserInfo(RequestParams.builder()
                .param("loginName", loginName)
                .param("password", PasswordEncoder.encode(password))
                .param("registrationId", AppPreferences.getInstance().getString("registrationId"))
                .buildJsonBody());
    }

    @Override
    public void showUserInfo(UserInfoBean bean) {
        // Stored first: the permission request below carries this user's token.
        AppPreferences.getInstance().saveUserInfo(bean);
        // The main screen reminds this account to change an initial password until the reminder is ticked off.
        AppPreferences.getInstance().setChangePwdNoti(Boolean.TRUE.equals(bean.getNeedChangePwd()));
        // The user bean travels with the request, so showPermissions gets it back alongside the
        // permission list.
        presenter.loadPermissions(RequestParams.builder()
                .param("employeeId", bean.getEmployeeId())
                .param("organSign", bean.getOrganSign())
                .buildJsonBody(), bean);
    }

    @Override
    public void showPermissions(List<PermissionInfoBean> list, UserInfoBean bean) {
        // The permissions are stored before openMain, so the main screen starts with them in
        // place.
        AppPreferences.getInstance().savePermissionList(list);
        openMain();
    }

    @Override
    public void showError(String message) {
        hideLoading();
        noticeText.setText(message);
    }

    /**
     * The isNew flag is not read here; this is handled like showError.
     */
    @Override
    public void showNotice(String noticeMessage, Boolean isNew) {
        hideLoading();
        noticeText.setText(noticeMessage);
    }

    private void openMain() {
        Intent intent = new Intent(this, MainActivity.class);
        // getExtras() returns null when the intent carries no extras, hence the check.
        if (getIntent().getExtras() != null) {
            intent.putExtras(getIntent().getExtras());
        }
        startActivity(intent);
        finish();
    }
}
