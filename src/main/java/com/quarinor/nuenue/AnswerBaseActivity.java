/*
 * Fetches one question for the chosen letter and gold bet, then shows it in a fragment picked by
 * the question's type code. Initialize reads the intent extras and begins a fragment transaction.
 * getQuestion posts the request and decodes the MessagePack reply into getQuestionBean and
 * answer_items. setFragment then places the matching fragment and commits that same transaction.
 * The remaining-times count is lowered locally before the request and written back to the user or
 * visitor record only after a reply decodes.
 */
package com.quarinor.nuenue;

import android.annotation.SuppressLint;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.KeyEvent;

import com.quarinor.nuenue.app.MyApplication;
import com.quarinor.nuenue.bean.GetQuestionBean;
import com.quarinor.nuenue.fragment.BlanksQuestionFragment;
import com.quarinor.nuenue.fragment.EnjoyQuestionFragment;
import com.quarinor.nuenue.fragment.MaskQuestionFragment;
import com.quarinor.nuenue.fragment.MultiSelectFragment;
import com.quarinor.nuenue.fragment.MusicQuestionFragment;
import com.quarinor.nuenue.fragment.OrdinaryQuestionFragment;
import com.quarinor.nuenue.fragment.PickHoleQuestionFragment;
import com.quarinor.nuenue.fragment.PuzzleQuestionFragment;
import com.quarinor.nuenue.unti.Constants;
import com.quarinor.nuenue.unti.Content;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.msgpack.MessagePack;
import org.msgpack.type.ArrayValue;
import org.msgpack.type.MapValue;
import org.msgpack.type.ValueFactory;

public class AnswerBaseActivity extends BaseActivity {
	/**
	 * Built from the decoded reply; setFragment reads its type, and several fragments receive it
	 * when they are created.
	 */
	public GetQuestionBean getQuestionBean;
	private OrdinaryQuestionFragment ordinaryQuestionFragment;
	private PuzzleQuestionFragment puzzleQuestionFragment;
	private PickHoleQuestionFragment holeQuestionFragment;
	private BlanksQuestionFragment blanksQuestionFragment;
	private MusicQuestionFragment musicQuestionFragment;
	private MaskQuestionFragment maskQuestionFragment;
	private MultiSelectFragment multiSelectFragment;
	private EnjoyQuestionFragment enjoyQuestionFragment;
	private FragmentTransaction transaction;
	private FragmentManager answer_fm;
	/**
	 * Static, so it is shared by every instance of this activity; Initialize sets it before
	 * getQuestion reads the token from it.
	 */
	static  private  MyApplication application;

	private String letter;
	private int betGold;
	/**
	 * Holds one less than the stored count once the request is built, and is handed to the
	 * fragments as the count left after this question.
	 */
	public int remain_times;

	/**
	 * Set only when the reply's answer_items entry is an array; otherwise it keeps its earlier
	 * value, null at first.
	 */
	public ArrayValue answer_items;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Every create fetches and shows a new question, so the fragments of the old one are not restored.
		super.onCreate(null);
		setContentView(R.layout.answerbaseactiivty);

