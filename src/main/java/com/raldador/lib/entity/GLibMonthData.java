package com.raldador.lib.entity;

import com.raldador.lib.data.GLibPrefsDataManager;
import com.raldador.lib.net.GLibServer;
import com.raldador.lib.pay.GLibMonthQueryCallback;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Month package records, kept in prefs under the server's date: the day it was bought and the
 * last day its gift was given.
 */
public class GLibMonthData {

	private static final long DAY_MS = 24L * 60 * 60 * 1000;
	private static final int MONTH_DAYS = 30;
	private static GLibMonthData instance = null;

	public static synchronized GLibMonthData getInstance() {
		if (instance == null) {
			instance = new GLibMonthData();
		}
		return instance;
	}

	/**
	 * The date of the GLib server's last answer as yyyy-MM-dd, or "" before any answer.
	 */
	public String getNetWorkDateString() {
		long date = GLibServer.getInstance().getLastDate();
		return date == 0 ? "" : new SimpleDateFormat("yyyy-MM-dd").format(new Date(date));
	}

	public void saveBuyData(String date, int feeIndex) {
		GLibPrefsDataManager.getInstance().setStrData("month_buy_" + feeIndex, date);
	}

	/**
	 * gameDate is the game's own date of the gift; the record is kept under the server's date.
	 */
	public void saveGiveData(String date, int feeIndex, String gameDate) {
		GLibPrefsDataManager.getInstance().setStrData("month_give_" + feeIndex, date);
	}

	/**
	 * 4 when the server date is unknown, 0 when the package was not bought or was bought 30 or
	 * more days before, 3 when today's gift was given, else 2.
	 */
	public void monthDataQuery(String serverDate, int feeIndex, GLibMonthQueryCallback callback) {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		Date today;
		try {
			today = format.parse(serverDate);
		} catch (Exception e) {
			callback.monthQueryResult(4, feeIndex);
			return;
		}
		GLibPrefsDataManager prefs = GLibPrefsDataManager.getInstance();
		Date bought;
		try {
			bought = format.parse(prefs.getStrData("month_buy_" + feeIndex));
		} catch (Exception e) {
			callback.monthQueryResult(0, feeIndex);
			return;
		}
		long days = Math.round((today.getTime() - bought.getTime()) / (double) DAY_MS);
		if (days >= MONTH_DAYS) {
			callback.monthQueryResult(0, feeIndex);
		} else if (serverDate.equals(prefs.getStrData("month_give_" + feeIndex))) {
			callback.monthQueryResult(3, feeIndex);
		} else {
			callback.monthQueryResult(2, feeIndex);
		}
	}
}
