package com.quarinor.nuenue.fragment;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;

import com.quarinor.nuenue.AnswerBaseActivity;
import com.quarinor.nuenue.answer.MaskQuestionActivity;
import com.quarinor.nuenue.app.MyApplication;
import com.quarinor.nuenue.bean.GetQuestionBean;

import java.util.ArrayList;
import java.util.Collections;

import org.msgpack.type.ArrayValue;

/**
 * Types 203-205 of AnswerBaseActivity. The mask question screen stands in full as
 * answer/MaskQuestionActivity, so this fragment opens it with the question the host has loaded
 * and closes the host.
 */
public class MaskQuestionFragment extends Fragment {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		openAnswer((AnswerBaseActivity) getActivity(), MaskQuestionActivity.class);
	}

	/**
	 * Starts the answer/ screen with the extras it reads (as BaseActivity.getquestions builds
	 * them) from the host's intent and loaded question, then finishes the host.
	 */
	static void openAnswer(AnswerBaseActivity host, Class<?> cls) {
		Bundle in = host.getIntent().getExtras();
		GetQuestionBean bean = host.getQuestionBean;
		ArrayValue items = host.answer_items;
		ArrayList<String> answers = new ArrayList<String>();
		if (items != null) {
			for (int i = 0; i < items.size(); i++) {
				answers.add(items.get(i).asRawValue().getString());
			}
		}
		// 前 correct_count 个是正确答案，第一个是单选的答案
		ArrayList<String> multiselectlist = new ArrayList<String>();
		for (int i = 0; bean != null && i < bean.getCorrect_count() && i < answers.size(); i++) {
			multiselectlist.add(answers.get(i));
		}
		String truesanswer = answers.size() > 0 ? answers.get(0) : "";
		ArrayList<String> list = new ArrayList<String>(answers);
		Collections.shuffle(list);

		Bundle bundle = new Bundle();
		bundle.putInt("betGold", in != null ? in.getInt("betGold") : 0);
		bundle.putString("letter", in != null ? in.getString("letter") : "");
		bundle.putInt("remain_times", host.remain_times);
		bundle.putSerializable("getQuestionBean", bean);
		bundle.putStringArrayList("list", list);
		bundle.putString("truesanswer", truesanswer);
		bundle.putStringArrayList("multiselectlist", multiselectlist);
		bundle.putString("takeanswer", "ordinary");
		bundle.putString("achievement_id", "");
		Intent intent = new Intent(host, cls);
		intent.putExtras(bundle);
		host.startActivity(intent);
		MyApplication.app.finishActivity(host);
	}
}
