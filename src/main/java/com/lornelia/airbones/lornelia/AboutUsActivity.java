package com.lornelia.airbones.lornelia;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.lornelia.Adapters.AboutusAdapter;
import com.lornelia.Manager.AboutUsManager;
import com.lornelia.model.AboutUsModel;
import com.parse.ConfigCallback;
import com.parse.ParseConfig;
import com.parse.ParseException;

/**
 * About screen, shown by MainActivity.displayView(3): the AboutUsManager rows in an
 * AboutusAdapter. A row opens WebViewActivity with its index ("position"; 11 is the licences
 * list, 13 the follow-us list), its content URL ("url") and its title ("name").
 */
public class AboutUsActivity extends Fragment {

	private AboutUsManager aboutUsManager;
	private AboutusAdapter mAdapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_about_us, container, false);

		((MyApplication) getActivity().getApplication()).trackingEvent("Opened About View");

		aboutUsManager = new AboutUsManager(getActivity());
		mAdapter = new AboutusAdapter(getActivity());
		mAdapter.setData(aboutUsManager.aboutusList);

		ListView listView = (ListView) rootView.findViewById(R.id.list_view_aboutus);
		listView.setAdapter(mAdapter);
		listView.setOnItemClickListener(new AboutRowClickListener());

		// The first row shows androidInfoSpecialEventsCount of the current config: refresh it.
		ParseConfig.getInBackground(new ConfigCallback() {
			@Override
			public void done(ParseConfig config, ParseException e) {
				if (e == null && mAdapter != null) {
					mAdapter.notifyDataSetChanged();
				}
			}
		});

		return rootView;
	}

	private class AboutRowClickListener implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// The extra last row is the version; rows with an empty name are spacers.
			if (position >= aboutUsManager.aboutusList.size()) {
				return;
			}
			AboutUsModel row = aboutUsManager.aboutusList.get(position);
			if (row.name == null || row.name.length() == 0) {
				return;
			}
			Intent intent = new Intent(getActivity(), WebViewActivity.class);
			intent.putExtra("position", position);
			intent.putExtra("url", row.contentURL);
			intent.putExtra("name", row.name);
			startActivity(intent);
		}
	}
}
