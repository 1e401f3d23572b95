/*
 * Lets the user pick one of three message-permission levels and store it on the server. onCreate
 * hides the system UI, starts getInfo, then looks up and sizes the three rows and applies the
 * asset font. getInfo posts the stored token to Content.GETINFO, decodes the MessagePack reply
 * into a UserInfoBean and checks the radio button that matches its msg_permission value. The
 * confirm button runs setInfo, which turns the checked button back into "-1", "0" or "1" and posts
 * it with the token to Content.SETINFO. On success setInfo opens SettingActivity and closes this
 * screen.
 */
package com.quarinor.nuenue;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quarinor.nuenue.app.MyApplication;
import com.quarinor.nuenue.bean.UserInfoBean;
import com.quarinor.nuenue.unti.Constants;
import com.quarinor.nuenue.unti.Content;

import java.io.IOException;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.msgpack.MessagePack;
import org.msgpack.type.MapValue;

public class SelfMessagePermitActivity extends BaseActivity implements View.OnClickListener {
    RelativeLayout message_permit1;
    RelativeLayout message_permit2;
    RelativeLayout message_permit3;
    RadioButton permit1;
    RadioButton permit2;
    RadioButton permit3;
    TextView tv_permit1;
    TextView tv_permit2;
    TextView tv_permit3;
    RadioGroup msg_permission;
    ImageButton confirm;
    ImageView back;
    MyApplication application;
    /**
     * Set only by a successful getInfo response; it stays null if the request fails or the reply
     * cannot be decoded.
     */
    UserInfoBean user;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The decor view is taken and the system UI hidden before super.onCreate and
        // setContentView run.
        view = getWindow().getDecorView();
        HideNavigationBar.hideSystemUI(view);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.self_message_permit);
        application = MyApplication.getApp();
        // Starts the permission request; its success handler checks one of permit1 to permit3,
        // which are assigned by the lookups below.
        getInfo();
        // 初始化
        message_permit1 = (RelativeLayout) findViewById(R.id.message_permit1);
        message_permit2 = (RelativeLayout) findViewById(R.id.message_permit2);
        message_permit3 = (RelativeLayout) findViewById(R.id.message_permit3);
        permit1 = (RadioButton) findViewById(R.id.permit1);
        permit2 = (RadioButton) findViewById(R.id.permit2);
        permit3 = (RadioButton) findViewById(R.id.permit3);
        tv_permit1 = (TextView) findViewById(R.id.tv_permit1);
        tv_permit2 = (TextView) findViewById(R.id.tv_permit2);
        tv_permit3 = (TextView) findViewById(R.id.tv_permit3);
        msg_permission = (RadioGroup) findViewById(R.id.msg_permission);
        confirm = (ImageButton) findViewById(R.id.confirm);
        back = (ImageView) findViewById(R.id.self_message_back);
        // 设置控件尺寸
        RelativeLayout.LayoutParams relaParams5 = (RelativeLayout.LayoutParams) message_permit1
                .getLayoutParams();
        // All three rows share width screenWidth minus fitX(102) and height fitY(140); only the
        // first row gets the larger top margin fitY(162), while the second and third use fitY(51).
        relaParams5.width = screenWidth - fitX(102);
        relaParams5.height = fitY(140);
        relaParams5.topMargin = fitY(162);
        message_permit1.setLayoutParams(relaParams5);
        RadioGroup.LayoutParams relaParams6 = (RadioGroup.LayoutParams) permit1
                .getLayoutParams();
        // The first radio button gets top margin fitX(202) and the other two fitX(103); all three
        // get the same right margin fitX(78).
        relaParams6.topMargin = fitX(202);
        relaParams6.rightMargin = fitX(78);
        permit1.setLayoutParams(relaParams6);
        RelativeLayout.LayoutParams relaParams7 = (RelativeLayout.LayoutParams) message_permit2
                .getLayoutParams();
        relaParams7.width = screenWidth - fitX(102);
        relaParams7.height = fitY(140);
        relaParams7.topMargin = fitY(51);
        message_permit2.setLayoutParams(relaParams7);
        RadioGroup.LayoutParams relaParams8 = (RadioGroup.LayoutParams) permit2
                .getLayoutParams();
        relaParams8.topMargin = fitX(103);
        relaParams8.rightMargin = fitX(78);
        permit2.setLayoutParams(relaParams8);
        RelativeLayout.LayoutParams relaParams9 = (RelativeLayout.LayoutParams) message_permit3
                .getLayoutParams();
        relaParams9.width = screenWidth - fitX(102);
        relaParams9.height = fitY(140);
        relaParams9.topMargin = fitY(51);
        message_permit3.setLayoutParams(relaParams9);
        RadioGroup.LayoutParams relaParams10 = (RadioGroup.LayoutParams) permit3
                .getLayoutParams();
        relaParams10.topMargin = fitX(103);
        relaParams10.rightMargin = fitX(78);
        permit3.setLayoutParams(relaParams10);
        // 设置字体格式
        Typeface tf = Typeface.createFromAsset(this.getAssets(),
                "fonts/FZLanTingHeiS-R-GB.ttf");
        // One Typeface loaded from assets is shared by the three labels.
        tv_permit1.setTypeface(tf);
        tv_permit2.setTypeface(tf);
        tv_permit3.setTypeface(tf);
        // 设置监听器
        back.setOnClickListener(this);
        confirm.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Back finishes without saving; only confirm sends the choice.
        switch (v.getId()) {
            case R.id.self_message_back:
                finish();
                break;
            case R.id.confirm:
                setInfo();
                break;

            default:
                break;
        }
    }

    public void setInfo() {
        AjaxParams params = new AjaxParams();
        // The checked button maps to the server value: permit1 to "-1", permit2 to "0", anything
        // else to "1". With nothing checked, getCheckedRadioButtonId returns -1, which matches
        // neither id, so "1" is sent.
        String msg_permission_id = "1";
        if (msg_permission.getCheckedRadioButtonId() == R.id.permit1) {
            msg_permission_id = "-1";
        } else if (msg_permission.getCheckedRadioButtonId() == R.id.permit2) {
            msg_permission_id = "0";
        } else {
            msg_permission_id = "1";
        }
        // The stored token goes with the request; without a network connection nothing is sent and
        // a no-connection dialog is shown instead.
        params.put("token", application.getProperty("token"));
        params.put("msg_permission", msg_permission_id);
        if (checkNet(SelfMessagePermitActivity.this)) {
            http().post(Content.SETINFO, params, new AjaxCallBack<Object>() {
                // On success the settings screen is started anew and this one is finished.
                public void onSuccess(Object t) {
                    super.onSuccess(t);
                    Intent intent = new Intent(SelfMessagePermitActivity.this,
                            SettingActivity.class);
                    startActivity(intent);
                    finish();
                };

                @Override
                public void onFailure(Object t, int errorNo, String strMsg) {
                    super.onFailure(t, errorNo, strMsg);
                    // Only the token-not-found status and error 700 show a dialog; any other
                    // failure code leaves the screen as it is, with no message.
                    if (errorNo == Constants.STATUS_CODE_TOKEN_NOT_FOUND) {
                        budStart(SelfMessagePermitActivity.this,
                                TopDialog.class, 1, "您的账户在其他设备登录。");
                    } else if (errorNo==700){
                        budStart(SelfMessagePermitActivity.this,
                                TopDialog.class, 0, "其他错误。");
                    }
                }
            });
        } else {
            budStart(SelfMessagePermitActivity.this, TopDialog.class, 0,
                    "无网络连接，请检查网络。");
        }
    }

    public void getInfo() {
        AjaxParams params = new AjaxParams();
        params.put("token", application.getProperty("token"));
        if (checkNet(SelfMessagePermitActivity.this)) {
            http().post(Content.GETINFO, params, new AjaxCallBack<Object>() {
                public void onSuccess(Object t) {
                    super.onSuccess(t);
                    // The reply body is cast to raw bytes holding a MessagePack map; decoding or
                    // bean errors are only printed, which leaves user and the radio buttons
                    // unchanged.
                    byte[] message = (byte[]) t;
                    MessagePack mPack = new MessagePack();
                    try {
                        MapValue value = (MapValue) mPack.read(message);
                        user = new UserInfoBean(value);
                        user.praePack();
                        // Mirrors setInfo: -1 checks permit1, 0 checks permit2, and any other
                        // value, for example 1 or 5, checks permit3.
                        int msg_permission_id = user.getMsg_permission();
                        if (msg_permission_id == -1) {
                            permit1.setChecked(true);
                        } else if (msg_permission_id == 0) {
                            permit2.setChecked(true);
                        } else {
                            permit3.setChecked(true);
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                };

                @Override
                public void onFailure(Object t, int errorNo, String strMsg) {
                    super.onFailure(t, errorNo, strMsg);
                    // Unlike setInfo, only the token-not-found status is reported here; any other
                    // failed load leaves the buttons as the layout set them.
                    if (errorNo == Constants.STATUS_CODE_TOKEN_NOT_FOUND) {
                        budStart(SelfMessagePermitActivity.this,
                                TopDialog.class, 1, "您的账户在其他设备登录。");
                    }

                }
            });
        } else {
            budStart(SelfMessagePermitActivity.this, TopDialog.class, 0,
                    "无网络连接，请检查网络。");
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key finishes this screen without saving, then the event is still passed to the
        // superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

}
