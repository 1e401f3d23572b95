/*
 * Binds a list of discussion entries to list rows and lets the current user act on each row.
 * getView fills recycled rows through ViewHolder and replaces the author or reply-target name with
 * a fixed self label when that id matches the current user. It wires the row's action text either
 * to delete the user's own entry through delete_discussion or to open a reply dialog that posts to
 * the server. Both network paths first test connectivity with checkNet, build a client with
 * http(), and report failures by opening TopDialog through budStart. A successful reply is
 * inserted at the head of the shared list and the adapter redraws.
 */
package com.quarinor.nuenue.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quarinor.nuenue.BaseActivity;
import com.quarinor.nuenue.HideNavigationBar;
import com.quarinor.nuenue.OthersMessageActivity;
import com.quarinor.nuenue.R;
import com.quarinor.nuenue.TopDialog;
import com.quarinor.nuenue.app.MyApplication;
import com.quarinor.nuenue.bean.DiscussBean;
import com.quarinor.nuenue.bean.DiscussionsBean;
import com.quarinor.nuenue.unti.Constants;
import com.quarinor.nuenue.unti.Content;
import com.quarinor.nuenue.unti.DateUtil;
import com.quarinor.nuenue.view.RoundImageView;

import java.io.IOException;
import java.util.ArrayList;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.msgpack.MessagePack;
import org.msgpack.type.MapValue;

