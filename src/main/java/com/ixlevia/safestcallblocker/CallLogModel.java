/*
 * Immutable holder for one call-log entry: the constructor takes name, number, duration and date
 * as strings, and the getters return them unchanged, since nothing in the class ever reassigns a
 * field.
 */
package com.ixlevia.safestcallblocker;

/**
 * One row of the phone's call log, as SelectFromCallLogActivity shows it.
 */
public class CallLogModel {
	private String name;
	private String number;
	private String duration;
	private String date;

	public CallLogModel(String name, String number, String duration, String date) {
		this.name = name;
		this.number = number;
		this.duration = duration;
		this.date = date;
	}

	public String getName() {
		return name;
	}

	public String getNumber() {
		return number;
	}

	public String getDuration() {
		return duration;
	}

	public String getDate() {
		return date;
	}
}
