package com.zenvonia.api.v2.model;

import java.util.ArrayList;
import java.util.List;

/**
 * wrapper class, used to read a list of polls
 */
public class Polls extends DoodleModel {
	/**
	 * The no-arg constructor starts with an empty list; the other keeps the given list as passed,
	 * even null.
	 */
	public final List<Poll> polls;
	
	public Polls () {
		polls = new ArrayList<Poll>();
	}
	
	public Polls(List<Poll> polls) {
		this.polls = polls;
	}
}
