package com.mivanix.tickets.Frg;

import android.annotation.SuppressLint;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.mivanix.tickets.Adp.Adp_dropdown;
import com.mivanix.tickets.Lestiner.RecyclerItemClickListener;
import com.mivanix.tickets.Pref.Pref;
import com.mivanix.tickets.R;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("ValidFragment")
public class Dlg_Fragment_RadioButton extends DialogFragment {

	RecyclerView recy;
	public Adp_dropdown Adp;
	List<String> lststr = new ArrayList<>();
	List<String> lstselected = new ArrayList<>();
	Typeface TF;
	Typeface IconFont;
	Pref pref;
	String title, str_ok, str_cancle;
	TextView txt_title, txt_ok, txt_cancle;

	public Dlg_Fragment_RadioButton() {
	}

	public Dlg_Fragment_RadioButton(String Atitle, String Astr_ok,
			String Astr_canecl, List<String> list, ondo alestiner,
			String Aselected) {
		title = Atitle;
		str_ok = Astr_ok;
		str_cancle = Astr_canecl;
		ondo = alestiner;
		lststr = list;
		lstselected = new ArrayList<>();
		lstselected.add(Aselected);

	}

	/**
	 * Re-created by the framework (rotation, process restore), the dialog has lost its choices and
	 * its listener, so it closes itself.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (ondo == null)
			dismiss();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View rootView = inflater.inflate(R.layout.frg_dropdown, container,
				false);
		getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		pref = new Pref(getContext());
		TF = Pref.GetFontApp(getActivity());
		IconFont = Typeface.createFromAsset(getActivity().getAssets(),
				"font/fontawesome-webfont.ttf");

		recy = (RecyclerView) rootView.findViewById(R.id.frg_dropdown_recy);
		LinearLayoutManager LnManager = new LinearLayoutManager(getContext(),
				LinearLayoutManager.VERTICAL, false);
		recy.setLayoutManager(LnManager);
		Adp = new Adp_dropdown(getContext(), R.layout.cell_dropdown, lststr,
				"radio");
		Adp.Selected = lstselected;
		recy.setAdapter(Adp);
		recy.addOnItemTouchListener(new RecyclerItemClickListener(getContext(),
				new RecyclerItemClickListener.OnItemClickListener() {
					@Override
					public void onItemClick(View view, int position) {

						Adp.Selected.removeAll(Adp.Selected);
						Adp.Selected.add(lststr.get(position));
						Adp.notifyDataSetChanged();

					}
				}));

		txt_title = (TextView) rootView.findViewById(R.id.frg_dropdown_title);
		txt_title.setTypeface(TF);
		txt_title.setText(title);

		txt_ok = (TextView) rootView
				.findViewById(R.id.frg_dropdown_txt_select);
		txt_ok.setTypeface(TF);
		txt_ok.setText(str_ok);

		txt_cancle = (TextView) rootView
				.findViewById(R.id.frg_dropdown_txt_cancle);
		txt_cancle.setTypeface(TF);
		txt_cancle.setText(str_cancle);

		txt_cancle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getDialog().cancel();
				ondo.Click_Cancle();
			}
		});
		txt_ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getDialog().cancel();
				if (Adp.Selected.size() > 0) {
					ondo.Click_Ok(Adp.Selected.get(0));
				} else {
					ondo.Click_Ok("");
				}

			}
		});

		return rootView;
	}

	@Override
	public void onStart() {
		super.onStart();
		if (getDialog() != null) {
			int MATCH_PARENT = ViewGroup.LayoutParams.MATCH_PARENT;
			int WRAP_CONTENT = ViewGroup.LayoutParams.WRAP_CONTENT;
			getDialog().getWindow().setLayout(MATCH_PARENT, WRAP_CONTENT);
		}
	}

	public ondo ondo;

	public interface ondo {
		void Click_Ok(String item);

		void Click_Cancle();
	}
}
