/*
 * Collects a problem description and an optional phone number and sends them for the current user
 * through Commander.postComments. A TextWatcher on the description enables the send button only
 * while the trimmed text is non-empty, and keeps a character counter up to date. Sending shows a
 * loading dialog that postCallback later dismisses. On errorCode 0 the callback shows a success
 * notice and closes the screen; on any other code it shows a failure notice and keeps what was
 * typed. Touching the phone field schedules a scroll of the page.
 */
package com.lenovo.linkapp.activity;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.NestedScrollView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lenovo.linkapp.R;
import com.lenovo.linkapp.utils.DialogUtils;
import com.lenovo.linkapp.utils.UIUtility;
import com.alratec.communication.sdk.Commander;
import com.alratec.communication.sdk.DataPool;
import com.alratec.communication.sdk.HttpsCmdCallback;
import com.alratec.communication.sdk.message.PostCommentInfo;

/**
 * 问题反馈
 */
public class ProblemFeedbackActivity extends BaseActivity implements View.OnClickListener {

    private EditText mPhone;
    private EditText mDescription;
    private Button mSend;
    private TextView leftInput;
    private TextView rightInput;
    private TextView centerTv;

    /**
     * Returns false, so the EditText still handles the touch itself (focus, cursor); the listener
     * only adds the delayed scroll.
     */
    private View.OnTouchListener mPhoneEdOntouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            changeScrollView();
            return false;
        }
    };

    @Override
    public void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_problem_feedback);

        TextView tvTitleName = (TextView) findViewById(R.id.tv_title_name);
        ImageView ivTitleLeft = (ImageView) findViewById(R.id.iv_title_left);

        mPhone = (EditText) findViewById(R.id.feedback_phone);
        mDescription = (EditText) findViewById(R.id.feedback_description);
        mSend = (Button) findViewById(R.id.btn_send);
        leftInput = (TextView) findViewById(R.id.already_entered_tv);
        rightInput = (TextView) findViewById(R.id.total_tv);
        centerTv = (TextView) findViewById(R.id.ecnter_tv);

        tvTitleName.setText(R.string.feedback);
        findViewById(R.id.tv_title_right).setVisibility(View.GONE);
        ivTitleLeft.setOnClickListener(this);
        mSend.setOnClickListener(this);

        // The watcher only runs after the first edit, so until then the button and counter look as
        // the layout defines them.
        mDescription.addTextChangedListener(descriptionTextWatcher);

        mPhone.setOnTouchListener(mPhoneEdOntouchListener);
    }

    private void changeScrollView() {//点击输入框时
        // Waits 300 ms and looks the scroll view up only when the runnable runs, so the height
        // used is the one measured after that delay. NestedScrollView clamps scrollTo to its
        // scroll range, so this moves down by at most one viewport height.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                NestedScrollView scrollview = (NestedScrollView) findViewById(R.id.scrollview);
                scrollview.scrollTo(0, scrollview.getHeight());

            }
        }, 300);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.iv_title_left:
                finish();
                break;
            case R.id.btn_send:

                // A user with no id makes the click return silently, with no toast and no dialog.
                String extendId = DataPool.getMyUserInfo().getUserId();
                if (TextUtils.isEmpty(extendId)) {
                    return;
                }
                // A description of only whitespace counts as empty and is rejected with a toast.
                if (TextUtils.isEmpty(mDescription.getText().toString().trim())) {
                    UIUtility.showToast(R.string.describe_feedback);
                    return;
                }

                // The phone number is optional; an empty field is sent as an empty string.
                String phoneStr = mPhone.getText().toString().trim();

                // Shown only after both checks pass, so an early return never leaves a dialog
                // open; postCallback is the only place it is dismissed.
                DialogUtils.showLoadingDialog(ProblemFeedbackActivity.this);

                PostCommentInfo info = new PostCommentInfo();
                info.setUserId(extendId);
                info.setOpinions(mDescription.getText().toString().trim());
                info.setCommit_items(null);
                info.setGadgetId(null);
                info.setNumber(phoneStr);
                Commander.postComments(info, postCallback);

                break;
            default:
                break;
        }
    }

    /**
     * Shared by every send; errorCode 0 is the only value treated as success.
     */
    HttpsCmdCallback<PostCommentInfo> postCallback = new HttpsCmdCallback<PostCommentInfo>() {
        @Override
        public void onResponse(PostCommentInfo result, int errorCode) {
            DialogUtils.dismiss();

            if (errorCode == 0) {
                UIUtility.showNotify(true, getString(R.string.feedback_sent));

                finish();
            } else {
                UIUtility.showNotify(false, getString(R.string.feedback_no_sent));
            }
        }
    };

    TextWatcher descriptionTextWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {

            // Emptiness is judged on the trimmed text, but the counter below shows the untrimmed
            // length. For example, "  ab " enables sending and shows 5.
            if (mDescription.getText().toString().trim().isEmpty()) {
                mSend.setEnabled(false);
                // Fixed ARGB colours: grey while disabled, and white (0xffffffff) once enabled.
                mSend.setTextColor(0xff8f8e94);
                leftInput.setTextColor(getResources().getColor(R.color.number_devices));
                rightInput.setTextColor(getResources().getColor(R.color.number_devices));
                centerTv.setTextColor(getResources().getColor(R.color.number_devices));
                leftInput.setText(String.valueOf(0));
            } else {
                // Only a length of exactly 200 switches the counter to the highlight colour; 199
                // or 201 keep the normal colour.
                if (s.length() == 200) {
                    leftInput.setTextColor(getResources().getColor(R.color.run_button_default));
                    rightInput.setTextColor(getResources().getColor(R.color.run_button_default));
                    centerTv.setTextColor(getResources().getColor(R.color.run_button_default));
                } else {

                    leftInput.setTextColor(getResources().getColor(R.color.number_devices));
                    rightInput.setTextColor(getResources().getColor(R.color.number_devices));
                    centerTv.setTextColor(getResources().getColor(R.color.number_devices));

                }

                leftInput.setText(String.valueOf(s.length()));
                mSend.setEnabled(true);
                mSend.setTextColor(0xffffffff);
            }
        }
    };


}
