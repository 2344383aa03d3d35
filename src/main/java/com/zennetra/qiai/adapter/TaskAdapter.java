/*
 * Binds each TaskEntity in the list to a task row showing its name, description and award text, a
 * type icon, and one of three state buttons. A ViewHolder kept in the row's tag saves repeated
 * view lookups when rows are recycled. Only rows in the finished-but-unclaimed state get a click
 * handler. That handler forwards the row position, the row view, the clicked button and the entity
 * to the TaskListItemClickListener passed in at construction.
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
import com.zennetra.qiai.bean.TaskEntity;
import com.zennetra.qiai.fragmentinterface.TaskListItemClickListener;
import com.zennetra.qiai.service.MainApplication;

import java.util.List;

/**
 * 任务列表
 */
public class TaskAdapter extends BaseObjectListAdapter {

	private Context context;

	private TaskListItemClickListener mListener;

	private int mSex;

	public TaskAdapter(TaskListItemClickListener rListener, int Sex,MainApplication application, Context context,List<? extends Entity> datas) {
		super(application, context, datas);
		this.mListener = rListener;
		this.mSex=Sex;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder = null;
		if (convertView != null) {
			holder = (ViewHolder) convertView.getTag();
		}
		// A recycled view whose tag is not a ViewHolder is inflated afresh, so holder is never
		// null after this block.
		if (convertView == null || holder == null) {
			convertView = mInflater.inflate(R.layout.listitem_task, null);
			holder = new ViewHolder();
			holder.tv_task_listname = (TextView) convertView
					.findViewById(R.id.tv_task_listname);
			holder.tv_task_listdescription = (TextView) convertView
					.findViewById(R.id.tv_task_listdescription);
			holder.tv_task_listaward = (TextView) convertView
					.findViewById(R.id.tv_task_listaward);
			holder.btn_task_listgetaward = (Button) convertView
					.findViewById(R.id.btn_task_listgetaward);
			holder.img_task_type=(ImageView)convertView.findViewById(R.id.img_task_type);
			holder.btn_task_over=(Button)convertView.findViewById(R.id.btn_task_over);
			holder.btn_task_ing=(Button)convertView.findViewById(R.id.btn_task_ing);
			convertView.setTag(holder);
		}
		// The data list must hold TaskEntity objects; any other Entity fails this cast.
		TaskEntity oneItem=(TaskEntity) getItem(position);
		holder.tv_task_listname.setText(oneItem.gettask_listname());
		holder.tv_task_listdescription.setText(oneItem.gettask_listdescription());
		holder.tv_task_listaward.setText(oneItem.gettask_listaward());
		// Type "0" gets the new-task icon, and every other type value gets the everyday icon.
		if(oneItem.gettask_type().equals("0"))
			holder.img_task_type.setBackgroundResource(R.drawable.task_type_new);
		else
			holder.img_task_type.setBackgroundResource(R.drawable.task_type_everyday);
		 
		/*任务完成状态 0进行中,1完成,2领取奖励(任务结束)*/
		if(oneItem.gettask_state().equals("0"))
		{
			holder.btn_task_over.setVisibility(View.GONE);
			holder.btn_task_listgetaward.setVisibility(View.GONE);
			holder.btn_task_ing.setVisibility(View.VISIBLE);
			holder.btn_task_ing.setText("进行中("+oneItem.gettask_listprogress()+")");
		}
		else if(oneItem.gettask_state().equals("1"))
		{
			holder.btn_task_over.setVisibility(View.GONE);
			holder.btn_task_listgetaward.setVisibility(View.VISIBLE);
			holder.btn_task_ing.setVisibility(View.GONE);
			// A listener is set only for state "1". In the other states the claim button is
			// hidden, so a listener left over from a recycled row cannot be clicked.
			holder.btn_task_listgetaward.setOnClickListener(new ThisItemClickListener(
					position, convertView, oneItem));
		}
		else if(oneItem.gettask_state().equals("2"))
		{
			holder.btn_task_over.setVisibility(View.VISIBLE);
			holder.btn_task_listgetaward.setVisibility(View.GONE);
			holder.btn_task_ing.setVisibility(View.GONE);
		}

		// A state other than "0", "1" or "2" changes no button, so a recycled row keeps the
		// buttons its previous item showed.
		return convertView;
	}

	/**
	 * Captures the position, row view and entity at bind time, so the click reports the item the
	 * button was bound for, together with the clicked view v.
	 */
	class ThisItemClickListener implements View.OnClickListener {

		private int mPosition;

		private View mConvertView;

		private TaskEntity mOneItem;

		public ThisItemClickListener(int position, View convertView,
				TaskEntity oneItem) {
			this.mPosition = position;
			this.mConvertView = convertView;
			this.mOneItem = oneItem;
		}

		@Override
		public void onClick(View v) {
			mListener.onItemClick(mPosition, mConvertView, v, mOneItem);
		}

	}

	static class ViewHolder {
		public TextView tv_task_listname;
		public TextView tv_task_listdescription;
		public TextView tv_task_listaward;
		public Button btn_task_listgetaward;
		public ImageView img_task_type;
		public Button btn_task_over;
		public Button btn_task_ing;
	}
}
