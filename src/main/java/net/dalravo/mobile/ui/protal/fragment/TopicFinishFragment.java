/*
 * Pull-to-refresh list of topics backed by a TopicInfoBaseAdapter that is built in
 * onActivityCreated from this fragment's edit flag and TopicListInfo. For that reason,
 * setTopicListInfo and setEnableEdit take effect only if called before then. onStart and onStop
 * bracket the shared SensorHandler, and setData and addData forward to the adapter.
 */
package net.dalravo.mobile.ui.protal.fragment;

import android.os.Bundle;

import com.googlecode.androidannotations.annotations.EFragment;

import java.util.ArrayList;

import net.bhyf.garden.R;
import net.dalravo.mobile.SensorHandler;
import net.dalravo.mobile.model.TopicInfo;
import net.dalravo.mobile.model.TopicListInfo;
import net.dalravo.mobile.ui.protal.adapter.TopicInfoBaseAdapter;

@EFragment(R.layout.view_pulltorefresh)
public class TopicFinishFragment extends BasePullToRefreshFragment {
	
	private final String TAG="TopicFinishFragment";
	TopicInfoBaseAdapter adapter;
	private TopicListInfo info;
	private boolean isEnableEdit=true;
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		adapter=new TopicInfoBaseAdapter(getActivity());
		adapter.setEnableEdit(isEnableEdit);
		adapter.setTopicListInfo(info);
		// The adapter is handed over before super.onActivityCreated runs; the list styling is
		// applied only after that call returns.
		setAdapter(adapter);    
		super.onActivityCreated(savedInstanceState);
		topicListView.setPadding(5, 5, 5, 5);
		topicListView.setBackgroundResource(R.color.color_contact_garden_name);
		topicListView.setDividerHeight(5);
	}
	
	@Override
	public void onStart() {
		super.onStart();
		SensorHandler.getInstance(getActivity()).onStart();
	}
	
	@Override
	public void onStop() {
		// adapter is still null if the fragment stops before onActivityCreated has run.
		if(adapter!=null)adapter.onStop();
		SensorHandler.getInstance(getActivity()).onStop();
		super.onStop();
	}
	
	public void setTopicListInfo(TopicListInfo info){
		this.info=info;
	}
	
	public void setEnableEdit(boolean isEnable){
		this.isEnableEdit=isEnable;
	}

	/**
	 * Valid only after onActivityCreated has created adapter; the result is whatever the adapter
	 * returns.
	 */
	public boolean setData(ArrayList<TopicInfo> infos) {
		return adapter.setInfos(infos);
	}

	public boolean addData(ArrayList<TopicInfo> infos) {
		return adapter.addInfos(infos);
	}

}
