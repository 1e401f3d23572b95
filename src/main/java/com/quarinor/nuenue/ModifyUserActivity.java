/*
 * Screen for adding or editing one delivery contact (name, phone, city, street address). The
 * launching intent's "type", "pbean" and "position" extras choose the mode and supply the existing
 * record. The confirm button sends the activity to NewAddress or EditAddress. Each validates the
 * four fields, posts them with the session token, and on success hands the record back through
 * setResult before finishing. System bars are hidden again on resume and on every global layout
 * pass.
 */
package com.quarinor.nuenue;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quarinor.nuenue.app.MyApplication;
import com.quarinor.nuenue.bean.AddressesBean;
import com.quarinor.nuenue.unti.Constants;
import com.quarinor.nuenue.unti.Content;

import java.io.IOException;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.msgpack.MessagePack;
import org.msgpack.type.MapValue;
import org.msgpack.type.ValueFactory;

/**
 * 添加/修改收货人信息
 * 
 * */

public class ModifyUserActivity extends BaseActivity implements View.OnClickListener {

  private RelativeLayout modif_bottom,modify_rel;
  private TextView modif_titel;
  private ImageView modif_back, modif_sure;
  private EditText modif_name, modif_contact, modif_home,
      modif_shippingaddress;
  /**
   * Both Initialize and onClick call equals on this, so the launching intent must supply the
   * "type" extra.
   */
  private String type;// addnew 为新增，其余为修改
  /**
   * Read only in edit mode, where it fills the fields and supplies address_id. EditAddress updates
   * this same object and returns it.
   */
  private AddressesBean bean;
  /**
   * Defaults to 0 when the extra is absent. It is echoed back unchanged in the edit result.
   */
  private int position;

