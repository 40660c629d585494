package com.cs.commerce.musicmaker.module.abtest;

/**
 * Bounds of the three back-to-back test windows, for new and for old users, as
 * "yyyy-MM-dd HH:mm:ss" in GMT+8 (see AbTestUtils.isInTimeWindow).
 */
public enum TestTime {

	STARTTIME("2019-01-01 00:00:00"),
	FISTTIME("2020-01-01 00:00:00"),
	SECONDTIME("2021-01-01 00:00:00"),
	ENDTIME("2099-12-31 23:59:59"),

	OLDSTARTTIME("2019-01-01 00:00:00"),
	OLDFISTTIME("2020-01-01 00:00:00"),
	OLDSECONDTIME("2021-01-01 00:00:00"),
	OLDENDTIME("2099-12-31 23:59:59");

	private final String timeValue;

	TestTime(String timeValue) {
		this.timeValue = timeValue;
	}

	public String getTimeValue() {
		return timeValue;
	}
}
