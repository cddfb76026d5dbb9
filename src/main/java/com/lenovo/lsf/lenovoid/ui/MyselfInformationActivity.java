/*
 * Shows and edits the signed-in account's profile. onCreate wires five clickable rows to onClick
 * and starts a thread that loads the cached portrait, plus two tasks for the portrait and the
 * profile. Each row opens its own editor: an image picker, a text dialog, gender check boxes, a
 * date picker or another text dialog. Changes go to the server through tasks kept in fields. The
 * portrait and region editors start nothing while their task field is non-null. A failed portrait
 * upload clears the image and reloads the cached one on a new thread.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.lenovo.lsf.lenovoid.ui.drawable.RoundedBitmapDrawable;
import com.lenovo.lsf.lenovoid.utility.ActionCallback;
import com.lenovo.lsf.lenovoid.utility.DialogUtil;
import com.lenovo.lsf.lenovoid.utility.LenovoUtils;
import com.lenovo.lsf.lenovoid.utility.PayPrefs;
import com.lenovo.lsf.lenovoid.utility.ResourceUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.Calendar;

/**
 * Personal information of the signed-in account: portrait, nickname, gender, birthday and region,
 * each changed on the account server.
 */
public class MyselfInformationActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Request code that onActivityResult matches to recognise the picture picker's answer.
     */
    private static final int REQUEST_PICK_PORTRAIT = 1;

    /**
     * Account name from the launching intent's "current_account" extra. It also names the cached
     * portrait file through getPortraitName.
     */
    String currentAccount;
    PayPrefs payPrefs;
    ImageView portraitView;
    HintFieldView portraitField;
    HintFieldView nickNameView;
    HintFieldView genderView;
    HintFieldView birthdayView;
    HintFieldView regionView;
    /**
     * Task references. onClick checks uploadTask and addressTask for null before starting another
     * portrait upload or region change.
     */
    ProfileLoadTask profileTask;
    LoadPortraitTask loadTask;
    UploadPortraitTask uploadTask;
    UserIdNickNameTask nicknameTask;
    GenderUpdateTask genderTask;
    BirthdayUpdateTask birthdayTask;
    UpdateAddressTask addressTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtil.getResourceId(this, "layout", "activity_myself_information"));
        currentAccount = getIntent().getStringExtra("current_account");
        payPrefs = new PayPrefs(this);
        findViewById(getViewId("title_back")).setOnClickListener(this);
        portraitView = (ImageView) findViewById(getViewId("iv_portrait"));
        portraitField = new HintFieldView(this, getViewId("rl_portrait"));
        nickNameView = new HintFieldView(this, getViewId("rl_nickname"));
        genderView = new HintFieldView(this, getViewId("rl_gender"));
        birthdayView = new HintFieldView(this, getViewId("rl_birthday"));
        regionView = new HintFieldView(this, getViewId("rl_region"));
        findViewById(getViewId("rl_portrait")).setOnClickListener(this);
        findViewById(getViewId("rl_nickname")).setOnClickListener(this);
        findViewById(getViewId("rl_gender")).setOnClickListener(this);
        findViewById(getViewId("rl_birthday")).setOnClickListener(this);
        findViewById(getViewId("rl_region")).setOnClickListener(this);
        // The portrait runnable runs on its own thread alongside the two tasks started below.
        // onCreate waits for none of them.
        new Thread(new LoadPortraitRunnable(this)).start();
        loadTask = new LoadPortraitTask(this, (byte) 0);
        loadTask.execute();
        profileTask = new ProfileLoadTask(this, (byte) 0);
        profileTask.execute();
    }

    @Override
    public String getTitleText() {
        return getString(getStringId("myself_information"));
    }

    @Override
    public void onClick(View view) {
        // Every row except the portrait reacts only while its HintFieldView reports visible. A tap
        // on a hidden row does nothing.
        int id = view.getId();
        if (id == getViewId("title_back")) {
            finish();
        } else if (id == getViewId("rl_portrait")) {
            // While an upload is still referenced, tapping the portrait opens no second picker.
            if (uploadTask == null) {
                Intent intent = new Intent(Intent.ACTION_PICK);
                intent.setType("image/*");
                startActivityForResult(intent, REQUEST_PICK_PORTRAIT);
            }
        } else if (id == getViewId("rl_nickname") && nickNameView.isVisible()) {
            EditText aliasText = new EditText(this);
            aliasText.setSingleLine(true);
            aliasText.setText(nickNameView.getValue());
            DialogUtil.showDialog(this, "account_profile_nickname", -1, aliasText, getStringId("lenovouser_btn_ok"),
                    getStringId("lenovouser_btn_cancel"), true, new AliasDialogListener(this, aliasText), false);
            aliasText.requestFocus();
            // post runs the keyboard request on the UI thread after the current message, by which
            // time the dialog has been shown and the field holds focus.
            aliasText.post(new ShowKeyboardRunnable(this, aliasText));
        } else if (id == getViewId("rl_gender") && genderView.isVisible()) {
            View genderDialog = getLayoutInflater().inflate(ResourceUtil.getResourceId(this, "layout", "gender_dialog"), null);
            CheckBox male = (CheckBox) genderDialog.findViewById(getViewId("cb_male"));
            CheckBox female = (CheckBox) genderDialog.findViewById(getViewId("cb_female"));
            // Gender is stored as "1" for male and "2" for female. Any other value, including an
            // empty one, leaves both boxes unchecked.
            male.setChecked("1".equals(genderView.getValue()));
            female.setChecked("2".equals(genderView.getValue()));
            male.setOnClickListener(new PrimaryBindClickListener(this, female,
                    getString(getStringId("account_profile_gender_male"))));
            female.setOnClickListener(new SecondaryBindClickListener(this, male,
                    getString(getStringId("account_profile_gender_female"))));
            DialogUtil.showDialog(this, "account_profile_gender", -1, genderDialog, -1,
                    getStringId("lenovouser_btn_cancel"), true, new NoOpDialogListener(this), false);
        } else if (id == getViewId("rl_birthday") && birthdayView.isVisible()) {
            Calendar calendar = Calendar.getInstance();
            // The stored birthday is read as year-month-day. For example, "1990-05-17" sets 17 May
            // 1990 with month index 4, because Calendar months start at 0. An empty value, or one
            // that does not split into three parts, leaves today's date in the picker.
            String[] date = TextUtils.isEmpty(birthdayView.getValue()) ? null : birthdayView.getValue().split("-");
            if (date != null && date.length == 3) {
                calendar.set(Integer.parseInt(date[0]), Integer.parseInt(date[1]) - 1, Integer.parseInt(date[2]));
            }
            new DatePickerDialog(this, new BirthdayDateSetListener(this), calendar.get(Calendar.YEAR),
                    calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show();
        } else if (id == getViewId("rl_region") && regionView.isVisible()) {
            final EditText regionText = new EditText(this);
            regionText.setSingleLine(true);
            regionText.setText(regionView.getValue());
            DialogUtil.showDialog(this, "account_profile_region", -1, regionText, getStringId("lenovouser_btn_ok"),
                    getStringId("lenovouser_btn_cancel"), true, new ActionCallback() {
                        @Override
                        public void onConfirm() {
                            // The text is trimmed. An empty result, or a region change still
                            // referenced in addressTask, sends nothing.
                            String region = regionText.getText().toString().trim();
                            if (!TextUtils.isEmpty(region) && addressTask == null) {
                                // The row shows the new region before the server answers.
                                regionView.setHint(region);
                                regionView.setValue(region);
                                addressTask = new UpdateAddressTask(MyselfInformationActivity.this, (byte) 0);
                                addressTask.execute(new String[]{region});
                            }
                        }

                        @Override
                        public void onCancel() {
                        }

                        @Override
                        public void onBack() {
                        }
                    }, false);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful answer to the portrait request that carries a URI goes on. A cancelled
        // picker returns here.
        if (requestCode != REQUEST_PICK_PORTRAIT || resultCode != RESULT_OK || data == null || data.getData() == null) {
            return;
        }
        Bitmap bitmap = null;
        // Any failure while opening or decoding leaves bitmap null. That takes the same error path
        // as an image that cannot be decoded, for which decodeStream returns null.
        try {
            InputStream in = getContentResolver().openInputStream(data.getData());
            bitmap = BitmapFactory.decodeStream(in);
            in.close();
        } catch (Exception e) {
            bitmap = null;
        }
        if (bitmap == null) {
            showMessage(getStringId("psauthen_error8"));
            return;
        }
        // The picked image is shown at once as a rounded drawable built with 44 dp, before the
        // upload finishes. onPortraitUploadFailed undoes this.
        portraitView.setImageDrawable(new RoundedBitmapDrawable(bitmap, LenovoUtils.dpToPx(this, 44.0F)));
        uploadTask = new UploadPortraitTask(this, (byte) 0);
        uploadTask.execute(new Bitmap[]{bitmap});
    }

    /**
     * The upload failed: the portrait shown goes back to the cached one.
     */
    void onPortraitUploadFailed() {
        // Clearing first means a reload that finds no cached portrait leaves the view empty rather
        // than showing the rejected picture.
        portraitView.setImageDrawable(null);
        new Thread(new LoadPortraitRunnable(this)).start();
    }

    void showErrorMessage(String message) {
        // A null or empty message shows no toast.
        if (!TextUtils.isEmpty(message)) {
            Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Name of the cached portrait file of the signed-in account.
     */
    static String getPortraitName(MyselfInformationActivity activity) {
        // For example, account "user1" gives "portrait_user1". The file name depends only on the
        // account.
        return "portrait_" + activity.currentAccount;
    }

    /**
     * A birthday may not lie in the future.
     */
    static boolean isValidBirthday(int year, int month, int dayOfMonth) {
        Calendar date = Calendar.getInstance();
        // The date is set to 00:00:00 of the given day and compared with now, so today is valid
        // and tomorrow is not. month is zero-based, as Calendar expects.
        date.set(year, month, dayOfMonth, 0, 0, 0);
        return !date.after(Calendar.getInstance());
    }

    /**
     * Writes the portrait as PNG to a temporary file for the upload; null if that fails.
     */
    static String savePortraitFile(Bitmap bitmap) {
        try {
            File file = File.createTempFile("portrait", ".png");
            FileOutputStream out = new FileOutputStream(file);
            // PNG is lossless, so the quality value 100 is ignored by compress.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.close();
            // The file is only marked for deletion when the VM exits, so it stays available for
            // the upload.
            file.deleteOnExit();
            return file.getAbsolutePath();
        } catch (Exception e) {
            // Any failure while creating or writing the file gives null.
            return null;
        }
    }
}
