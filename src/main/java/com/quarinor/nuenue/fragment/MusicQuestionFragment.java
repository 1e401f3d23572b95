package com.quarinor.nuenue.fragment;

import android.app.Fragment;
import android.os.Bundle;

import com.quarinor.nuenue.AnswerBaseActivity;

import com.quarinor.nuenue.answer.MusicQuestionActivity;

/**
 * Type 301 of AnswerBaseActivity: opens answer/MusicQuestionActivity with the host's question and
 * closes the host.
 */
public class MusicQuestionFragment extends Fragment {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MaskQuestionFragment.openAnswer((AnswerBaseActivity) getActivity(), MusicQuestionActivity.class);
	}
}
