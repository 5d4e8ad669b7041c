/*
 * Lets the user set a new password. The confirm button checks the two entries and sends the
 * encoded password to updateEmployeePassword. On success it shows the server message, sets the
 * change-password reminder flag in AppPreferences to false and closes the screen. Server errors
 * are shown as a toast and the screen stays open.
 */
package com.normeno.app.saas.ui.activity.owner;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.normeno.app.saas.R;
import com.normeno.app.saas.api.ApiService;
import com.normeno.app.saas.request.RequestParams;
import com.normeno.app.saas.request.RetrofitClient;
import com.normeno.app.saas.request.callback.ErrorConsumer;
import com.normeno.app.saas.request.callback.ResultConsumer;
import com.normeno.app.saas.utils.AppPreferences;
import com.normeno.lib.base.MvpView;
import com.normeno.lib.base.activity.BaseMVPCompatActivity;
import com.normeno.lib.data.protocol.BaseResponseBean;
import com.normeno.lib.data.util.security.PasswordEncoder;
import com.normeno.lib.log.PasswordUtils;
import com.normeno.lib.log.ToastUtils;
import com.normeno.lib.rx.RxSchedulers;
import com.normeno.lib.widgets.navigationbar.DefaultTitleBar;

import okhttp3.RequestBody;

/**
 * 修改密码
 */
public class ChangePwdActivity extends BaseMVPCompatActivity implements MvpView {
    /**
     * Both fields are looked up once in initData and read only when confirm is clicked, so they
     * hold the text present at that moment.
     */
    private EditText newPwdEt;
    private EditText confirmPwdEt;

    @Override
    protected void initData(Bundle savedInstanceState) {
        new DefaultTitleBar.DefaultBuilder(this)
                .setTitle(getString(R.string.set_new_pwd))
                .build();
        newPwdEt = findViewById(R.id.et_new_pwd);
        confirmPwdEt = findViewById(R.id.et_confirm_new_pwd);

        findViewById(R.id.tv_pwd_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String newPwd = newPwdEt.getText().toString();
                String confirmPwd = confirmPwdEt.getText().toString();

                // Validation failures are thrown as plain Exceptions, so they reach the same catch
                // as any failure while building the request. Each one ends up as a toast of its
                // message.
                try {
                    // The rule itself lives in PasswordUtils.isValidPassword. The thrown text
                    // describes it as 6 to 16 characters using at least two of digits, letters and
                    // symbols.
                    if (!PasswordUtils.isValidPassword(newPwd)) {
                        throw new Exception("请输入6-16位数字、字母或符号，至少包含以上两种");
                    }
                    // Confirmation must match character for character; nothing is trimmed, so a
                    // stray space in either field rejects it.
                    if (!TextUtils.equals(newPwd, confirmPwd)) {
                        throw new Exception(getString(R.string.not_equals_pwd));
                    }

                    // Only the encoded form is put into the body, under the key newPassword; the
                    // raw field text is not sent.
                    RequestBody body = RequestParams.builder()
                            .put("newPassword", PasswordEncoder.encode(newPwd))
                            .build();

                    addDisposable(RetrofitClient.create(ApiService.class).updateEmployeePassword(body)
                            .compose(RxSchedulers.<BaseResponseBean<Object>>applySchedulers())
                            .subscribe(new ResultConsumer<BaseResponseBean<Object>>(ChangePwdActivity.this) {
                                @Override
                                public void onSuccess(BaseResponseBean<Object> res) {
                                    ChangePwdActivity.this.showToast(res.getMsg());
                                    AppPreferences.getInstance().setChangePwdNoti(false);
                                    ChangePwdActivity.this.finish();
                                }
                            }, new ErrorConsumer(ChangePwdActivity.this) {
                                @Override
                                protected void onErrorMessage(Throwable e, String errorMsg) {
                                    ChangePwdActivity.this.showToast(errorMsg);
                                }
                            }));
                } catch (Exception e) {
                    // Failures from the checks land here before any request is built, so a
                    // rejected entry never reaches the server.
                    e.printStackTrace();
                    ToastUtils.show(e.getMessage());
                }
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_change_pwd;
    }

    @Override
    public com.normeno.lib.base.BasePresenter createPresenter() {
        return null;
    }
}
