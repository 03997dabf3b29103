/*
 * Holds the editors' service page as a Serializable value: groups of questions, each group with a
 * title, and each question with a description and an answer.
 */
package com.lordalio.content.bean;

import java.io.Serializable;
import java.util.List;

/**
 * The editors' service page: groups of questions with their answers, each group under a title.
 */
public class RedactServiceBean implements Serializable {

	/**
	 * A fixed serial version, so serialized instances stay readable as long as the fields do not
	 * change.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * TangyuanData and Questions are inner classes, so each instance needs an enclosing
	 * RedactServiceBean; questions is a public field and is read directly.
	 */
	public class TangyuanData implements Serializable {

		private static final long serialVersionUID = 1L;

		private String title;
		public List<Questions> questions;

		public String getTitle() {
			return title;
		}

		public void setTitle(String title) {
			this.title = title;
		}
	}

	public class Questions implements Serializable {

		private static final long serialVersionUID = 1L;

		private String description;
		private String answer;

		public String getDescription() {
			return description;
		}

		public void setDescription(String description) {
			this.description = description;
		}

		public String getAnswer() {
			return answer;
		}

		public void setAnswer(String answer) {
			this.answer = answer;
		}
	}
}
