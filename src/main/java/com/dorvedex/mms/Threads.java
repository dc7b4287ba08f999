/*
 * Static wrapper whose only method hands the context and recipient to the platform's
 * Telephony.Threads and returns its thread id unchanged.
 */
package com.dorvedex.mms;

import android.content.Context;

/**
 * SMS conversation threads, handed on to android.provider.Telephony.Threads.
 */
public class Threads {

	/** Id of the thread with this recipient, made when there is none yet. */
	public static long getOrCreateThreadId(Context context, String recipient) {
		return android.provider.Telephony.Threads.getOrCreateThreadId(context, recipient);
	}
}
