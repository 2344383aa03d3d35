/*
 * Shows each TopItemEntity as a round avatar cell that is built in code rather than inflated from
 * a layout. Picasso loads each avatar with a circle transform and an error image. Clicking a cell
 * forwards the position, the cell and its entity to the TopListItemClickListener.
 */
package com.zennetra.qiai.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;

import com.zennetra.qiai.R;
import com.zennetra.qiai.android.BaseObjectListAdapter;
import com.zennetra.qiai.bean.Entity;
import com.zennetra.qiai.bean.TopItemEntity;
import com.zennetra.qiai.fragmentinterface.TopListItemClickListener;
import com.zennetra.qiai.service.MainApplication;
import com.zennetra.qiai.util.CircleTransform;
import com.squareup.picasso.Picasso;

import java.util.List;

public class VideoListLogAdapter extends BaseObjectListAdapter {
	
	private Context context;
	
	private MainApplication ma;
	
	private TopListItemClickListener mListener;
	
	public VideoListLogAdapter(TopListItemClickListener rListener,MainApplication application, Context context,List<? extends Entity> datas) {
		super(application, context, datas);
		this.mListener=rListener;
		this.context = context;
		this.ma=application;
	}
	 
	
	
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView imageview;
	    if (convertView == null) {  // if it's not recycled, initialize some attributes
	         imageview = new ImageView(context);
	         // AbsListView.LayoutParams are in pixels, so each cell is 200 by 200 px at any screen
	         // density.
	         imageview.setLayoutParams(new AbsListView.LayoutParams(200, 200));
	         imageview.setScaleType(ImageView.ScaleType.CENTER_CROP);
	         // Padding runs left, top, right, bottom: 8, 6, 6, 8 px.
	         imageview.setPadding(8, 6, 6, 8);
	    } else {
	         imageview = (ImageView) convertView;
	    }
	    TopItemEntity rowData = (TopItemEntity) getItem(position);
	    // A null item skips both loading and the listener, so a recycled cell keeps what it last
	    // showed.
	    if(rowData!=null)
	    {
	    	// Picasso replaces any request still pending for a recycled ImageView, so a late image
	    	// from an earlier row does not land in this cell.
	    	Picasso.with(context) 
	    	.load(rowData.getAvatar_url()) 
	    	.transform(new CircleTransform()) 
	    	.error(R.drawable.eroor_img1) 
	    	.into(imageview);
	    	// The listener reports the cell itself as the row view, new or recycled.
	    	imageview.setOnClickListener(new ThisItemClickListener(
	    			position, imageview, rowData));
	    }
	    return imageview;
	}
	
	/**
	 * Holds the values from one bind; onClick passes them on together with the clicked view.
	 */
	class ThisItemClickListener implements View.OnClickListener {
		
		private int mPosition;

		private View mConvertView;
		
		private TopItemEntity mOneItem;
		
		public ThisItemClickListener(int position,View convertView,TopItemEntity oneItem){
			this.mPosition=position;
			this.mConvertView=convertView;
			this.mOneItem=oneItem;
		}

		@Override
		public void onClick(View v) {
			mListener.onItemClick(mPosition, mConvertView, v, mOneItem);
		}
	}
}
