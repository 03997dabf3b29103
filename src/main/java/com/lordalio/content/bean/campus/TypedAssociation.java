/*
 * Serializable group of LiteratureClub objects paired with an int organizationType, in the same
 * form as LiteratureClub.organizationType. It is the element type of the typed list in
 * CampusIndexData.
 */
package com.lordalio.content.bean.campus;

import java.io.Serializable;
import java.util.List;

public class TypedAssociation implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * associations has no initializer, so it is null until setAssociations runs.
	 */
	private List<LiteratureClub> associations;
	private int organizationType;

	public List<LiteratureClub> getAssociations() {
		return associations;
	}

	public int getOrganizationType() {
		return organizationType;
	}

	public void setAssociations(List<LiteratureClub> associations) {
		this.associations = associations;
	}

	public void setOrganizationType(int organizationType) {
		this.organizationType = organizationType;
	}
}
