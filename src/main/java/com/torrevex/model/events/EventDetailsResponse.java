/*
 * Wraps an event's details, its feed posts and a success flag as one serializable result object.
 */
package com.torrevex.model.events;

import java.io.Serializable;
import java.util.List;

public class EventDetailsResponse implements Serializable {
	
	private EventDetails event_details;
	/**
	 * The setter keeps the given list itself, not a copy.
	 */
	private List<EventFeed> event_feed;
	/**
	 * Primitive, so it reads false until setStatus(true) is called.
	 */
	private boolean status;

	
	
	
	public boolean isStatus() {
		return status;
	}
	public void setStatus(boolean status) {
		this.status = status;
	}
	public EventDetails getEvent_details() {
		return event_details;
	}
	public void setEvent_details(EventDetails event_details) {
		this.event_details = event_details;
	}
	public List<EventFeed> getEvent_feed() {
		return event_feed;
	}
	public void setEvent_feed(List<EventFeed> event_feed) {
		this.event_feed = event_feed;
	}
	
	

}