  /**
   * Source of the token that both requests send.
   */
  private MyApplication application;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.modifyuser);
    application = MyApplication.getApp();
    // Must run before Initialize, which reads every view field assigned here.
    findID();
    Initialize();
  }

  public void findID() {
    modif_titel = (TextView) findViewById(R.id.modif_titel);
    modif_name = (EditText) findViewById(R.id.modif_name);
    modif_contact = (EditText) findViewById(R.id.modif_contact);
    modif_home = (EditText) findViewById(R.id.modif_home);
    modif_shippingaddress = (EditText) findViewById(R.id.modif_shippingaddress);
    modif_bottom = (RelativeLayout) findViewById(R.id.modif_bottom);
    modif_back = (ImageView) findViewById(R.id.modif_back);
    modif_sure = (ImageView) findViewById(R.id.modif_sure);
    modify_rel = (RelativeLayout) findViewById(R.id.modify_rel);
  }

  public void Initialize() {
    type = getIntent().getStringExtra("type");
    bean = (AddressesBean) getIntent().getSerializableExtra("pbean");
    position = getIntent().getIntExtra("position", 0);
    setTextType(modif_titel, modif_name, modif_contact, modif_home,
        modif_shippingaddress);
    RelativeLayout.LayoutParams buyrels = (RelativeLayout.LayoutParams) modif_bottom.getLayoutParams();
    // The panel spans the full screen width, and its height is derived from 351 by getRealPx.
    buyrels.height = getRealPx(351);
    buyrels.width = screenWidth;
    modif_bottom.setLayoutParams(buyrels);
    // Any value other than "addnew" means edit mode, which dereferences bean. The "pbean" extra
    // must therefore be present in that case.
    if (type.equals("addnew")) {
      modif_titel.setText("添加");
    } else {
      modif_titel.setText("修改收货人信息");
      modif_name.setText(bean.getFull_name());
      modif_contact.setText(bean.getPhone());
      modif_home.setText(bean.getCity());
      modif_shippingaddress.setText(bean.getAddress());
    }
    modif_sure.setOnClickListener(this);
    modif_back.setOnClickListener(this);
    modify_rel.getViewTreeObserver().addOnGlobalLayoutListener(
        new ViewTreeObserver.OnGlobalLayoutListener() {
          //检测键盘弹出
          @Override
          public void onGlobalLayout() {
            // The difference grows when the soft keyboard shrinks the layout. However, both
            // branches re-hide the system UI, so the 100-pixel threshold does not change the
            // outcome: hiding is reapplied after every layout pass.
            int heightDiff = modify_rel.getRootView().getHeight()-modify_rel.getHeight(); 
            if (heightDiff > 100) {
              View decorView = getWindow().getDecorView();
            HideNavigationBar.hideSystemUI(decorView);
              
               } else {
                   View decorView = getWindow().getDecorView();
                   HideNavigationBar.hideSystemUI(decorView);
               }
          }
        });
  }

  /**
   * 新增地址
   * 
   * */

  public void NewAddress() {
    // The token is added before validation. If a check fails, these params are simply discarded.
    AjaxParams params = new AjaxParams();
    params.put("token", application.getToken());
    // Checks run in a fixed order: name, phone present, phone format via Content.isMobiles, city,
    // then address. Only the first failure is reported as a mode-0 TopDialog, and no request is
    // sent. For example, a blank name plus a malformed phone shows only the name message.
    if (modif_name.getText().toString().trim().equals("")
        || modif_name.getText().toString().trim() == null) {
      budStart(this, TopDialog.class, 0, "姓名不能为空。");
    } else if (modif_contact.getText().toString().trim().equals("")
        || modif_contact.getText().toString().trim() == null) {
      budStart(this, TopDialog.class, 0, "联系电话不能为空。");
    } else if (!Content.isMobiles(modif_contact.getText().toString().trim())) {
      budStart(this, TopDialog.class, 0, "请输入正确的手机号。");
    } else if (modif_home.getText().toString().trim().equals("")
        || modif_home.getText().toString().trim() == null) {
      budStart(this, TopDialog.class, 0, "所在地不能为空。");
    } else if (modif_shippingaddress.getText().toString().trim().equals("")
        || modif_shippingaddress.getText().toString().trim() == null) {
      budStart(this, TopDialog.class, 0, "收货地址不能为空。");
    } else {
      params.put("full_name", modif_name.getText().toString().trim());
      params.put("phone", modif_contact.getText().toString().trim());
      params.put("city", modif_home.getText().toString().trim());
      params.put("address", modif_shippingaddress.getText().toString().trim());

      // With no connection, a dialog is shown and nothing is posted.
      if (checkNet(this)) {
        http().post(Content.NEWADDRESS, params,
            new AjaxCallBack<Object>() {
              @Override
              public void onSuccess(Object t) {
                super.onSuccess(t);
                // The response body is treated as MessagePack bytes holding a map. The
                // server-assigned id is read from its "address_id" entry.
                byte[] yp = (byte[]) t;
                MessagePack psPack = new MessagePack();
                MapValue map;
                try {
                  map = (MapValue) psPack.read(yp);
                  int address_id =  (map.get(
                              ValueFactory
                                  .createRawValue("address_id")))
                            .asIntegerValue().intValue();
                  // This local bean shadows the field. It is filled from the current field text,
                  // not from the server reply, apart from the new id.
                  AddressesBean bean = new AddressesBean();
                  bean.setAddress_id(address_id);
                  bean.setFull_name(modif_name.getText().toString()
                      .trim());
                  bean.setPhone(modif_contact.getText().toString()
                      .trim());
                  bean.setCity(modif_home.getText().toString().trim());
                  bean.setAddress(modif_shippingaddress.getText()
                      .toString().trim());
                  Intent intent = new Intent();
                  intent.putExtra("table", bean);
                  // Result code 20 with the "table" extra tells the caller a record was added.
                  setResult(20, intent);
                  finish();
                } catch (IOException e) {
                  // On a decode failure the stack trace is printed, no result is set, and the
                  // screen stays open.
                  e.printStackTrace();
                }
              }

              @Override
              public void onFailure(Object t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                // Only the token-not-found status produces feedback, a mode-1 dialog. Other
                // failures leave the screen unchanged.
                if (errorNo == Constants.STATUS_CODE_TOKEN_NOT_FOUND) {
                  budStart(ModifyUserActivity.this, TopDialog.class, 1,
                      "您的账户在其他设备登录。");
                }
              }
            });
      } else {
        budStart(this, TopDialog.class, 0, "连接网络异常。");
      }
    }
  }

  /**
   * 修改地址
   * 
   * */

  public void EditAddress() {
    // Validation and the request mirror NewAddress, except that address_id is added to identify
    // the record being changed.
    AjaxParams params = new AjaxParams();
    params.put("token", application.getToken());
    if (modif_name.getText().toString().trim().equals("")
        || modif_name.getText().toString().trim() == null) {
      budStart(this, TopDialog.class, 0, "姓名不能为空。");
    } else if (modif_contact.getText().toString().trim().equals("")
        || modif_contact.getText().toString().trim() == null) {
      budStart(this, TopDialog.class, 0, "联系电话不能为空。");
    } else if (!Content.isMobiles(modif_contact.getText().toString().trim())) {
      budStart(this, TopDialog.class, 0, "请输入正确的手机号。");
    } else if (modif_home.getText().toString().trim().equals("")
        || modif_home.getText().toString().trim() == null) {
      budStart(this, TopDialog.class, 0, "所在地不能为空。");
    } else if (modif_shippingaddress.getText().toString().trim().equals("")
        || modif_shippingaddress.getText().toString().trim() == null) {
      budStart(this, TopDialog.class, 0, "收货地址不能为空。");
    } else {
      // The id is taken from the record passed in and sent as a string.
      params.put("address_id", bean.getAddress_id() + "");
      params.put("full_name", modif_name.getText().toString().trim());
      params.put("phone", modif_contact.getText().toString().trim());
      params.put("city", modif_home.getText().toString().trim());
      params.put("address", modif_shippingaddress.getText().toString().trim());

      if (checkNet(this)) {
        http().post(Content.EDITADDRESS, params,
            new AjaxCallBack<Object>() {
              @Override
              public void onSuccess(Object t) {
                super.onSuccess(t);
                // The reply body is not read. The passed-in bean is updated in place from the
                // fields.
                bean.setFull_name(modif_name.getText().toString()
                    .trim());
                bean.setPhone(modif_contact.getText().toString().trim());
                bean.setCity(modif_home.getText().toString().trim());
                bean.setAddress(modif_shippingaddress.getText()
                    .toString().trim());
                Intent intent = new Intent();
                intent.putExtra("table", bean);
                intent.putExtra("position", position);
                // Result code 40, together with the original position, lets the caller replace the
                // matching entry.
                setResult(40, intent);
                finish();
              }

              @Override
              public void onFailure(Object t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                if (errorNo == Constants.STATUS_CODE_TOKEN_NOT_FOUND) {
                  budStart(ModifyUserActivity.this, TopDialog.class, 1,
                      "您的账户在其他设备登录。");
                }
              }
            });
      } else {
        budStart(this, TopDialog.class, 0, "连接网络异常。");
      }
    }
  }

  @Override
  public void onClick(View v) {
    // Back finishes without setting a result. Confirm branches on the same type test as
    // Initialize.
    switch (v.getId()) {
    case R.id.modif_back:
      finish();
      break;
    case R.id.modif_sure:
      if (type.equals("addnew")) {
        NewAddress();
      } else {
        EditAddress();
      }

      break;

    default:
      break;
    }
  }
  @Override
  protected void onResume() {
      super.onResume();

      // Hiding is reapplied whenever the screen returns to the foreground.
      View decorView = getWindow().getDecorView();
      HideNavigationBar.hideSystemUI(decorView);
  }
}
