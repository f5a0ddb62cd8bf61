/*
 * An immutable record of one page visit: all four fields are final and set only by the
 * constructor.
 */
package com.fenribex.dao;

import java.util.Date;

/**
 * One page visit, as the History section shows it.
 */
public class BrowsingHistoryEntity {
	/**
	 * A boxed Long, the same type HistorySection.removeHistoryItem takes.
	 */
	private final Long id;
	private final String url;
	private final String title;
	private final Date visitDate;

	public BrowsingHistoryEntity(Long id, String url, String title, Date visitDate) {
		this.id = id;
		this.url = url;
		this.title = title;
		this.visitDate = visitDate;
	}

	public Long getId() {
		return id;
	}

	public String getUrl() {
		return url;
	}

	public String getTitle() {
		return title;
	}

	public Date getVisitDate() {
		return visitDate;
	}
}
