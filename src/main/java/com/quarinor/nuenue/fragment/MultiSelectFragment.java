package com.quarinor.nuenue.fragment;

import android.app.Fragment;
import android.os.Bundle;

import com.quarinor.nuenue.AnswerBaseActivity;

import com.quarinor.nuenue.answer.MultiSelectActivity;

/**
 * Type 102 of AnswerBaseActivity: opens answer/MultiSelectActivity with the host's question and
 * closes the host.
 */
public class MultiSelectFragment extends Fragment {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MaskQuestionFragment.openAnswer((AnswerBaseActivity) getActivity(), MultiSelectActivity.class);
	}
}
