/*
 * Builds a full-screen black layer with a centred cast icon inside it, both hidden at first, and
 * attaches the layer to a parent RelativeLayout. Callers then show or hide both views together.
 * addViewTo must run first, because until then the show and hide methods do nothing and
 * isWFDScreenVisible returns false.
 */
package com.sec.android.app.videoplayer.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.sec.android.app.videoplayer.R;

public class WFDView 
{
	private RelativeLayout mParentView = null;
	private RelativeLayout mBlack = null;
	private RelativeLayout mWFDIcon = null;
	private Context mContext = null;

	
	public WFDView(Context context)
	{
		mContext = context;
	}
	
	public void addViewTo(View v)
	{
		if (mContext != null)
		{
			// Views are created only once and then reused, so a later call attaches the same layer
			// to the new parent.
			if (mBlack == null)
			{
				mBlack = new RelativeLayout(mContext);
				RelativeLayout.LayoutParams mBlackParams = new RelativeLayout.LayoutParams(	RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
				mBlack.setLayoutParams(mBlackParams);
				mBlack.setBackgroundResource(R.color.black);
				mBlack.setVisibility(View.GONE);
			}
			
			if (mWFDIcon == null)
			{
				mWFDIcon = new RelativeLayout(mContext);
				RelativeLayout.LayoutParams mWFDView = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
				mWFDView.addRule(RelativeLayout.CENTER_IN_PARENT);
				mWFDIcon.setLayoutParams(mWFDView);
				mWFDIcon.setBackgroundResource(R.drawable.video_player_allshare_cast);
				mWFDIcon.setVisibility(View.GONE);
				mBlack.addView(mWFDIcon);
			}
			
			// A null v passes the cast and is skipped below, but a view that is not a
			// RelativeLayout throws ClassCastException.
			mParentView = (RelativeLayout)v;
			if (mParentView != null && mBlack != null)
			{
				if (mBlack.getParent() instanceof ViewGroup)
					((ViewGroup)mBlack.getParent()).removeView(mBlack);
				mParentView.addView(mBlack);
			}
		}
	}
	
	public void setWFDScreen()
	{
		if (mBlack != null)
			mBlack.setVisibility(View.VISIBLE);
		
		if (mWFDIcon != null)
			mWFDIcon.setVisibility(View.VISIBLE);
	}
	
	public void removeWFDScreen()
	{		
		if (mBlack != null)
			mBlack.setVisibility(View.GONE);
		
		if (mWFDIcon != null)
			mWFDIcon.setVisibility(View.GONE);
	}
	
	public boolean isWFDScreenVisible()
	{   
		// Only the black layer is checked, since both views are always shown and hidden together.
		return mBlack != null && mBlack.getVisibility() == View.VISIBLE;
	}
}
