/*
 * Links an essay contest, identified by its int id, to an association's details and a book count.
 * AssociationInfo holds the association part: an int id, a logo URL and a name.
 */
package com.lordalio.content.bean.solicit.basic;

import java.io.Serializable;

public class EssaycontestAssociationTag implements Serializable {

	private EssaycontestAssociationTag.AssociationInfo associationInfo;
	private int bookCount;
	private int essaycontestId;

	public EssaycontestAssociationTag.AssociationInfo getAssociationInfo() {
		return associationInfo;
	}

	public void setAssociationInfo(EssaycontestAssociationTag.AssociationInfo associationInfo) {
		this.associationInfo = associationInfo;
	}

	public int getBookCount() {
		return bookCount;
	}

	public void setBookCount(int bookCount) {
		this.bookCount = bookCount;
	}

	public int getEssaycontestId() {
		return essaycontestId;
	}

	public void setEssaycontestId(int essaycontestId) {
		this.essaycontestId = essaycontestId;
	}

	/**
	 * AssociationInfo is an inner class, not a static one, so each instance holds a reference to
	 * an enclosing EssaycontestAssociationTag. Creating one with new needs such an instance, and
	 * serializing it also serializes that enclosing object.
	 */
	public class AssociationInfo implements Serializable {
		private int id;
		private String logoUrl;
		private String name;

		public int getId() {
			return id;
		}

		public void setId(int id) {
			this.id = id;
		}

		public String getLogoUrl() {
			return logoUrl;
		}

		public void setLogoUrl(String logoUrl) {
			this.logoUrl = logoUrl;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

	}
}
