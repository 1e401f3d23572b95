/*
 * Settings menu with six rows, all routed through one onClick switch on the view id. onCreate
 * applies an asset font to the six labels and sizes each row to screenWidth minus fitX(102) by
 * fitY(140), with its own top margin. It then registers this activity as the listener for the rows
 * and the back icon. Rows open the password screen, the message-permission screen, or
 * NoticeActivity with a page address. The cache row measures and deletes the nuenue folder on
 * external storage and reports the freed size. The exit row clears the stored token and shared
 * topic state and returns to MainActivity.
 */
package com.quarinor.nuenue;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quarinor.nuenue.app.MyApplication;
import com.quarinor.nuenue.unti.DataCleanManager;

import java.io.File;

public class SettingActivity extends BaseActivity implements View.OnClickListener {
    RelativeLayout change_password_layout;
    RelativeLayout message_permit_layout;
    RelativeLayout agreement_layout;
    RelativeLayout stratery;
    RelativeLayout remove_cache;
    RelativeLayout exit_layout;

    TextView tv_change_password;
    TextView tv_message_permit;
    TextView tv_agreement;
    TextView tv_stratery;
    TextView tv_remove_cache;
    TextView tv_exit;

    ImageView back;
    MyApplication application;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting);
        // 获取Application实例
        application = MyApplication.getApp();
        // 设置字体格式
        Typeface tf = Typeface.createFromAsset(this.getAssets(),
                "fonts/FZLanTingHeiS-R-GB.ttf");
        // 初始化
        change_password_layout = (RelativeLayout) findViewById(R.id.change_password_layout);
        message_permit_layout = (RelativeLayout) findViewById(R.id.message_permit_layout);
        agreement_layout = (RelativeLayout) findViewById(R.id.agreement_layout);
        stratery = (RelativeLayout) findViewById(R.id.stratery);
        remove_cache = (RelativeLayout) findViewById(R.id.remove_cache);
        exit_layout = (RelativeLayout) findViewById(R.id.exit_layout);

        tv_change_password = (TextView) findViewById(R.id.tv_change_password);
        tv_message_permit = (TextView) findViewById(R.id.tv_message_permit);
        tv_agreement = (TextView) findViewById(R.id.tv_agreement);
        tv_stratery = (TextView) findViewById(R.id.tv_stratery);
        tv_remove_cache = (TextView) findViewById(R.id.tv_remove_cache);
        tv_exit = (TextView) findViewById(R.id.tv_exit);
        back = (ImageView) findViewById(R.id.back);
        // 设置字体
        tv_change_password.setTypeface(tf);
        tv_message_permit.setTypeface(tf);
        tv_agreement.setTypeface(tf);
        tv_stratery.setTypeface(tf);
        tv_remove_cache.setTypeface(tf);
        tv_exit.setTypeface(tf);
        // 设置位置
        RelativeLayout.LayoutParams reParams1 = (RelativeLayout.LayoutParams) change_password_layout
                .getLayoutParams();
        // Top margins differ by row: fitY(162) for the first, fitY(51) for agreement, strategy and
        // message permission, and larger margins of fitY(130) for the cache row and fitY(200) for
        // the exit row.
        reParams1.width = screenWidth - fitX(102);
        reParams1.height = fitY(140);
        reParams1.topMargin = fitY(162);
        change_password_layout.setLayoutParams(reParams1);

        RelativeLayout.LayoutParams reParams2 = (RelativeLayout.LayoutParams) agreement_layout
                .getLayoutParams();
        reParams2.width = screenWidth - fitX(102);
        reParams2.height = fitY(140);
        reParams2.topMargin = fitY(51);
        agreement_layout.setLayoutParams(reParams2);

        RelativeLayout.LayoutParams reParams3 = (RelativeLayout.LayoutParams) stratery
                .getLayoutParams();
        reParams3.width = screenWidth - fitX(102);
        reParams3.height = fitY(140);
        reParams3.topMargin = fitY(51);
        stratery.setLayoutParams(reParams3);

        RelativeLayout.LayoutParams reParams4 = (RelativeLayout.LayoutParams) remove_cache
                .getLayoutParams();
        reParams4.width = screenWidth - fitX(102);
        reParams4.height = fitY(140);
        reParams4.topMargin = fitY(130);
        remove_cache.setLayoutParams(reParams4);

        RelativeLayout.LayoutParams reParams5 = (RelativeLayout.LayoutParams) exit_layout
                .getLayoutParams();
        reParams5.width = screenWidth - fitX(102);
        reParams5.height = fitY(140);
        reParams5.topMargin = fitY(200);
        exit_layout.setLayoutParams(reParams5);

        RelativeLayout.LayoutParams reParams6 = (RelativeLayout.LayoutParams) message_permit_layout
                .getLayoutParams();
        reParams6.width = screenWidth - fitX(102);
        reParams6.height = fitY(140);
        reParams6.topMargin = fitY(51);
        message_permit_layout.setLayoutParams(reParams6);
        // 设置监听器
        change_password_layout.setOnClickListener(this);
        message_permit_layout.setOnClickListener(this);
        agreement_layout.setOnClickListener(this);
        stratery.setOnClickListener(this);
        remove_cache.setOnClickListener(this);
        exit_layout.setOnClickListener(this);
        back.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                // The back icon explicitly starts SelfMessageActivity and finishes, whereas the
                // hardware back key only finishes.
                Intent intent1 = new Intent(SettingActivity.this,
                        SelfMessageActivity.class);
                startActivity(intent1);
                finish();
                break;
            case R.id.change_password_layout:
                Intent intent2 = new Intent(SettingActivity.this,
                        ChangePasswordActivity.class);
                startActivity(intent2);
                break;
            case R.id.message_permit_layout:
                Intent intent3 = new Intent(SettingActivity.this,
                        SelfMessagePermitActivity.class);
                startActivity(intent3);
                break;
            case R.id.agreement_layout:
                // The agreement and guide rows both open NoticeActivity and differ only in the
                // page address passed under the key "url".
                Intent intent4 = new Intent();
                intent4.setClass(SettingActivity.this, NoticeActivity.class);
                Bundle bundle4 = new Bundle();
                bundle4.putString("url", "http://www.sample-host.example/app/agreement.htm");
                intent4.putExtras(bundle4);
                startActivity(intent4);
                break;
            case R.id.stratery:
                Intent intent5 = new Intent();
                intent5.setClass(SettingActivity.this, NoticeActivity.class);
                Bundle bundle5 = new Bundle();
                bundle5.putString("url", "http://www.sample-host.example/app/guide.htm");
                intent5.putExtras(bundle5);
                startActivity(intent5);
                break;
            case R.id.remove_cache:
                // The cache is the nuenue folder directly under the external storage root; its
                // size is read before deletion, so the message reports what was removed.
                File file = new File(Environment.getExternalStorageDirectory()
                        + "/nuenue/");
                float size = DataCleanManager.getFolderSize(file);
                // At or above the threshold, the size is divided by 1048576 and rounded to one
                // decimal. For example, 3145728 gives 3.0. Rounding works as 2.46 → 24.6 → 25 →
                // 2.5.
                if (size >= 1048576f) {
                    size = size / 1048576f;
                    size = (float) (Math.round(size * 10) / 10.0);
                    // Deletion happens in both branches after the size is captured; only the
                    // divisor and the unit shown differ.
                    DataCleanManager.delete(file);
                    budStart(SettingActivity.this, TopDialog.class, 0, "您共清除了"
                            + size + "M的数据");
                } else {
                    // Below the threshold the size is divided by 1024 instead and shown in K. For
                    // example, 512000 gives 500.0K.
                    size = size / 1024;
                    size = (float) (Math.round(size * 10) / 10.0);
                    DataCleanManager.delete(file);
                    budStart(SettingActivity.this, TopDialog.class, 0, "您共清除了"
                            + size + "K的数据");
                }
                break;
            case R.id.exit_layout:
                // Logging out overwrites the stored token, resets the static topic code and
                // empties the shared topic list before MainActivity is started and this screen
                // finished.
                application.setProperty("token", "");
                MyApplication.topic_code="";
                MyApplication.topicList.clear();

                Intent intent6 = new Intent(SettingActivity.this,
                        MainActivity.class);
                startActivity(intent6);
                finish();
                break;

            default:
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key finishes this screen and still passes the event to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }
}
