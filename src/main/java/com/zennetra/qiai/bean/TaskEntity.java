/*
 * Holds a task row of seven strings: name, description, progress, award, state, type and alias. It
 * can be flattened into and restored from an Android Parcel. The constructor stores each value
 * through its setter. writeToParcel and CREATOR use one order, which is also the constructor's
 * parameter order. CREATOR is declared after the accessors, but as a static field it is still
 * initialised when the class loads.
 */
package com.zennetra.qiai.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class TaskEntity extends Entity implements Parcelable{

	private String task_listname;// 任务名
	private String task_listdescription;// 任务描述
	private String task_listprogress;// 任务进度
	private String task_listaward;// 任务完成奖励
	private String task_state;// 状态
	private String task_type;//类型
	private String task_alias;//别名

	/**
	 * Each value goes through its public setter. A subclass that overrides a setter will see its
	 * version called while the object is still being constructed.
	 */
	public TaskEntity(String task_listname, String task_listdescription,
			String task_listprogress, String task_listaward, String task_state, String task_type,String task_alias) {
		this.settask_listname(task_listname);
	    this.settask_listdescription(task_listdescription);
	    this.settask_listprogress(task_listprogress);
	    this.settask_listaward(task_listaward);
	    this.settask_state(task_state);
	    this.settask_type(task_type);
	    this.settask_alias(task_alias);
	}


	public String gettask_listname() {
		return task_listname;
	}

	public void settask_listname(String task_listname) {
		this.task_listname = task_listname;
	}

	public String gettask_listdescription() {
		return task_listdescription;
	}

	public void settask_listdescription(String task_listdescription) {
		this.task_listdescription = task_listdescription;
	}

	public String gettask_listprogress() {
		return task_listprogress;
	}

	public void settask_listprogress(String task_listprogress) {
		this.task_listprogress = task_listprogress;
	}

	public String gettask_listaward() {
		return task_listaward;
	}

	public void settask_listaward(String task_listaward) {
		this.task_listaward = task_listaward;
	}

	public String gettask_state() {
		return task_state;
	}

	public void settask_state(String task_state) {
		this.task_state = task_state;
	}

	public String gettask_type() {
		return task_type;
	}

	public void settask_type(String task_type) {
		this.task_type = task_type;
	}

	public String gettask_alias() {
		return task_alias;
	}

	public void settask_alias(String task_alias) {
		this.task_alias = task_alias;
	}

	/**
	 * Reads the seven strings in the order writeToParcel wrote them and passes them on in that
	 * same order. Any null written comes back as null.
	 */
	public static final Creator<TaskEntity> CREATOR = new Creator<TaskEntity>() {
		@Override
		public TaskEntity createFromParcel(Parcel source) {
			// 原生写法
			String task_listname = source.readString();
			String task_listdescription = source.readString();
			String task_listprogress = source.readString();
			String task_listaward = source.readString();
			String task_state = source.readString();
			String task_type = source.readString();
			String task_alias = source.readString();
			// The argument order matches the read order, so the parcel position and the
			// constructor position of each field are the same.
			TaskEntity oneItem = new TaskEntity(task_listname, task_listdescription,
					task_listprogress, task_listaward,task_state,task_type,task_alias);
			return oneItem;
		}

		@Override
		public TaskEntity[] newArray(int size) {
			return new TaskEntity[size];
		}
	};


	@Override
	public int describeContents() {
		// Zero means the flattened data holds no file descriptors.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// task_listname goes first and task_alias last. A new field must be added at the same
		// position here and in createFromParcel.
		dest.writeString(task_listname);
		dest.writeString(task_listdescription);
		dest.writeString(task_listprogress);
		dest.writeString(task_listaward);
		dest.writeString(task_state);
		dest.writeString(task_type);
		dest.writeString(task_alias);
	}
}
