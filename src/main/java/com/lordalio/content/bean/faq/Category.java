/*
 * Groups a list of Question items under a title; the list is stored and returned as the same
 * reference, not a copy.
 */
package com.lordalio.content.bean.faq;

import java.io.Serializable;
import java.util.List;

public class Category implements Serializable {

	private List<Question> questions;
	private String title;

	public List<Question> getQuestions() {
		return questions;
	}

	public void setQuestions(List<Question> questions) {
		this.questions = questions;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}
}
