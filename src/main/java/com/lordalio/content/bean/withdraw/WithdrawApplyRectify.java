/*
 * Holds one InformUser and a list of InformBook entries, where each entry pairs a TagUser or
 * TagBook with a boolean flag and a list of InformalPart items. Each InformalPart is an int index
 * with a string. The classes only store values: flags default to false and lists to null until
 * set.
 */
package com.lordalio.content.bean.withdraw;

import com.lordalio.content.bean.user.TagUser;
import com.lordalio.content.db.model.TagBook;

import java.util.List;

public class WithdrawApplyRectify {

	private InformUser user;
	private List<InformBook> books;

	public List<InformBook> getBooks() {
		return books;
	}

	public InformUser getUser() {
		return user;
	}

	public void setBooks(List<InformBook> books) {
		this.books = books;
	}

	public void setUser(InformUser user) {
		this.user = user;
	}

	public static class InformBook {
		private TagBook book;
		private boolean isNameFormal;
		/**
		 * Null until set, so callers must tell an absent list apart from an empty one.
		 */
		private List<InformalPart> nameInformalParts;

		public TagBook getBook() {
			return book;
		}

		public List<InformalPart> getNameInformalParts() {
			return nameInformalParts;
		}

		public boolean isNameFormal() {
			return isNameFormal;
		}

		public void setBook(TagBook book) {
			this.book = book;
		}

		/**
		 * The setter is named setIsNameFormal while the getter is isNameFormal, and both use the
		 * isNameFormal field.
		 */
		public void setIsNameFormal(boolean isNameFormal) {
			this.isNameFormal = isNameFormal;
		}

		public void setNameInformalParts(List<InformalPart> nameInformalParts) {
			this.nameInformalParts = nameInformalParts;
		}
	}

	public static class InformUser {
		private TagUser user;
		private boolean isNicknameFormal;
		private List<InformalPart> nicknameInformalParts;

		public List<InformalPart> getNicknameInformalParts() {
			return nicknameInformalParts;
		}

		public TagUser getUser() {
			return user;
		}

		public boolean isNicknameFormal() {
			return isNicknameFormal;
		}

		public void setIsNicknameFormal(boolean isNicknameFormal) {
			this.isNicknameFormal = isNicknameFormal;
		}

		public void setNicknameInformalParts(
				List<InformalPart> nicknameInformalParts) {
			this.nicknameInformalParts = nicknameInformalParts;
		}

		public void setUser(TagUser user) {
			this.user = user;
		}
	}

	/**
	 * The index and the text are stored independently, and no code here checks the index against
	 * the length of any string.
	 */
	public static class InformalPart {
		private int index;
		private String part;

		public int getIndex() {
			return index;
		}

		public String getPart() {
			return part;
		}

		public void setIndex(int index) {
			this.index = index;
		}

		public void setPart(String part) {
			this.part = part;
		}
	}
}
