/*
 * Supplies the rows of a list of contextual options, choosing each row's layout and label from the
 * entry's name and styling it from stored preferences. getView reads one shared switch preference
 * to dim or brighten every row, and a per-name preference to set the checkbox. Date rows hide
 * their checkbox instead. Each returned row is recorded in a static map keyed by position, and
 * onClick only asks the list to redraw.
 */
package com.sec.android.app.videoplayer.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.sec.android.app.videoplayer.R;
import com.sec.android.app.videoplayer.activity.ContextualListClass;
import com.sec.android.app.videoplayer.db.SharedPreference;

import java.util.HashMap;
import java.util.List;

public class ContextualListAdapter extends BaseAdapter implements OnClickListener{

	private Context mContext;
	private List<ContextualListClass> contextuallist;
	/**
	 * Overwritten by every getView call, so it always holds the entry of the most recently drawn
	 * row.
	 */
	ContextualListClass entry = null;
	
	/**
	 * Static, so every adapter instance shares it; each getView call replaces the view stored for
	 * that position.
	 */
	public static HashMap<Integer, View> individual_item_view = new HashMap<Integer, View>();
	
	public ContextualListAdapter(Context c, List<ContextualListClass> entries){
		mContext = c;
		contextuallist = entries;
		individual_item_view.clear();
	}
	@Override
	public int getCount() {
		return contextuallist.size();
	}

	@Override
	public Object getItem(int position) {
		return contextuallist.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids shift if the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {		
		SharedPreference sp = SharedPreference.getInstance(mContext);
		TextView tvw = null;
		entry = contextuallist.get(position);

		// A recycled view is reused only if it has the layout this row needs; its header text is
		// then reset.
		if(convertView==null || (convertView.findViewById(R.id.contextual_weather)!=null) != (entry.getName()=="Weather" || entry.getName()=="Date")) {
			 LayoutInflater inflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			if(entry.getName()=="Weather"){
				convertView = inflater.inflate(R.layout.contextual_list_row_weather, null);
		    	tvw = (TextView)convertView.findViewById(R.id.contextual_weather);
		    	tvw.setText(R.string.noti_weather);
			}
			else if(entry.getName()=="Date"){
				convertView = inflater.inflate(R.layout.contextual_list_row_weather, null);
		    	tvw = (TextView)convertView.findViewById(R.id.contextual_weather);
		    	tvw.setText(R.string.noti_date);			
			}
			else{
				convertView = inflater.inflate(R.layout.contextual_list_row, null);
			}
		}
		else {
			tvw = (TextView)convertView.findViewById(R.id.contextual_weather);
			if(tvw != null)
				tvw.setText(entry.getName()=="Weather" ? R.string.noti_weather : R.string.noti_date);
		}
		
 		TextView tv = (TextView)convertView.findViewById(R.id.contextual_data);
    	if(entry.getName()=="Weather"){
 			tv.setText(mContext.getString(R.string.weather));
 		}
 		else if(entry.getName()=="Location"){
 			tv.setText(mContext.getString(R.string.location));
 		}
    	else if(entry.getName()=="Date"){
	 		tv.setText(mContext.getString(R.string.sortybydate));
			}
    	CheckBox chk_box = (CheckBox) convertView.findViewById(R.id.contextual_checkbox); 
    	chk_box.setClickable(false);
    	chk_box.setFocusable(false);
    	// Defaults to true, so with nothing stored the rows show white text at full alpha.
    	Boolean check_switch_state = sp.loadBooleanKey("showsswitchstate_contextual",true);
    	if(!check_switch_state)
    	{
    		tv.setTextColor(Color.DKGRAY);		
			chk_box.setAlpha(0.4f);
			if(tvw != null)
				tvw.setTextColor(Color.DKGRAY);
    	}
    	else{
    		tv.setTextColor(Color.WHITE);		
			chk_box.setAlpha(1);
			if(tvw != null)
				tvw.setTextColor(Color.LTGRAY);
    	}
    	chk_box.setVisibility(View.VISIBLE);
    	convertView.setClickable(false);
    	if(entry.getName()=="Weather"){
            // The box reads the key its label and the player's form use, and defaults to checked.
            boolean check_box = sp.loadBooleanKey("showscontextualweatherstatus",true);
            chk_box.setChecked(check_box);
            }
        else if(entry.getName()=="Location"){
            boolean check_box = sp.loadBooleanKey("showscontextuallocationstatus",true);
            chk_box.setChecked(check_box);
            }
        else if(entry.getName()=="Date"){
        	chk_box.setVisibility(View.GONE);
            convertView.setClickable(true);
            }
		
    	individual_item_view.put(position,convertView);
		return convertView;
	}


	@Override
	public void onClick(View v) {
		 
		 // Redrawing reruns getView, so the rows pick up any preference changed since the last
		 // draw.
		 notifyDataSetChanged();
		}
}
