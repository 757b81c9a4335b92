/*
 * Fills an expandable list with FAQ entries built from the parallel questions and answers string
 * arrays. Each question becomes a group title with its answer as the group's only child.
 */
package com.evbetia.eavtoprokat.fragments;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import com.evbetia.eavtoprokat.R;
import com.evbetia.eavtoprokat.utils.MyCustomAdapter;
import com.evbetia.eavtoprokat.utils.Parent;

import java.util.ArrayList;

public class FAQFragment extends FragmentBase {

	ExpandableListView exp;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View mainView = inflater.inflate(R.layout.fragment_faq, container, false);
		SetupListView(mainView);

		return mainView;
	}

	private void SetupListView(View view) {
		exp = (ExpandableListView) view.findViewById(R.id.expandableListView1);

		// Создание списка с группами
		ArrayList<Parent> arrayParents = new ArrayList<Parent>();

		ArrayList<String> arrayChildren = new ArrayList<String>();

		Log.d("FAQ", "Entering FAQ");
		String[] questions = getResources().getStringArray(R.array.questions);
		String[] answers = getResources().getStringArray(R.array.answers);
		// The loop is bounded by questions, so answers needs at least as many entries, or the
		// lookup throws ArrayIndexOutOfBoundsException.
		for (int i = 0; i < questions.length; i++) {
			Parent p = new Parent();

			p.setTitle(questions[i]);
			// Создание списка элементов для текущей группы
			arrayChildren = new ArrayList<String>();
			arrayChildren.add(answers[i]);
			p.setArrayChildren(arrayChildren);

			arrayParents.add(p);

		}


		exp.setAdapter(new MyCustomAdapter(getActivity(), arrayParents));
	}
}
