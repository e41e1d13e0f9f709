/*
 * An empty class with no fields or methods, so it carries no data.
 */
package com.torrevex.model.events;

public class AttendStatus {
}
