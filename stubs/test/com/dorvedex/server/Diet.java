package com.dorvedex.server;

/**
 * API stand-in, foods and meals (foodtype, foodlist, findfood, eat, deldiet, dietlist, finddiethistory, finddietdetail).
 */
class Diet {

	Diet(ApiServer s) {
	}
}
