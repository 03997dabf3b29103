/*
 * Holds a question with its answer, a parent SubQuestion, a list of SubQuestions, a tag, a type
 * and a welcome text. Only answer has a getter here; the other fields are written by setters and
 * travel along when the object is serialized.
 */
package com.lordalio.content.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class ChatQuestion implements Serializable {

	private String answer;
	private String description;
	private SubQuestion parent;
	/**
	 * ArrayList is serializable, but Java serialization also needs every SubQuestion item to be
	 * serializable.
	 */
	private ArrayList<SubQuestion> subquestions;
	private String tag;
	private int type;
	private String welcome_text;

	public String getAnswer() {
		return answer;
	}

	public void setAnswer(String answer) {
		this.answer = answer;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setParent(SubQuestion parent) {
		this.parent = parent;
	}

	public void setSubquestions(ArrayList<SubQuestion> subquestions) {
		this.subquestions = subquestions;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setWelcome_text(String welcome_text) {
		this.welcome_text = welcome_text;
	}
}