		Initialize();

	}

	@SuppressLint({ "NewApi", "CommitTransaction" })
	public void Initialize(){
		application=MyApplication.getApp();
		MyApplication.app.addActivity(this);
		answer_fm=getFragmentManager();
		// The transaction is begun here but committed only in setFragment after the reply arrives,
		// so it can carry one commit only; a second commit of the same transaction throws.
		transaction=answer_fm.beginTransaction();

		// Requires extras holding letter and betGold; without an extras Bundle the next line
		// throws a NullPointerException.
		Bundle bundle = this.getIntent().getExtras();

		letter=bundle.getString("letter");
		betGold=bundle.getInt("betGold");
		getQuestion(betGold,letter);




	}


	@SuppressLint("NewApi")
	public void setFragment() {
		// Type codes map to fragments: 101 ordinary, 102 multi-select, 103 blanks, 104 enjoy, 201
		// puzzle, 202 pick-hole, 203 to 205 one shared mask fragment, and 301 music; any other
		// code adds nothing, so the commit is empty.
		switch (getQuestionBean.getType()) {

			case 101:

				// Each fragment is created at most once per activity and receives the letter, the
				// bet, the question and the already lowered remain_times as they stand at that
				// moment.
				if(ordinaryQuestionFragment==null)
				{
					ordinaryQuestionFragment=new OrdinaryQuestionFragment(letter, betGold, getQuestionBean, answer_items, remain_times);
				}
				transaction.replace(R.id.answer_base_fragment, ordinaryQuestionFragment);
				break;
			case 102:

				if(multiSelectFragment==null)
				{
					multiSelectFragment=new MultiSelectFragment();
				}
				transaction.replace(R.id.answer_base_fragment, multiSelectFragment);
				break;
			case 103:

				if(blanksQuestionFragment==null)
				{
					blanksQuestionFragment=new BlanksQuestionFragment(letter, betGold, getQuestionBean, answer_items, remain_times);
				}
				transaction.replace(R.id.answer_base_fragment, blanksQuestionFragment);
				break;
			case 104:

				if(enjoyQuestionFragment==null)
				{
					enjoyQuestionFragment=new EnjoyQuestionFragment(letter, betGold, getQuestionBean, remain_times);
				}
				transaction.replace(R.id.answer_base_fragment, enjoyQuestionFragment);
				break;

			case 201:

				if(puzzleQuestionFragment==null)
				{
					puzzleQuestionFragment=new PuzzleQuestionFragment(letter, betGold, getQuestionBean, remain_times);
				}
				transaction.replace(R.id.answer_base_fragment, puzzleQuestionFragment);
				break;
			case 202:

				if(holeQuestionFragment==null)
				{
					holeQuestionFragment=new PickHoleQuestionFragment(letter, betGold, getQuestionBean, remain_times);
				}
				transaction.replace(R.id.answer_base_fragment, holeQuestionFragment);
				break;
			case 203:

				if(maskQuestionFragment==null)
				{
					maskQuestionFragment=new MaskQuestionFragment();
				}
				transaction.replace(R.id.answer_base_fragment, maskQuestionFragment);
				break;
			case 204:

				if(maskQuestionFragment==null)
				{
					maskQuestionFragment=new MaskQuestionFragment();
				}
				transaction.replace(R.id.answer_base_fragment, maskQuestionFragment);
				break;
			case 205:

				if(maskQuestionFragment==null)
				{
					maskQuestionFragment=new MaskQuestionFragment();
				}
				transaction.replace(R.id.answer_base_fragment, maskQuestionFragment);
				break;
			case 301:

				if(musicQuestionFragment==null)
				{
					musicQuestionFragment=new MusicQuestionFragment();
				}
				transaction.replace(R.id.answer_base_fragment, musicQuestionFragment);
				break;

			default:
				break;
		}
		transaction.commit();
	}
	public void getQuestion(int betGold,String letter) {
		AjaxParams params = new AjaxParams();
		// A non-empty token selects the logged-in user's record; otherwise the device uuid is sent
		// as the token and the visitor record supplies the count. Example: a stored count of 3
		// gives remain_times 2 for this question.
		if(!application.getToken().equals("")){
			params.put("token",application.getToken());
			remain_times=MyApplication.user.getRemain_times();
			remain_times--;
		}
		else{
			params.put("token", MyApplication.uuid);
			remain_times=MyApplication.visitBean.getRemain_times();
			remain_times--;
		}
		// The bet is sent as text, so 50 becomes "50".
		params.put("gold_bet", betGold+"");
		params.put("letter", letter);
		if (checkNet(this)) {
			http().post(Content.GETQUESTION, params, new AjaxCallBack<Object>() {

				@Override
				public void onSuccess(Object t) {
					super.onSuccess(t);
					byte[] questions = (byte[]) t;

					MessagePack psPack = new MessagePack();
					try {
						// A reply that is not a MessagePack map, or that GetQuestionBean cannot
						// read, lands in the catch below and shows the connection-error dialog,
						// leaving the stored count unchanged.
						MapValue value = (MapValue) psPack.read(questions);
						getQuestionBean = new GetQuestionBean(value);
						getQuestionBean.praePack();
						if (value.get(ValueFactory.createRawValue("answer_items")).isArrayValue()) {
							answer_items = (ArrayValue) value.get(ValueFactory.createRawValue("answer_items"));

						}
						// The lowered count is saved only here, after a reply decodes, so a failed
						// request leaves the stored count as it was.
						if(!application.getToken().equals("")){
							MyApplication.user.setRemain_times(remain_times);
						}
						else{
							MyApplication.visitBean.setRemain_times(remain_times);
						}
						// Runs after the bean and answer_items are set, because the fragments take
						// them as constructor arguments.
						setFragment();

					} catch (Exception e) {
						e.printStackTrace();
						budStart(AnswerBaseActivity.this,TopDialog.class, 0, "连接网络异常。");
					}
				}
				
				@Override
				public void onFailure(Object t, int errorNo, String strMsg) {
					super.onFailure(t, errorNo, strMsg);

					// Each handled status code (502, the token-not-found constant, 601, 602, 603)
					// shows one dialog message; any other failure code shows nothing.
					if (errorNo == 502) {
						budStart(AnswerBaseActivity.this,TopDialog.class, 0,
								"字母选择错误。");
					}
					else if (errorNo == Constants.STATUS_CODE_TOKEN_NOT_FOUND){
						budStart(AnswerBaseActivity.this,TopDialog.class, 1,
								"您的账户在其他设备登录。");
					}
					else if (errorNo == 601){
						// Code 601 shows the same text in both cases but passes 0 for a logged-in
						// user and 1 for a visitor.
						if(!application.getToken().equals("")){

							budStart(AnswerBaseActivity.this, TopDialog.class, 0,
									"获得分享的次数用完\n请在商城购买更多分享。");
						}
						else {

							budStart(AnswerBaseActivity.this, TopDialog.class, 1,
									"获得分享的次数用完\n请在商城购买更多分享。");
						}
					}
					else if (errorNo == 602){
						budStart(AnswerBaseActivity.this,TopDialog.class, 0,
								"虐币不足。");
					}
					else if (errorNo == 603){
						budStart(AnswerBaseActivity.this,TopDialog.class, 0,
								"下注超限。");
					}
				}
			});
		} else {
			// Without a network no request is sent, and remain_times keeps its lowered value only
			// in this activity.
			budStart(AnswerBaseActivity.this,TopDialog.class, 0, "连接网络异常。");
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// A first back press returns false without calling super, so the activity's default back
		// handling does not run; only repeats of a held key reach super.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}
}
