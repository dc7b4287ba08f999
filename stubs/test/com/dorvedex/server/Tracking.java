package com.dorvedex.server;

/**
 * API stand-in, sport and sleep records (addsport, addsleep, sportlist, sleeplist, findblock, clientdata) and the health index (weekhealth, healthranking, jsensor).
 */
class Tracking {

	Tracking(ApiServer s) {
	}
}
