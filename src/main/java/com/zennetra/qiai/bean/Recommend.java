/*
 * Holds an int id and a string recommendid, and supports Java serialization.
 */
package com.zennetra.qiai.bean;

import java.io.Serializable;

public class Recommend implements Serializable {

	/**
	 * This fixed serialVersionUID lets stored instances deserialize after the class is recompiled.
	 * Changing it makes those older streams fail with InvalidClassException.
	 */
	private static final long serialVersionUID = 6639121018611937529L;
	private int id;
	private String recommendid;

	public int getId() {
		return this.id;
	}

	public void setId(int id) {
		this.id = id;
	}
	public String getrecommendid() {
		return this.recommendid;
	}

	public void setrecommendid(String recommendid) {
		this.recommendid = recommendid;
	}
}
