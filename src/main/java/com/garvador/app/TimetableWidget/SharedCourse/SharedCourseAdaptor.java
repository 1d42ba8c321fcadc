/*
 * Feeds the shared-timetable list: each SharedCourseData row is drawn into a row view showing user
 * name, study field, update time and like and download counts. SharedCourseActivity passes a new
 * row list through setDatas, which redraws the list.
 */
package com.garvador.app.TimetableWidget.SharedCourse;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

public class SharedCourseAdaptor extends BaseAdapter{

	/**
	 * Starts empty so getCount returns 0 before the first setDatas.
	 */
	private ArrayList<SharedCourseData> sharedCourseDatas=new ArrayList<SharedCourseAdaptor.SharedCourseData>();
	private Context context;
	/**
	 * Display-ready values; updateTime is already formatted text.
	 */
	public static class SharedCourseData
	{
		public String userStudyFiled;
		public String userName;
		public String updateTime;
		public long user_like;
		public long user_download;
	}
	public SharedCourseAdaptor(Context context)
	{
		this.context=context;
	}
	@Override
	public int getCount() {
		return sharedCourseDatas.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the row id.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Recycled row views are reused; only a missing one is inflated.
		if(convertView==null)
		{
			convertView=View.inflate(context,R.layout.layout_sharedcourse_user, null);
		}
		
		TextView mainInfo=(TextView)convertView.findViewById(R.id.textView_main_info);
		TextView mainInfo2=(TextView)convertView.findViewById(R.id.textView_main_info2);
		TextView secondInfo=(TextView)convertView.findViewById(R.id.textView_second_info);
		TextView icon_like=(TextView) convertView.findViewById(R.id.textView_like);//喜欢；
		TextView icon_download=(TextView) convertView.findViewById(R.id.textView_download);//下载；
		
		TextView textViewCategory=(TextView)convertView.findViewById(R.id.textView_category);
		// Rotates the category label -30 degrees about its centre; setFillAfter keeps the end
		// state, so after a 5 ms run the label simply stays tilted.
		RotateAnimation rotateAnimation=new
				RotateAnimation(0, -30, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		rotateAnimation.setDuration(5);
		rotateAnimation.setFillAfter(true);
		textViewCategory.startAnimation(rotateAnimation);
		
		SharedCourseData sharedCourseData=sharedCourseDatas.get(position);
		
		mainInfo.setText(sharedCourseData.userName);
		mainInfo2.setText(sharedCourseData.userStudyFiled);
		secondInfo.setText(sharedCourseData.updateTime);
		icon_like.setText(String.valueOf(sharedCourseData.user_like));
		icon_download.setText(String.valueOf(sharedCourseData.user_download));
		return convertView;
	}
	
	/**
	 * Keeps the given list itself rather than a copy, then asks the list view to redraw.
	 */
	public void setDatas(ArrayList<SharedCourseData> sharedCourseDatas)
	{
		this.sharedCourseDatas=sharedCourseDatas;
		notifyDataSetChanged();
	}
}
