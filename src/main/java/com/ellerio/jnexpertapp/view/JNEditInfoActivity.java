/*
 * Edits a single user-info field whose title, current value, server key and caller code arrive as
 * intent extras. Save is toggled by a text watcher so it is usable only while the field holds
 * text. On Save, an email-format check runs for the mail field, then updateUserInfo posts the new
 * value. On success the screen returns the code and new text as its result, broadcasts a user-info
 * update and finishes.
 */
package com.ellerio.jnexpertapp.view;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ellerio.jnexpertapp.JNConstants;
import com.ellerio.jnexpertapp.R;
import com.ellerio.jnexpertapp.api.JNPostRequestCallBack;
import com.ellerio.jnexpertapp.util.StringUtil;
import com.ellerio.jnexpertapp.util.ToastUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 修改信息的Activity
 */
public class JNEditInfoActivity extends JNMyActivity {
    private TextView tvCancle;
    private TextView tvSave;
    private TextView tvTitle;
    private TextView etInfo;
    private String infoTitle;
    private String infoContent;
    /**
     * Server key for the field being edited; the value "member_mail" also turns on email
     * validation in onClick.
     */
    private String type;
    /**
     * Returned unchanged in the result so the receiving activity can tell which field the new text
     * belongs to; it is 0 when the extra is absent.
     */
    private int infoCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_editinfo);
        init();
    }

    private void init() {
        infoTitle = getIntent().getStringExtra("INFO_TITLE");
        infoContent = getIntent().getStringExtra("INFO_CONTENT");
        type = getIntent().getStringExtra("INFO_TYPE");
        infoCode = getIntent().getIntExtra("INFO_CODE", 0);
        tvCancle = (TextView) findViewById(R.id.editinfo_title_bar_cancle);
        tvSave = (TextView) findViewById(R.id.editinfo_title_bar_save);
        tvTitle = (TextView) findViewById(R.id.editinfo_title_bar_title);
        etInfo = (EditText) findViewById(R.id.edit_info);
        etInfo.setText(infoContent);

        tvCancle.setOnClickListener(this);
        tvSave.setOnClickListener(this);
        tvTitle.setText(infoTitle);

        etInfo.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            // Runs after every edit. Empty text disables Save and greys it, and any other text
            // enables it in the accent colour.
            @Override
            public void afterTextChanged(Editable s) {
                if(StringUtil.isEmpty(etInfo.getText().toString())){
                    tvSave.setEnabled(false);
                    tvSave.setTextColor(Color.parseColor("#9e9e9e"));
                }else{
                    tvSave.setTextColor(Color.parseColor("#f65131"));
                    tvSave.setEnabled(true);
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        if(tvSave==view){
            if(!StringUtil.isEmail(etInfo.getText().toString())
                    && type.equals("member_mail")){
                ToastUtil.toastShow(this, "您输入的邮箱格式不正确，请重新输入");
            }
            else{
                tvSave.setTextColor(Color.parseColor("#f65131"));
                tvSave.setEnabled(true);
                updateInfo();
            }
        }else if (tvCancle == view) {
            onBackPressed();
        }
    }

    /**
     * 修改用户信息
     */
    private void updateInfo() {
        // Sends the text now in the field rather than infoContent. The four non-success callbacks
        // are empty, so on failure the screen simply stays open.
        JNConstants.mPostRequest.updateUserInfo(type, etInfo.getText().toString(), new
                JNPostRequestCallBack() {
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
                        try {
                            JSONObject json = new JSONObject(respons);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // The result pairs the caller's INFO_CODE with the saved text, so the
                        // caller can update the matching field without reloading.
                        Intent intent = new Intent();
                        intent.putExtra("INFO_CODE", infoCode);
                        intent.putExtra("INFO_CONTENT", etInfo.getText().toString());
                        setResult(RESULT_OK, intent);
                        // Receivers registered for MAIN_UPDATE_USR_INFO also learn of the change.
                        // Its extra carries its own name as the value.
                        Intent broadcastIntent = new Intent();
                        broadcastIntent.setAction("MAIN_UPDATE_USR_INFO");
                        broadcastIntent.putExtra("UPDATE_COLLECTION_COUNT", "UPDATE_COLLECTION_COUNT");
                        sendBroadcast(broadcastIntent);
                        // setResult has already run, and it must come before finish for the result
                        // to reach the caller.
                        finish();
                    }
                });
    }
}
