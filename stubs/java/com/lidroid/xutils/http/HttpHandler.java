// Stand-in for xUtils 2 (not served by any registry), written for this app from its callers.
package com.lidroid.xutils.http;

/** Handle of a running request: its state, which HttpUtils moves on as the request runs. */
public class HttpHandler<T> {
	/**
	 * Unlike xUtils 2, there is no CANCELLED state here and no cancel().
	 */
	public enum State {
		WAITING, STARTED, LOADING, SUCCESS, FAILURE
	}

	private volatile State state = State.WAITING;

	public State getState() {
		return state;
	}

	public void setState(State newState) {
		state = newState;
	}
}
