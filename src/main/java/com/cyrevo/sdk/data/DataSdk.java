/*
 * Each method builds one request wrapper on the shared Volley queue, fills it with setValues and
 * starts it with request. The wrapper holds the listener and answers through it. The methods are
 * static and keep no state, and each call makes a new wrapper, so nothing ties one answer to
 * another.
 */
package com.cyrevo.sdk.data;

import com.android.volley.RequestQueue;
import com.cyrevo.sdk.BodyInfo;
import com.cyrevo.sdk.net.base.VolleyRequestQueue;

/**
 * The SDK's cloud calls; each answers through its listener on the main thread.
 */
public class DataSdk {

	/**
	 * Looked up on every call rather than kept here, so all requests share whatever queue
	 * VolleyRequestQueue holds.
	 */
	private static RequestQueue queue() {
		return VolleyRequestQueue.getRequestQueue();
	}

	public static void getReportHistoryList(String accountId, String memberId, int pageNo, int pageSize, NetRequestListener listener) {
		FitnessServlet_GetReportHistoryList request = new FitnessServlet_GetReportHistoryList(queue(), listener);
		// setValues runs before request because it adds the query parameters that the request
		// sends.
		request.setValues(accountId, memberId, pageNo, pageSize);
		request.request();
	}

	public static void getMemberReport(String accountId, String memberId, NetRequestListener listener) {
		MemberReport_GetMemberReportWrapper request = new MemberReport_GetMemberReportWrapper(queue(), listener);
		request.setValues(accountId, memberId);
		request.request();
	}

	/** The report of one measurement; reportId is the recordId of the history list. */
	public static void getMemberReportByReportId(String accountId, String memberId, String reportId, NetRequestListener listener) {
		MemberReport_GetMemberReportByRecordId request = new MemberReport_GetMemberReportByRecordId(queue(), listener);
		request.setValues(accountId, memberId, reportId);
		request.request();
	}

	public static void addMemberRecord(String accountId, String memberId, String sn, BodyInfo bodyInfo, NetRequestListener listener) {
		MemberRecord_AddMemberRecord request = new MemberRecord_AddMemberRecord(queue(), listener);
		// sn goes out together with every BodyInfo field as text, including the computed
		// noBfWeight.
		request.setValues(accountId, memberId, sn, bodyInfo);
		request.request();
	}

	/** Dates as yyyy-MM-dd. */
	public static void getTendencyChart(String accountId, String memberId, String startDate, String endDate, NetRequestListener listener) {
		FitnessServlet_GetTendencyChart request = new FitnessServlet_GetTendencyChart(queue(), listener);
		request.setValues(accountId, memberId, startDate, endDate);
		request.request();
	}

	public static void getFamilyReport(String accountId, NetRequestListener listener) {
		MemberReport_GetFamilyReport request = new MemberReport_GetFamilyReport(queue(), listener);
		request.setValues(accountId);
		request.request();
	}

	/**
	 * getFitnessReport and getFitnessProposal take the same two keys and differ only in the
	 * command they send.
	 */
	public static void getFitnessReport(String accountId, String memberId, NetRequestListener listener) {
		FitnessServlet_GetFitnessReport request = new FitnessServlet_GetFitnessReport(queue(), listener);
		request.setValues(accountId, memberId);
		request.request();
	}

	public static void getFitnessProposal(String accountId, String memberId, NetRequestListener listener) {
		FitnessServlet_GetFitnessProposal request = new FitnessServlet_GetFitnessProposal(queue(), listener);
		request.setValues(accountId, memberId);
		request.request();
	}
}
