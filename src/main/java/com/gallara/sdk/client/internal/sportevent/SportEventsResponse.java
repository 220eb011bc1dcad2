/*
 * Holds one page of sport events with its PageMetadata; nothing in this class assigns the fields,
 * since it has no setters or constructor.
 */
package com.gallara.sdk.client.internal.sportevent;

import com.gallara.sdk.model.sports.SportEvent;
import com.gallara.sdk.model.websearch.PageMetadata;

import java.util.List;

public class SportEventsResponse {

	private PageMetadata page;
	private List<SportEvent> sportEventList;

	public PageMetadata getPage() {
		return page;
	}

	public List<SportEvent> getSportEventList() {
		return sportEventList;
	}
}
