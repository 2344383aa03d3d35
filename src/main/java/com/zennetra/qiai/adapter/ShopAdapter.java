/*
 * Binds shop items (ShopEntity) into rows of the shoplistitem layout, caching each row's child
 * views in a ViewHolder tag. The item at position 0 is shown with fixed text and no price; every
 * other row shows its points cost and RMB price. The row's button forwards clicks through
 * ThisItemClickListener to the ShopListItemClickListener given to the constructor. Each click
 * passes the position, row view, clicked view and item.
 */
package com.zennetra.qiai.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.zennetra.qiai.R;
import com.zennetra.qiai.android.BaseObjectListAdapter;
import com.zennetra.qiai.bean.Entity;
import com.zennetra.qiai.bean.ShopEntity;
import com.zennetra.qiai.fragmentinterface.ShopListItemClickListener;
import com.zennetra.qiai.service.MainApplication;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * 商城页面的适配器
 */
public class ShopAdapter extends BaseObjectListAdapter {

	private Context context;
	private MainApplication ma;
	private ShopListItemClickListener mListener;

	public ShopAdapter(ShopListItemClickListener clickListener,
			MainApplication application, Context context,
			List<? extends Entity> datas) {
		super(application, context, datas);

		this.context = context;
		mListener = clickListener;
		ma = application;
	}

	// 页面缓存加载
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;

		if (convertView != null) {
			holder = (ViewHolder) convertView.getTag();
		}
		// A recycled view without a ViewHolder tag is treated like no view and a fresh row is
		// inflated, so holder is never null after this block.
		if (convertView == null || holder == null) {

			convertView = mInflater.inflate(R.layout.shoplistitem, null);
			holder = new ViewHolder();
			holder.img_box = (ImageView) convertView.findViewById(R.id.img_box);
			holder.tv_item_name = (TextView) convertView
					.findViewById(R.id.tv_item_name);
			holder.iv_item_id_mgnum = (TextView) convertView
					.findViewById(R.id.iv_item_id_mgnum);
			holder.iv_item_jiage = (TextView) convertView
					.findViewById(R.id.iv_item_jiage);
			holder.iv_item_group_duihuannum = (TextView) convertView
					.findViewById(R.id.iv_item_group_duihuannum);
			holder.ranking_button = (Button) convertView
					.findViewById(R.id.ranking_button);

			convertView.setTag(holder);
		}
		final ShopEntity rowData = (ShopEntity) getItem(position);
		// A null item leaves the row's text, image and button listener as they were.
		if (rowData != null) {
			Picasso.with(context).load(rowData.gets_imgurl())
					.into(holder.img_box);

			// Position 0 shows fixed text saying 30, 50 and 100 yuan red packets can be redeemed,
			// and blanks the price. Later rows show s_mgmun followed by 积分 and the price, so
			// s_jiage 12 gives RMB 12. Both show s_content followed by 人兑换.
			if (position == 0) {
				holder.tv_item_name.setText(rowData.gets_name());
				holder.iv_item_id_mgnum.setText("支持兑换30、50、100元红包");
				holder.iv_item_jiage.setText("");
				holder.iv_item_group_duihuannum.setText(rowData.gets_content()
						+ "人兑换");

			} else {
				holder.tv_item_name.setText(rowData.gets_name());
				holder.iv_item_id_mgnum.setText(rowData.gets_mgmun() + "积分");
				holder.iv_item_jiage.setText("RMB " + rowData.gets_jiage());
				holder.iv_item_group_duihuannum.setText(rowData.gets_content()
						+ "人兑换");

			}

			// A new listener on each bind keeps the captured position and item matched to this
			// row.
			holder.ranking_button.setOnClickListener(new ThisItemClickListener(
					position, convertView, rowData));
		}

		return convertView;

	}

	/**
	 * 子项的按扭的事件的监听器
	 * 
	 */
	class ThisItemClickListener implements View.OnClickListener {

		private int mPosition;
		private ShopEntity mOneItem;
		private View mConvertView;

		public ThisItemClickListener(int position, View convertView,
				ShopEntity oneItem) {
			super();
			this.mPosition = position;
			this.mConvertView = convertView;
			this.mOneItem = oneItem;
		}

		@Override
		public void onClick(View v) {
			// Passes v, the clicked button, along with the row view, so the receiver gets both.
			mListener.onItemClick(mPosition, mConvertView, v, mOneItem);
		}
	}

	class ViewHolder {
		public ImageView img_box;
		public TextView tv_item_name;
		public TextView iv_item_id_mgnum;
		public TextView iv_item_jiage;
		public TextView iv_item_group_duihuannum;
		public Button ranking_button;
	}

}
