/*
 * A mutable month cursor over a local Calendar. nextMonth and previousMonth change this object and
 * return it for chaining, so callers use copy to keep the old month. Day 1 at 00:00:00 is set
 * first; the milliseconds need their own call because set leaves them.
 */
package com.fenribex.view.fragments;

import java.util.Calendar;
import java.util.Date;

/**
 * The first instant of a month (local time); starts at the current month.
 */
public class MonthStartTime {
	private final Calendar calendar = Calendar.getInstance();

	public MonthStartTime() {
		calendar.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), 1, 0, 0, 0);
		calendar.set(Calendar.MILLISECOND, 0);
	}

	public MonthStartTime copy() {
		MonthStartTime copy = new MonthStartTime();
		copy.calendar.setTimeInMillis(calendar.getTimeInMillis());
		return copy;
	}

	public MonthStartTime nextMonth() {
		calendar.add(Calendar.MONTH, 1);
		return this;
	}

	public MonthStartTime previousMonth() {
		calendar.add(Calendar.MONTH, -1);
		return this;
	}

	public Date getDate() {
		return calendar.getTime();
	}
}
