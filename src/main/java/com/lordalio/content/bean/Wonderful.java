/*
 * Groups the lists that one page is built from: carousels, chips, teletexts, topics, triplets and
 * twins.
 */
package com.lordalio.content.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class Wonderful implements Serializable {

	/**
	 * carousels has a getter and no setter, so this class alone gives no way to fill it.
	 */
	private ArrayList<Carousel> carousels;
	private ArrayList<Chip> chips;
	private ArrayList<Teletext> teletexts;
	private ArrayList<Topic> topics;
	private ArrayList<Triplet> triplets;
	private ArrayList<Twin> twins;

	/**
	 * Each getter returns the stored list itself, so changes by a caller are visible here, and the
	 * result is null until the list is set.
	 */
	public ArrayList<Carousel> getCarousels() {
		return carousels;
	}

	public ArrayList<Chip> getChips() {
		return chips;
	}

	public void setChips(ArrayList<Chip> chips) {
		this.chips = chips;
	}

	public ArrayList<Teletext> getTeletexts() {
		return teletexts;
	}

	public void setTeletexts(ArrayList<Teletext> teletexts) {
		this.teletexts = teletexts;
	}

	public ArrayList<Topic> getTopics() {
		return topics;
	}

	public void setTopics(ArrayList<Topic> topics) {
		this.topics = topics;
	}

	public ArrayList<Triplet> getTriplets() {
		return triplets;
	}

	public void setTriplets(ArrayList<Triplet> triplets) {
		this.triplets = triplets;
	}

	public ArrayList<Twin> getTwins() {
		return twins;
	}

	public void setTwins(ArrayList<Twin> twins) {
		this.twins = twins;
	}
}
