/*
 * Edits an expert's personal introduction text for the member id passed in. The screen opens
 * pre-filled from the PERSONAL_INFO extra with the cursor at the end. The submit button is enabled
 * only while the text is non-empty: it is set once after filling and then kept up to date by
 * MyTextWatcher. Submitting calls editExpertInfo, and on success it toasts, broadcasts
 * UPDATE_GOOD_AT_LIST and goes back.
 */
package com.ellerio.jnexpertapp.view;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.ellerio.jnexpertapp.JNConstants;
import com.ellerio.jnexpertapp.R;
import com.ellerio.jnexpertapp.api.JNPostRequestCallBack;
import com.ellerio.jnexpertapp.util.StringUtil;
import com.ellerio.jnexpertapp.util.ToastUtil;

public class JNEditPersonInfoActivity extends JNMyActivity {
    private ImageView ivBack;
    private Button btnRight;
    private TextView tvTitle;
    private EditText editTextPersonInfo;
    private String personinfo = "";
    /**
     * Intent-extra key under which callers pass the existing introduction text.
     */
    public static final String PERSONAL_INFO = "PERSONAL_INFO";
    private String member_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_person_info_detail);
        ivBack = (ImageView) findViewById(R.id.expert_iv_return);
        btnRight = (Button) findViewById(R.id.expert_btn_submit);
        tvTitle = (TextView) findViewById(R.id.expert_tv_title);
        editTextPersonInfo = (EditText) findViewById(R.id.good_at_et_content);
        ivBack.setOnClickListener(this);
        btnRight.setOnClickListener(this);
        btnRight.setVisibility(View.VISIBLE);
        personinfo = getIntent().getStringExtra(PERSONAL_INFO);
        // Reads the member id under the key defined by JNAddEditGoodAtDetailActivity, so both
        // screens use the same extra name.
        member_id = getIntent().getStringExtra(JNAddEditGoodAtDetailActivity.MEMBER_ID);
        if (!StringUtil.isEmpty(personinfo)) {
            editTextPersonInfo.setText(personinfo);
            // Puts the cursor after the last character so the user continues typing at the end.
            editTextPersonInfo.setSelection(personinfo.length());
        }
        // Sets the initial button state by hand, using the same rule as MyTextWatcher. The watcher
        // is only attached afterwards, so filling the field above does not trigger it.
        if (StringUtil.isEmpty(editTextPersonInfo.getText().toString())) {
            btnRight.setTextColor(getResources().getColor(R.color.unchecked_red));
            btnRight.setEnabled(false);
        } else {
            btnRight.setTextColor(getResources().getColor(R.color.checked_red));
            btnRight.setEnabled(true);
        }
        editTextPersonInfo.addTextChangedListener(new MyTextWatcher());
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v == ivBack) {
            onBackPressed();
        } else if (v == btnRight) {
            editExpertAboutMeInfo();
        }
    }

    private void editExpertAboutMeInfo() {
        // Sends member_id with the current text. The failure callbacks are empty, so on failure
        // the screen stays as it is with no message.
        JNConstants.mPostRequest.editExpertInfo(member_id, editTextPersonInfo.getText().toString(), new JNPostRequestCallBack() {
            @Override
            public void startPost() {

            }

            @Override
            public void serviceFaild(int code, String err) {

            }

            @Override
            public void endPost() {

            }

            @Override
            public void localFaild(int code) {

            }

            @Override
            public void success(String respons) {
                ToastUtil.toastShow(JNEditPersonInfoActivity.this, "编辑成功!");
                Intent intent = new Intent();
                // Listeners for UPDATE_GOOD_AT_LIST can refresh their data after the edit. The
                // broadcast carries no extras.
                intent.setAction("UPDATE_GOOD_AT_LIST");
                sendBroadcast(intent);
                onBackPressed();
            }
        });

    }

    /**
     * Re-runs the empty-text rule after every edit. For example, deleting the last character
     * disables submit and switches it to the unchecked colour.
     */
    class MyTextWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            if (StringUtil.isEmpty(editTextPersonInfo.getText().toString())) {
                btnRight.setTextColor(getResources().getColor(R.color.unchecked_red));
                btnRight.setEnabled(false);
            } else {
                btnRight.setTextColor(getResources().getColor(R.color.checked_red));
                btnRight.setEnabled(true);
            }
        }
    }
}
