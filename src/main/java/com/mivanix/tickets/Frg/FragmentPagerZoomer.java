package com.mivanix.tickets.Frg;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mivanix.tickets.R;
import com.mivanix.tickets.View.TouchView.HamiTouchImageView;
import com.mivanix.tickets.cachepic.ImageLoader_no_anim;

@SuppressLint("ValidFragment")
public class FragmentPagerZoomer extends Fragment {
	private Context context;
	private ImageLoader_no_anim imageLoader;
	private static final String ARG_SECTION_ICON = "section-icon";

	public FragmentPagerZoomer() {
	}

	@SuppressLint("ValidFragment")
	public FragmentPagerZoomer(Context context) {
		this.context = context;
		this.imageLoader = new ImageLoader_no_anim(context);

	}

	public FragmentPagerZoomer newInstance(String icon) {
		FragmentPagerZoomer fragment = new FragmentPagerZoomer(this.context);
		Bundle args = new Bundle();
		args.putString(ARG_SECTION_ICON, icon);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_main_zoom,
				container, false);
		final HamiTouchImageView image = (HamiTouchImageView) rootView
				.findViewById(R.id.imageView_zoomable);

		image.setImageBitmap(null);
		// A page that the framework re-created has no loader yet.
		if (imageLoader == null)
			imageLoader = new ImageLoader_no_anim(getActivity());
		imageLoader.DisplayImageNoAnim(getArguments().getString(
				ARG_SECTION_ICON), image);
		return rootView;
	}
}
