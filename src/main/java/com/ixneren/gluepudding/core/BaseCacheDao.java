package com.ixneren.gluepudding.core;

import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.field.FieldType;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.DatabaseTableConfig;

import java.sql.SQLException;
import java.util.List;
import java.util.Map;

/**
 * Base of the local cache DAOs: upserts keyed on columns other than the id.
 */
public class BaseCacheDao<T, ID> extends BaseDaoImpl<T, ID> {

	public BaseCacheDao(ConnectionSource connectionSource, DatabaseTableConfig<T> tableConfig) throws SQLException {
		super(connectionSource, tableConfig);
	}

	/**
	 * Copies the id of a stored row into an entity, so that update(entity) writes that row.
	 */
	public void copyIdValue(T from, T to) throws SQLException {
		FieldType idField = getTableInfo().getIdField();
		if (idField != null) {
			idField.assignField(to, idField.extractJavaFieldValue(from), false, null);
		}
	}

	/**
	 * Updates the first row whose columns equal the given values (keeping its id), or creates the
	 * entity when there is none.
	 */
	public CreateOrUpdateStatus createOrUpdate(T entity, Map<String, Object> fieldValues) throws SQLException {
		List<T> existing = queryForFieldValuesArgs(fieldValues);
		if (existing.size() > 0) {
			copyIdValue(existing.get(0), entity);
			return new CreateOrUpdateStatus(false, true, update(entity));
		}
		return new CreateOrUpdateStatus(true, false, create(entity));
	}

	@SuppressWarnings("unchecked")
	public T getByKeyId(Object id) throws SQLException {
		return queryForId((ID) id);
	}
}
