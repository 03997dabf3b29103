package com.lordalio.content.db.dao;

import com.j256.ormlite.dao.Dao;

/**
 * ORMLite's result of a create-or-update, built by the DAOs of this package.
 */
public class CreateOrUpdateStatus extends Dao.CreateOrUpdateStatus {

	public CreateOrUpdateStatus(boolean created, boolean updated, int numLinesChanged) {
		super(created, updated, numLinesChanged);
	}
}
