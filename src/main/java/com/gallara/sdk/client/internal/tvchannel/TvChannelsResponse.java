/*
 * Holds one page of TV channels with its PageMetadata; nothing in this class assigns the fields,
 * since it has no setters or constructor.
 */
package com.gallara.sdk.client.internal.tvchannel;

import com.gallara.sdk.model.TvChannel;
import com.gallara.sdk.model.websearch.PageMetadata;

import java.util.List;

public class TvChannelsResponse {

	private PageMetadata page;
	private List<TvChannel> tvChannelList;

	public PageMetadata getPage() {
		return page;
	}

	public List<TvChannel> getTvChannelList() {
		return tvChannelList;
	}
}
