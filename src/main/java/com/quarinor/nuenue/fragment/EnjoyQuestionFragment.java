/*
 * Shows one shared question from the GetQuestionBean handed to the constructor, with its picture
 * or a placeholder, the question text and four counters. onActivityCreated calls findID,
 * Initialize and do_operation in that order. Views must be found before they are sized and given
 * listeners, and the bitmap loader created in Initialize is used by do_operation. The skull and
 * flower buttons post a gift request through Present and add one to the shown count on success.
 * The comment button opens CommentsActivity, and the next button restarts AnswerBaseActivity with
 * the same betGold and letter while remain_times is positive.
 */
package com.quarinor.nuenue.fragment;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.quarinor.nuenue.AnswerBaseActivity;
import com.quarinor.nuenue.CommentsActivity;
import com.quarinor.nuenue.R;
import com.quarinor.nuenue.TopDialog;
import com.quarinor.nuenue.bean.GetQuestionBean;
import com.quarinor.nuenue.unti.BaseBitmapLoader;
import com.quarinor.nuenue.unti.Constants;
import com.quarinor.nuenue.unti.Content;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

/**
 * 分享出的题
 */
@SuppressLint({"NewApi", "ValidFragment"})
public class EnjoyQuestionFragment extends AnswerBaseFragment implements View.OnClickListener {

    private ImageView enjoy_pic;

    private TextView enjoy_topquestions;
    private TextView enjoy_bottomquestions;
    private TextView enjoy_share_number;
    private TextView enjoy_flowers_number;
    private TextView enjoy_comm_number;
    private TextView enjoy_ku_head_number;

    private ImageButton enjoy_next;
    private ImageButton enjoy_share;
    private ImageButton enjoy_ku_head;
    private ImageButton enjoy_flowers;
    private ImageButton enjoy_comm;

    private BaseBitmapLoader loader;
    // Scratch value holding the count parsed from a text view in Present.
    private int number;
    private int betGold;
    private String letter;
    private GetQuestionBean getQuestionBean;
    // Only compared with zero in onClick; nothing here changes it.
    private int remain_times;


    /**
     * 获取过来的变量  字母 ,去答题的金币数,后台过来的本题数据,剩余次数
     */
    public EnjoyQuestionFragment(String letter, int betGold, GetQuestionBean getQuestionBean, int remain_times) {
        this.letter = letter;
        this.betGold = betGold;
        this.getQuestionBean = getQuestionBean;
        this.remain_times = remain_times;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.enjoy_question, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        findID();
        Initialize();
        do_operation();
    }

    /**
     * 获取控件
     */
    public void findID() {
        enjoy_pic = (ImageView) getView().findViewById(R.id.enjoy_pic);
        enjoy_topquestions = (TextView) getView().findViewById(R.id.enjoy_topquestions);
        enjoy_bottomquestions = (TextView) getView().findViewById(R.id.enjoy_bottomquestions);
        enjoy_share_number = (TextView) getView().findViewById(R.id.enjoy_share_number);
        enjoy_flowers_number = (TextView) getView().findViewById(R.id.enjoy_flowers_number);
        enjoy_comm_number = (TextView) getView().findViewById(R.id.enjoy_comm_number);
        enjoy_ku_head_number = (TextView) getView().findViewById(R.id.enjoy_ku_head_number);
        enjoy_next = (ImageButton) getView().findViewById(R.id.enjoy_next);
        enjoy_share = (ImageButton) getView().findViewById(R.id.enjoy_share);
        enjoy_ku_head = (ImageButton) getView().findViewById(R.id.enjoy_ku_head);
        enjoy_flowers = (ImageButton) getView().findViewById(R.id.enjoy_flowers);
        enjoy_comm = (ImageButton) getView().findViewById(R.id.enjoy_comm);
    }

    /**
     * 设置监听和控件位置
     */
    public void Initialize() {
        // The picture's height is set to the screen width in pixels.
        setViewHight(enjoy_pic, screenWidth);
        // Margins designed for a 1080-pixel-wide screen; on a 720-pixel-wide screen they become
        // 34, 176 and 34.
        setViewMargin(enjoy_topquestions, getRealPx(51), getRealPx(264), getRealPx(51), 0);
        setTextType(enjoy_topquestions, enjoy_bottomquestions, enjoy_share_number,
                enjoy_flowers_number, enjoy_comm_number, enjoy_ku_head_number);
        // Must be created before do_operation runs, since that method loads the picture through
        // it.
        loader = new BaseBitmapLoader();
        enjoy_next.setOnClickListener(this);
        enjoy_share.setOnClickListener(this);
        enjoy_ku_head.setOnClickListener(this);
        enjoy_flowers.setOnClickListener(this);
        enjoy_comm.setOnClickListener(this);
    }

