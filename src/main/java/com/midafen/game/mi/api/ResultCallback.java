/*
 * Receives a request's outcome: raw JSON plus an optional parsed list, or a failure message.
 */
package com.midafen.game.mi.api;

import java.util.List;

public interface ResultCallback {
	<T> void onSuccess(String json, List<T> data);
	void onFailure(String msg);
}
