// Stand-in for xUtils 2 (not served by any registry), written for this app from its callers.
package com.lidroid.xutils.http;

/** Handle of a running request: its state, and a way to cancel it. */
public class HttpHandler<T> {
	public enum State {
		WAITING, STARTED, LOADING, SUCCESS, FAILURE, CANCELLED
	}

	private volatile State state = State.WAITING;

	public HttpHandler() {
	}

	public State getState() {
		return state;
	}

	/** Stops delivering callbacks; a running transfer stops at its next read. */
	public synchronized void cancel() {
		if (state != State.SUCCESS && state != State.FAILURE) {
			state = State.CANCELLED;
		}
	}

	public boolean isCancelled() {
		return state == State.CANCELLED;
	}

	/** Moves to the given state unless the request was cancelled; returns false when cancelled. */
	public synchronized boolean setState(State newState) {
		if (state == State.CANCELLED) {
			return false;
		}
		state = newState;
		return true;
	}
}
