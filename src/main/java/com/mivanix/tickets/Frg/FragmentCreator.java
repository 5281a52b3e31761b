package com.mivanix.tickets.Frg;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.mivanix.tickets.Act.Act_Pgallery;
import com.mivanix.tickets.R;
import com.mivanix.tickets.cachepic.ImageLoader_Gallery;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("ValidFragment")
public class FragmentCreator extends Fragment {
	public static String Slider_Url = "url";
	public static String Slider_Flag_Show = "flag_show";
	public static String Slider_Res = "res";
	public static String Slider_Title = "title";
	public static String Slider_Imgs = "imgs";

	public static FragmentCreator newInstance(String Url, List<String> lst_img,
			int res, int show, String Atitle) {

		FragmentCreator fragment = new FragmentCreator();
		Bundle args = new Bundle();
		args.putString(Slider_Url, Url);
		args.putInt(Slider_Flag_Show, show);
		args.putInt(Slider_Res, res);
		args.putString(Slider_Title, Atitle);
		args.putStringArrayList(Slider_Imgs, (ArrayList<String>) lst_img);
		fragment.setArguments(args);

		return fragment;

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(getArguments().getInt(Slider_Res),
				container, false);

		final ImageView image = (ImageView) rootView
				.findViewById(R.id.iv_icon);
		image.setImageBitmap(null);
		ImageLoader_Gallery loder = new ImageLoader_Gallery(rootView
				.getContext());
		loder.FlagAnim = false;
		loder.DisplayImage(getArguments().getString(Slider_Url), image,
				getArguments().getInt(Slider_Flag_Show));

		image.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String url_image = (String) v.getTag();
				Intent i = new Intent(v.getContext(), Act_Pgallery.class);
				i.putStringArrayListExtra("images",
						getArguments().getStringArrayList(Slider_Imgs));
				i.putExtra("title", getArguments().getString(Slider_Title));
				startActivity(i);
			}
		});

		return rootView;
	}

}
