/*
 * Carries one application record with a reason, time, type, association id and its own id, and
 * ApplyJoin extends it with applicant details.
 */
package com.lordalio.content.bean.campus;

import java.io.Serializable;

public class Apply implements Serializable {

	private String reason;
	/**
	 * The primitive time, type and id fields stay at 0 until their setters run, since primitives
	 * cannot be null.
	 */
	private long applyTime;
	private int applyType;
	private long associationId;
	private long id;

	public String getReason() {
		return reason;
	}

	public void setReason(String reason) {
		this.reason = reason;
	}

	public void setApplyTime(long applyTime) {
		this.applyTime = applyTime;
	}

	public void setApplyType(int applyType) {
		this.applyType = applyType;
	}

	public void setAssociationId(long associationId) {
		this.associationId = associationId;
	}

	public void setId(long id) {
		this.id = id;
	}
}