    /**
     * 进去该页面赋值操作
     */
    public void do_operation() {
        // With an image name, the question goes in the bottom text view. With a null or empty
        // name, a placeholder background is used and the question goes in the top text view.
        if (getQuestionBean.getImage1() != null && !getQuestionBean.getImage1().equals("")) {

            Bitmap bitmap = loader.loadBitmap(enjoy_pic, Content.PICURLBASE + getQuestionBean.getImage1(), new BaseBitmapLoader.ImageCallBack() {
                @Override
                public void imageLoad(ImageView imageView, Bitmap bitmap) {
                    imageView.setImageBitmap(bitmap);
                }
            });
            // A bitmap returned directly is shown at once; the callback also sets an image when
            // the loader delivers one.
            if (bitmap != null) {
                enjoy_pic.setImageBitmap(bitmap);
            }
            enjoy_bottomquestions.setText(getQuestionBean.getQuestion());
        } else {
            enjoy_pic.setBackgroundResource(R.drawable.top_img);
            enjoy_topquestions.setText(getQuestionBean.getQuestion());
        }
        // A zero share count hides the label rather than showing 0.
        if (getQuestionBean.getShared_count() == 0) {
            enjoy_share_number.setVisibility(View.INVISIBLE);
        } else {
            enjoy_share_number.setText(getQuestionBean.getShared_count() + "");
        }

        // At zero the text is still set to "0" before hiding, because Present later parses this
        // text, adds one and makes the label visible.
        if (getQuestionBean.getFlower_countl() == 0) {
            enjoy_flowers_number.setText(getQuestionBean.getFlower_countl() + "");
            enjoy_flowers_number.setVisibility(View.INVISIBLE);
        } else {
            enjoy_flowers_number.setText(getQuestionBean.getFlower_countl() + "");
        }

        // Comment and skull counts are shown even at zero; the skull text is later parsed by
        // Present.
        if (getQuestionBean.getDiscussion_count() == 0) {
            enjoy_comm_number.setText(getQuestionBean.getDiscussion_count() + "");
        } else {
            enjoy_comm_number.setText(getQuestionBean.getDiscussion_count() + "");
        }

        if (getQuestionBean.getSkull_count() == 0) {
            enjoy_ku_head_number.setText(getQuestionBean.getSkull_count() + "");
        } else {
            enjoy_ku_head_number.setText(getQuestionBean.getSkull_count() + "");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.enjoy_ku_head:
                // The first argument is sent as property_id. The second picks which button and
                // counter the success callback updates.
                Present(30001, 1);
                break;
            case R.id.enjoy_flowers:
                Present(30003, 2);
                break;
            case R.id.enjoy_comm:
                // An empty token shows a TopDialog with type 1 instead of opening the comments
                // screen.
                if (!application.getToken().equals("")) {
                    Bundle bundle = new Bundle();
                    // The question id is passed as a string extra named "questionId".
                    bundle.putString("questionId", getQuestionBean.getQuestion_id() + "");
                    startActivity(CommentsActivity.class, bundle);

                } else {
                    budStart(getActivity(), TopDialog.class, 1, "请登录后评论。");
                }
                break;
            case R.id.enjoy_next:
                // The host activity is finished after launching, so the next question replaces it.
                // When no tries remain, the dialog type is 0 with a non-empty token and 1 without
                // one.
                if (remain_times > 0) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("betGold", betGold);
                    bundle.putString("letter", letter);
                    startActivity(AnswerBaseActivity.class, bundle);
                    getActivity().finish();
                } else {
                    if (!application.getToken().equals("")) {
                        budStart(getActivity(), TopDialog.class, 0, "获得分享的次数用完\n请在商城购买更多分享。");
                    } else {
                        budStart(getActivity(), TopDialog.class, 1, "获得分享的次数用完\n请在商城购买更多分享。");
                    }
                }
                break;
        }
    }

    /**
     * 赠送道具（骷髅头或鲜花）
     *
     * @param property_id
     * @param type
     */
    public void Present(final int property_id, final int type) {
        // All three values are sent as strings. The request is posted only when checkNet reports a
        // network; otherwise a type 0 TopDialog is shown.
        AjaxParams params = new AjaxParams();
        params.put("token", application.getToken());
        params.put("question_id", getQuestionBean.getQuestion_id() + "");
        params.put("property_id", property_id + "");
        if (checkNet(getActivity())) {
            http().post(Content.PRESENT, params, new AjaxCallBack<Object>() {

                @Override
                public void onSuccess(Object t) {
                    super.onSuccess(t);
                    if (type == 1) {
                        enjoy_ku_head.setImageResource(R.drawable.sure_kuhead);
                        // The new count comes from the displayed text, not from the bean: for
                        // example "4" becomes "5".
                        number = Integer.valueOf(enjoy_ku_head_number.getText()
                                .toString());
                        number++;
                        enjoy_ku_head_number.setText(Integer.toString(number));
                    } else if (type == 2) {
                        enjoy_flowers.setImageResource(R.drawable.sure_flower);
                        number = Integer.valueOf(enjoy_flowers_number.getText()
                                .toString());
                        number++;
                        enjoy_flowers_number.setText(Integer.toString(number));
                        // Needed because do_operation hides the flower count when it starts at
                        // zero.
                        enjoy_flowers_number.setVisibility(View.VISIBLE);

                    }
                }

                @Override
                public void onFailure(Object t, int errorNo, String strMsg) {
                    // The token-not-found status leads to a type 1 dialog and 605 leads to a type
                    // 0 dialog; other error codes show nothing.
                    if (errorNo == Constants.STATUS_CODE_TOKEN_NOT_FOUND) {
                        budStart(getActivity(), TopDialog.class, 1, "您的账户在其他设备登录。");
                    } else if (errorNo == 605) {
                        budStart(getActivity(), TopDialog.class, 0, "道具不足，请到虐虐商城购买。");
                    }

                }
            });
        } else {
            budStart(getActivity(), TopDialog.class, 0, "连接网络异常。");
        }

    }

}
