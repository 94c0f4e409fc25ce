/*
 * Drives password recovery by phone. A valid mobile number can request a verification code, which
 * starts a 60-second countdown driven by delayed Handler messages in place of the request button.
 * The Next button is enabled only when the phone is valid, the code has at least 6 characters and
 * the server has returned a code id. Next passes code, code id and phone to
 * JNResetPasswordActivity. Cancel asks for confirmation in a dialog whose buttons route back into
 * onClick.
 */
package com.ellerio.jnexpertapp.view;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.ellerio.jnexpertapp.JNApplication;
import com.ellerio.jnexpertapp.JNConstants;
import com.ellerio.jnexpertapp.R;
import com.ellerio.jnexpertapp.api.JNPostRequestCallBack;
import com.ellerio.jnexpertapp.util.StringUtil;
import com.ellerio.jnexpertapp.util.ToastUtil;
import com.ellerio.jnexpertapp.view.widget.JNMyDialog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @file JNFindPassWordActivity.java
 * @brief 找回密码界面
 */
public class JNFindPassWordActivity extends JNMyActivity implements View.OnClickListener,
        Handler.Callback {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_find_password);
        // Registers this screen in the application's activity list via addActivity.
        JNApplication.getInstance().addActivity(this);
        initView();
    }

    /**
     * Countdown length in seconds; each Handler tick is 1000 ms.
     */
    private final int SEND_VER_CODE_TIME = 60;
    private EditText etPhone, etYanZhengMa;
    private Button btnNext, btnGetYanZheng;
    private TextView tvGetVerCodeTime, tvFindPswCancel;

    private Handler mHandler;
    private MyTextWatcher myTextWatcher;

    /**
     * Set only by a successful code request, and checkForm keeps Next disabled while it is empty.
     */
    private String verCodeId;
    private JNMyDialog tipdialog;

    /**
     * 初始化UI
     */
    private void initView() {
        tipdialog = new JNMyDialog(this);
        // The dialog's button ids are handled in the switch at the top of onClick.
        tipdialog = tipdialog.setClickListener(getResources().getString(R.string.quit_find_password), this,
                this);

        // Ticks are delivered to handleMessage below on the thread that created this Handler.
        mHandler = new Handler(this);
        etPhone = (EditText) findViewById(R.id.find_phone_number_edittext);
        etYanZhengMa = (EditText) findViewById(R.id.find_ver_code_edittext);
        btnNext = (Button) findViewById(R.id.find_submit_button);
        btnGetYanZheng = (Button) findViewById(R.id.find_get_ver_code_button);
        tvGetVerCodeTime = (TextView) findViewById(R.id.find_get_ver_code_text);
        tvFindPswCancel = (TextView) findViewById(R.id.find_title_bar_cancle);
        addListner();
    }

    /**
     * 给按钮加相应的监听事件
     */
    private void addListner() {
        btnNext.setOnClickListener(this);
        btnGetYanZheng.setOnClickListener(this);
        tvFindPswCancel.setOnClickListener(this);
        myTextWatcher = new MyTextWatcher();
        etPhone.addTextChangedListener(myTextWatcher);
        etYanZhengMa.addTextChangedListener(myTextWatcher);
    }

    @Override
    public void onClick(View v) {
        // Dialog buttons are matched by id, and this activity's own views are matched by identity
        // in the if chain that follows.
        switch (v.getId()) {
            case R.id.dialog_cancle_btn:
                tipdialog.dismiss();
                break;
            case R.id.dialog_ok_btn:
                tipdialog.dismiss();
                this.onBackPressed();

                break;

            default:
                break;
        }

        if (v == tvFindPswCancel) {
            tipdialog.show();
        } else if (v == btnGetYanZheng) {
            String phoneString = etPhone.getText().toString().trim();
            if (StringUtil.isMobileNO(phoneString)) {
                sendVerCode(phoneString);

            } else {
                ToastUtil.toastShow(this, "请输入有效的手机号码");
            }
        } else if (v == btnNext) {
            Intent intent = new Intent(this, JNResetPasswordActivity.class);
            intent.putExtra("VAR_CODE", etYanZhengMa.getText().toString());
            intent.putExtra("VAR_CODE_ID", verCodeId);
            intent.putExtra("MEMBER_PHONE", etPhone.getText().toString());
            startActivity(intent);
        }
    }


    @Override
    protected void onDestroy() {
        // Drops pending ticks so handleMessage does not update views after the screen is
        // destroyed.
        mHandler.removeMessages(0);
        super.onDestroy();
    }

    /**
     * Seconds elapsed in the current countdown.
     */
    private int nowWhitTime = 0;//获取验证码的时间

    @Override
    public boolean handleMessage(Message msg) {
        // For example, at 0 the label shows 60. Each tick adds one, so at 59 the label shows 1.
        // The next tick takes the else branch, which resets the count and brings the button back.
        // Failure callbacks set the count to 60 so the next tick ends the countdown at once.
        if (nowWhitTime < SEND_VER_CODE_TIME - 1) {
            nowWhitTime = nowWhitTime + 1;
            showTime();
            mHandler.sendEmptyMessageDelayed(0, 1000);
        } else {
            nowWhitTime = 0;
            tvGetVerCodeTime.setVisibility(View.GONE);
            btnGetYanZheng.setVisibility(View.VISIBLE);
        }
        // Returning false lets the Handler also call its own handleMessage, which does nothing by
        // default.
        return false;
    }

    /**
     * 文本框中的数据改变就判断数据是否符合要求，然后改变下一步按钮的颜色
     */
    class MyTextWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Re-checks the whole form on every change to either field.
            checkForm();
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }

    /**
     * 检测文本框输入是否正确，然后改变下一步按钮是否可用
     */
    private void checkForm() {
        String phoneString = etPhone.getText().toString().trim();
        String varcodeString = etYanZhengMa.getText().toString().trim();
        // For example, with a valid phone, "12345" keeps Next disabled and "123456" enables it
        // only if verCodeId is set. Receiving verCodeId does not call this method, so the state
        // changes on the next edit.
        if (StringUtil.isMobileNO(phoneString) && varcodeString.length() >= 6 && !StringUtil
                .isEmpty(verCodeId)) {
            btnNext.setEnabled(true);
        } else {
            btnNext.setEnabled(false);
        }

    }

    /**
     * 发送验证码
     */
    private void sendVerCode(String phone) {
        // 获取注册验证码
        JNConstants.mPostRequest.getRgisterVerifyCode(phone, "2", new JNPostRequestCallBack() {

            @Override
            public void startPost() {
            }

            @Override
            public void serviceFaild(int errCode, String err) {
                // The error body is read as JSON at data.member_mobile. If parsing fails,
                // errString stays "" and no toast appears.
                String errString = "";
                try {
                    JSONObject json = new JSONObject(err);
                    json = json.getJSONObject("data");
                    errString = json.getString("member_mobile");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (errString.length() > 0) {
                    ToastUtil.toastShow(getApplicationContext(), errString);
                }
                nowWhitTime = SEND_VER_CODE_TIME;
            }

            @Override
            public void endPost() {
            }

            @Override
            public void localFaild(int errCode) {
                nowWhitTime = SEND_VER_CODE_TIME;
            }

            @Override
            public void success(String respons) {
                try {
                    JSONObject json = new JSONObject(respons);
                    json = json.getJSONObject("data");
                    verCodeId = json.getString("code_id");

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        // The countdown starts here without waiting on the request's outcome. Failures cut it
        // short through nowWhitTime.
        showTime();
        btnGetYanZheng.setVisibility(View.GONE);
        tvGetVerCodeTime.setVisibility(View.VISIBLE);

        mHandler.sendEmptyMessageDelayed(0, 1000);
    }

    /**
     * @brief 显示验证码的获取时间
     */
    private void showTime() {
        // Shows remaining seconds, so when nowWhitTime is 15 the format string receives 45.
        tvGetVerCodeTime.setText(String.format(getString(R.string.register_var_code_whit_time), (SEND_VER_CODE_TIME
                - nowWhitTime)));
    }
}