public class DiscussionsAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<DiscussionsBean> list;
    private MyApplication application = MyApplication.getApp();
    /**
     * Edit field of the most recently opened reply dialog. The text watcher, close handler and
     * send handler all read this field, so opening another dialog rebinds all of them to the new
     * field.
     */
    private EditText reply_content;
    /**
     * Selection bounds captured in afterTextChanged; they mark which characters to remove once the
     * byte limit is exceeded.
     */
    private int editStart, editEnd;
    /**
     * Entry for the row bound last; every getView call overwrites it. Click handlers therefore
     * take row ids from view tags instead of from this field.
     */
    private DiscussionsBean bean;
    private String quesId;
    /**
     * Optional outside view that is made invisible while a reply dialog is open and made visible
     * again on dismiss; when it is null both steps are skipped.
     */
    private View view;
    /**
     * 0 hides the action text and divider on every row; any other value shows them.
     */
    private int actiivtytype;
    Typeface tf;
    AssetManager mgr;
    /**
     * Server answer from the last successful reply post, decoded from MessagePack.
     */
    DiscussBean discussBean;
    /**
     * 1 paints the name backgrounds white; other values leave the layout's own background.
     */
    private int color;

    public DiscussionsAdapter(Context context, ArrayList<DiscussionsBean> list, View view, String quesId, int color, int actiivtytype) {
        super();
        this.list = list;
        this.context = context;
        this.view = view;
        this.quesId = quesId;
        this.color = color;
        this.actiivtytype = actiivtytype;
        mgr = context.getAssets();
        // The typeface is loaded once per adapter and reapplied in each getView, so binding a row
        // never reads the asset again.
        tf = Typeface.createFromAsset(mgr, "fonts/FZLanTingHeiS-R-GB.ttf");
    }

    /**
     * Replaces the backing list reference only; it does not call notifyDataSetChanged itself.
     */
    public void addlist(ArrayList<DiscussionsBean> list) {
        this.list = list;
    }

    /**
     * Caches a row's view lookups and is stored as that row's tag, so a recycled row skips
     * findViewById.
     */
    public class ViewHolder {
        private ImageView nick_portrait;
        private TextView nickname, content, time, reply, reply_nickname, huifu, titel;
        private View line;

    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        // A null convertView means a fresh row: inflate it and look up its views once. Otherwise
        // the holder is read back from the tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(context, R.layout.discussionslist_item,
                    null);
            holder.nick_portrait = (ImageView)convertView.findViewById(R.id.nick_portrait);
            holder.reply_nickname = (TextView) convertView
                    .findViewById(R.id.reply_nickname);
            holder.huifu = (TextView) convertView
                    .findViewById(R.id.huifu);
            holder.nickname = (TextView) convertView.findViewById(R.id.nickname);
            holder.content = (TextView) convertView.findViewById(R.id.content);
            holder.time = (TextView) convertView.findViewById(R.id.time);
            holder.reply = (TextView) convertView.findViewById(R.id.reply);
            holder.line = (View) convertView.findViewById(R.id.line);
            holder.titel =(TextView) convertView.findViewById(R.id.titel);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        bean = (DiscussionsBean) getItem(position);

        int status = bean.getAvatar_status();

        holder.reply_nickname.setTypeface(tf);
        holder.huifu.setTypeface(tf);
        holder.nickname.setTypeface(tf);
        holder.content.setTypeface(tf);
        holder.time.setTypeface(tf);
        holder.reply.setTypeface(tf);
        holder.titel.setTypeface(tf);

        // Builds the avatar URL from the base path plus the entry's avatar path and passes the
        // avatar status straight through to the shared loader.
        LBBaseAdapter.displayImage(holder.nick_portrait, Content.PICURLBASE + bean.getAvatar(), status, 0);


        String nickname;
        // An author id equal to the current user's id shows the fixed self label instead of the
        // nickname. The reply target below gets the same treatment.
        if (bean.getUser_id() == MyApplication.getApp().user.getUser_id()) {
            nickname = "我";
        } else {
            nickname = bean.getNickname();
        }
        String reply_nickname;
        if (bean.getReply_user_id() == MyApplication.getApp().user.getUser_id()) {
            reply_nickname = "我";
        } else {
            reply_nickname = bean.getReply_nickname();
        }
        // The tag carries this row's user id, so the click handler opens the profile of whichever
        // entry the row holds now. The reply dialog also reads this tag.
        holder.nick_portrait.setTag(bean.getUser_id());
        holder.nick_portrait.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The profile is opened only while a non-empty token is held; otherwise the tap
                // does nothing.
                if(!MyApplication.getApp().getToken().equals("")) {
                    int user_id = (Integer) v.getTag();
                    Intent intent = new Intent(context, OthersMessageActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putInt("user_id", user_id);
                    intent.putExtras(bundle);
                    context.startActivity(intent);
                }
            }
        });
        // A reply_user_id above 0 marks the entry as a reply: author, connector and target are
        // shown and the content gets a leading space. Otherwise the connector and target are
        // hidden.
        if (bean.getReply_user_id() > 0) {
            showView(holder.reply_nickname, holder.huifu,
                    holder.nickname);
            holder.nickname.setText(nickname);
            holder.reply_nickname.setText(reply_nickname);
            holder.content.setText(" " + bean.getContent());
        } else {
            showView(holder.nickname);
            hideView(holder.huifu, holder.reply_nickname);
            holder.nickname.setText(nickname);
            holder.content.setText(bean.getContent());
        }
        // The title line appears only for a non-null, non-empty title.
        if (bean.getTitle() != null && !bean.getTitle().equals("")) {
            showView(holder.titel);
            holder.titel.setText(bean.getTitle());
        } else {
            hideView(holder.titel);
        }
        if (color == 1) {
            holder.nickname.setBackgroundColor(Color.WHITE);
            holder.reply_nickname.setBackgroundColor(Color.WHITE);
        }

        // Visibility is set in both branches, so a recycled row never keeps the previous row's
        // state.
        if (actiivtytype == 0) {
            holder.reply.setVisibility(View.GONE);
            holder.line.setVisibility(View.GONE);
        } else {
            holder.reply.setVisibility(View.VISIBLE);
            holder.line.setVisibility(View.VISIBLE);
        }

        // The server time is in seconds and the formatter needs milliseconds. Casting to long
        // before multiplying keeps, for example, 1500000000 * 1000 = 1500000000000 from
        // overflowing int.
        long data = (long) bean.getTime();
        data = data * 1000;
        holder.time.setText(DateUtil.formatGMTUnixTime(data,
                "yyyy.MM.dd HH:mm:ss"));
        // Without a token the action text is hidden and no handler is attached.
        if (!application.getToken().equals("")) {

            // The user's own entries get the delete action and every other entry gets reply; both
            // carry the discussion id in the tag.
            if (bean.getUser_id() == MyApplication.getApp().user.getUser_id()) {
                holder.reply.setText("删除");
                holder.reply.setTag(bean.getDiscussion_id());
                holder.reply.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Sends the delete request and removes the row at the bound position at
                        // once, without waiting for the server's answer.
                        int discussion_id = (Integer) v.getTag();
                        delete_discussion(discussion_id);
                        list.remove(position);
                        notifyDataSetChanged();

                    }
                });
            } else {
                holder.reply.setText("回复");
                holder.reply.setTag(bean.getDiscussion_id());
                holder.reply.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (view != null) {
                            view.setVisibility(View.INVISIBLE);
                        }

                        // Each tap creates a new dialog; its content comes from R.layout.dialog,
                        // which is set on the window below.
                        final Dialog replyDialog = new Dialog(context, R.style.CustomDialogStyle);

                        replyDialog.show();
                        replyDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                if (view != null) {
                                    view.setVisibility(View.VISIBLE);
                                }
                                // On dismiss the system UI is hidden again through the decor view.
                                // This cast requires the adapter's context to be an Activity.
                                View v = ((Activity) context).getWindow().getDecorView();
                                HideNavigationBar.hideSystemUI(v);
                            }
                        });
                        Window window = replyDialog.getWindow();
                        // A transparent window background, so only the laid-out box is visible.
                        window.setBackgroundDrawable(new ColorDrawable(0));
                        window.setContentView(R.layout.dialog);
                        final RelativeLayout dialog_rel = (RelativeLayout) window
                                .findViewById(R.id.dialog_rels);

                        RelativeLayout.LayoutParams buyrels = (RelativeLayout.LayoutParams) dialog_rel
                                .getLayoutParams();
                        // The box is sized from the screen width: for a width of 1080, the width
                        // becomes 1026 and the height 589.
                        buyrels.width = (int) (0.95 * BaseActivity.screenWidth);
                        buyrels.height = (int) (0.5453703703703704 * BaseActivity.screenWidth);
                        dialog_rel.setLayoutParams(buyrels);

                        ImageView close_img = (ImageView) window
                                .findViewById(R.id.close_img);

                        RoundImageView head_portrait = (RoundImageView) window
                                .findViewById(R.id.head_portrait);
                        // Reuses the row's already rendered avatar bitmap through its drawing
                        // cache instead of loading the image again.
                        holder.nick_portrait.setDrawingCacheEnabled(true);
                        head_portrait.setImageBitmap(holder.nick_portrait.getDrawingCache());
                        final TextView pepole_text = (TextView) window
                                .findViewById(R.id.pepole_text);
                        // Copies the row's displayed name, which can be the self label. The new
                        // entry later stores this text as its reply nickname.
                        pepole_text.setText(holder.nickname.getText().toString());
                        // user id of the row being replied to, taken while the dialog opens
                        final int replyUserId = (Integer) holder.nick_portrait.getTag();
                        reply_content = (EditText) window
                                .findViewById(R.id.reply_content);
                        final ImageButton sure_send = (ImageButton) window.findViewById(R.id.sure_send);
                        reply_content.addTextChangedListener(new TextWatcher() {
                            @Override
                            public void onTextChanged(CharSequence s, int start, int before, int count) {
                            }

                            @Override
                            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                            }

                            @Override
                            public void afterTextChanged(Editable editable) {
                                editStart = reply_content.getSelectionStart();
                                editEnd = reply_content.getSelectionEnd();
                                byte[] getcontent = Content.getbyte(editable.toString());

                                // limit the reply to 160 bytes by dropping the last typed character
                                if (getcontent.length > 160) {
                                    // Removes from one character before the cursor to the
                                    // selection end. setText fires this watcher again, so deletion
                                    // repeats until the byte count fits, and setSelection puts the
                                    // caret back.
                                    editable.delete(editStart - 1, editEnd);
                                    int tempSelection = editStart;
                                    reply_content.setText(editable);
                                    reply_content.setSelection(tempSelection);
                                }
                            }
                        });
                        close_img.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Closes the soft keyboard before dismissing, using the edit
                                // field's window token.
                                InputMethodManager imm = (InputMethodManager) context
                                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                                imm.hideSoftInputFromWindow(reply_content
                                        .getWindowToken(), 0);
                                replyDialog.dismiss();
                            }
                        });
                        sure_send.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {

                                InputMethodManager imm = (InputMethodManager) context
                                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                                imm.hideSoftInputFromWindow(reply_content
                                        .getWindowToken(), 0);

                                // The reply target is sent as the discussion id stored on the
                                // row's action tag, and the typed text is sent as the content.
                                AjaxParams params = new AjaxParams();
                                params.put("token", application.getToken());
                                params.put("question_id", quesId + "");
                                params.put("reply_discussion_id", holder.reply.getTag() + "");
                                params.put("content", reply_content.getText().toString());


                                if (checkNet(context)) {
                                    http().post(Content.DISCUSS, params,
                                            new AjaxCallBack<Object>() {
                                                @Override
                                                public void onSuccess(Object t) {
                                                    super.onSuccess(t);
                                                    byte[] discuss = (byte[]) t;
                                                    MessagePack psPack = new MessagePack();

                                                    try {
                                                        MapValue quesResultValue = (MapValue) psPack.read(discuss);
                                                        discussBean = new DiscussBean(quesResultValue);
                                                        discussBean.praePack();
                                                        DiscussionsBean newbean = new DiscussionsBean();
                                                        newbean.setContent(reply_content.getText().toString());
                                                        newbean.setTime(discussBean.getTime());
                                                        newbean.setUser_id(MyApplication.getApp().user.getUser_id());
                                                        newbean.setAvatar(MyApplication.getApp().user.getAvatar());
                                                        newbean.setAvatar_status(MyApplication.getApp().user.getAvatar_status());
                                                        newbean.setDiscussion_id(discussBean.getDiscussion_id());
                                                        newbean.setReply_nickname(pepole_text.getText().toString());
                                                        newbean.setReply_user_id(replyUserId);
                                                        newbean.setTitle(MyApplication.getApp().user.getTitle());
                                                        list.add(0, newbean);
                                                        notifyDataSetChanged();
                                                        replyDialog.dismiss();
                                                    } catch (IOException e) {
                                                        e.printStackTrace();
                                                    } catch (Exception e) {
                                                        e.printStackTrace();
                                                    }
                                                }

                                                @Override
                                                public void onFailure(Object response, int errorNo, String strMsg) {
                                                    // 502 and the token-not-found code each open
                                                    // TopDialog with their own type and message. Every
                                                    // failure dismisses the dialog.
                                                    if(errorNo==502) {
                                                        budStart(context, TopDialog.class, 0, "系统错误。");
                                                    }else if(errorNo==Constants.STATUS_CODE_TOKEN_NOT_FOUND){
                                                        budStart(context, TopDialog.class, 1, "您的账户在其他设备登录。");
                                                    }
                                                    replyDialog.dismiss();
                                                }
                                            });
                                } else {
                                    budStart(context, TopDialog.class, 0, "连接网络异常。");
                                }

                            }
                        });
                    }
                });
            }
        } else {
            hideView(holder.reply);
        }
        return convertView;
    }

    /**
     * Returns true when an active network is reported available, and false when there is none or
     * it is not available.
     */
    public static boolean checkNet(Context context) {
        boolean b = true;
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = connectivity.getActiveNetworkInfo();
        if (info != null && info.isAvailable()) {
            boolean isWiFi = false;
            if (isWiFi) {
                connectivity.getNetworkInfo(ConnectivityManager.TYPE_WIFI).isConnectedOrConnecting();
            }
        } else {
            b = false;
        }

        return b;
    }

    /**
     * Creates a new client on each call, with headers naming the client platform, the API version
     * and a MessagePack body.
     */
    public FinalHttp http() {
        FinalHttp fh = new FinalHttp();
        fh.addHeader("x-client-identifier", "Android");
        fh.addHeader("request-api-ver", Constants.request_api);
        fh.addHeader("Content-Type", "application/x-msgpack");
        return fh;

    }

    /**
     * The success result is ignored, because the caller has already removed the row. Failures show
     * the token-not-found or 502 message, and a missing network shows the connection message.
     */
    public void delete_discussion(int discussion_id) {
        AjaxParams params = new AjaxParams();
        params.put("token", application.getToken());
        params.put("discussion_id", discussion_id + "");
        if (checkNet(context)) {
            http().post(Content.DELETEDISCUSSION, params,
                    new AjaxCallBack<Object>() {
                        @Override
                        public void onSuccess(Object t) {
                            super.onSuccess(t);
                        }

                        @Override
                        public void onFailure(Object t, int errorNo, String strMsg) {
                            super.onFailure(t, errorNo, strMsg);
                            if(errorNo==Constants.STATUS_CODE_TOKEN_NOT_FOUND){
                                budStart(context, TopDialog.class, 1, "您的账户在其他设备登录。");
                            }else if(errorNo==502){
                                budStart(context, TopDialog.class, 0, "系统错误。");
                            }
                        }
                    });
        } else {
            budStart(context, TopDialog.class, 0, "连接网络异常。");
        }
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids shift whenever rows are inserted or removed.
        return position;
    }

    /**
     * 显示view
     */
    public void showView(View... views) {
        // Null entries are skipped, so callers may pass views a layout lacks.
        for (int i = 0; i < views.length; i++) {
            View view = views[i];
            if (view != null) {
                view.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 隐藏view
     */
    public void hideView(View... views) {
        // GONE rather than INVISIBLE, so hidden views also give up their space in the layout.
        for (int i = 0; i < views.length; i++) {
            View view = views[i];
            if (view != null) {
                view.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 跳转
     *
     * @param context
     * @param activity
     */
    public void budStart(Context context, Class<?> activity, int type, String text) {
        // Passes type and text as extras to the started screen. The transition call casts the
        // context, so it must be an Activity.
        Intent intent = new Intent(context, activity);
        intent.putExtra("type", type);
        intent.putExtra("text", text);
        context.startActivity(intent);
        ((Activity) context).overridePendingTransition(
                R.anim.in_from_top,
                R.anim.out_to_top);
    }
}
