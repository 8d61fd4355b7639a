/*
 * Declares the server operations the game client calls. All except saveRegion report their outcome
 * asynchronously through a ResultCallback.
 */
package com.midafen.game.mi.api;

public interface ClientApi {

	void login(ResultCallback callback);

	void getArchive(int gameid, ResultCallback callback);

	void deleteArchive(int gameid, int saveid, ResultCallback callback);

	void getRegions(ResultCallback callback);

	void getRecommendedGames(ResultCallback callback);

	void saveRegion(int id);

	void submitActivationCode(String code, ResultCallback callback);

}
