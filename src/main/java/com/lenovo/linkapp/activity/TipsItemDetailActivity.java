/*
 * Shows the detail page for one tip, chosen by the tipsDetailName extra that TipsActivity sends
 * through SecurityIntentBuilder. The extra is decrypted and compared for exact equality with
 * localised tip titles. A match fills or hides the introduction, the main image and the bottom
 * text and image. A missing or empty name shows the add-a-new-device content. Names that match one
 * of the last four branches, or no branch at all, keep the layout's default views and set only the
 * title.
 */
package com.lenovo.linkapp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lenovo.linkapp.R;
import com.alratec.communication.utils.SecurityIntentBuilder;

public class TipsItemDetailActivity extends BaseActivity {
    private TextView mTitleContent,mRightContent;
    private ImageView mLeftImage;
    private TextView mDetailTitle,mDetailIntroduce,mDetailButtomTv;
    private ImageView mDetailImage,mDetailButtonImage;
    /**
     * Holds the decrypted tipsDetailName extra; it is null or empty when none was passed.
     */
    private String detailName;

    @Override
    public void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_tips_item_add_detail);
        initTitle();
    }

    private void initTitle() {
        mTitleContent = (TextView) findViewById(R.id.tv_title_name);
        mRightContent = (TextView) findViewById(R.id.tv_title_right);
        mLeftImage = (ImageView) findViewById(R.id.iv_title_left);
        mDetailTitle = (TextView)findViewById(R.id.tips_detail_title);
        mDetailIntroduce = (TextView)findViewById(R.id.tips_detail_introduce);
        mDetailImage = (ImageView)findViewById(R.id.tips_detail_image);
        mDetailButtomTv =(TextView)findViewById(R.id.tips_detail_buttom_tv);
        mDetailButtonImage =(ImageView)findViewById(R.id.tips_detail_buttom_img);

        mTitleContent.setText(getString(R.string.tips_item_adddetail));
        mRightContent.setVisibility(View.GONE);
        mLeftImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        Intent intent = getIntent();
        // Decrypted with the SecurityIntentBuilder counterpart of the put/build used by the sender
        // before the extra is read.
        detailName = SecurityIntentBuilder.decryptSecurityIntent(intent).getStringExtra("tipsDetailName");
        if(TextUtils.isEmpty(detailName)){
            // The default path also sets the title to the add-a-new-device string, so it matches
            // what the first branch of iniContent would show.
            mDetailTitle.setText(getString(R.string.tips_add_a_new_device));
            mDetailIntroduce.setText(getString(R.string.tips_detail_adddevices_introduce));
            mDetailImage.setImageResource(R.drawable.tips_detail_adddevices);

            mDetailButtomTv.setText(R.string.tips_detail_adddevices_content);
            mDetailButtonImage.setImageResource(R.drawable.tips_detail_adddevivces_buttom);
        }else{
            iniContent(detailName);
        }
    }

    private void iniContent(String detail){
        // The title is always the received text itself, whichever branch matches below.
        mDetailTitle.setText(detail);
        // Example: tapping the "move the device" row passes that resource string, which fails this
        // test and matches the next branch; that branch hides the bottom text and image.
        if(detail.equals(getString(R.string.tips_add_a_new_device))){
            mDetailIntroduce.setText(getString(R.string.tips_detail_adddevices_introduce));
            mDetailImage.setImageResource(R.drawable.tips_detail_adddevices);

            mDetailButtomTv.setText(R.string.tips_detail_adddevices_content);
            mDetailButtonImage.setImageResource(R.drawable.tips_detail_adddevivces_buttom);
        } else if(detail.equals(getString(R.string.tips_move_the_device))){
            mDetailIntroduce.setText(getString(R.string.tips_detail_moveDevices_introduce));
            mDetailImage.setImageResource(R.drawable.tips_detail_movedevices);
            mDetailButtonImage.setVisibility(View.GONE);
            mDetailButtomTv.setVisibility(View.GONE);
        } else if(detail.equals(getString(R.string.tips_share_a_device))){

            // The share and change-order branches hide the introduction and change only the main
            // image; the bottom views keep their layout defaults.
            mDetailIntroduce.setVisibility(View.GONE);
            mDetailImage.setImageResource(R.drawable.tips_detail_sharedvices);

        }else if(detail.equals(getString(R.string.tips_change_the_order))){
            mDetailIntroduce.setVisibility(View.GONE);
            mDetailImage.setImageResource(R.drawable.tips_detail_order_devices);
        } else if(detail.equals(getString(R.string.tips_item_missing))){
            // Only the introduction text changes here; the images stay as in the layout.
            mDetailIntroduce.setText(getString(R.string.tips_detail_itemmissing_introduce));
        } else if(detail.equals(getString(R.string.tips_damaged_prodect))){

        }else if(detail.equals(getString(R.string.tips_should_i_refuse))){

        }else if(detail.equals(getString(R.string.tips_lenovo_com))){

        }else if(detail.equals(getString(R.string.tips_where_can_I_obtain))){

        }
    }
}
