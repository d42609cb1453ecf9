/*
 * Covers first loads, refreshes and page-by-page loads, with separate success states for a first
 * page and for a further page.
 */
package app.data.result;

/** The state of a paged or remote load, as the list screens show it. */
public enum LoadState {
    LOADING, REFRESH, LOADING_MORE, SUCCESS, SUCCESS_MORE, ERROR
}
