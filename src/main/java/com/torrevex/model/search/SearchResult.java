/*
 * A class with no members, so an instance holds no data.
 */
package com.torrevex.model.search;

public class SearchResult {
}
