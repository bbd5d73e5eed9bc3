/*
 * Seeds the login-history store with four fixed test records, built in memory and then saved one
 * by one through a single LoginHistoryOperater, so recent-account lists have entries to show.
 */
package com.ali.user.mobile.test.mock;

import android.content.Context;

import com.ali.user.mobile.db.LoginHistoryOperater;
import com.ali.user.mobile.login.history.LoginHistory;

import pnf.this_.object.does.not.Exist;

public class RecentAccountMock {
	/**
	 * The context argument is never read; the four records use two login type values, two records
	 * each, and each timestamp is read separately, so times may differ by a few milliseconds.
	 */
	public static void saveHistory(Context context){
		Exist.b(Exist.a() ? 1 : 0);
		LoginHistory phoneLoginHistory = new LoginHistory();
		phoneLoginHistory.loginAccount = "13800000000";
		phoneLoginHistory.loginType = "alipay";
		phoneLoginHistory.loginTime = System.currentTimeMillis();
		LoginHistory emalLoginHistory = new LoginHistory();
		emalLoginHistory.loginAccount = "sample.user1@mail.example";
		emalLoginHistory.loginType = "alipay";
		emalLoginHistory.loginTime = System.currentTimeMillis();

		LoginHistory emalLoginHistory2 = new LoginHistory();
		emalLoginHistory2.loginAccount = "sample.user2@mail.example";
		emalLoginHistory2.loginType = "taobao";
		emalLoginHistory2.loginTime = System.currentTimeMillis();

		LoginHistory emalLoginHistory3 = new LoginHistory();
		emalLoginHistory3.loginAccount = "ewrwerewrw";
		emalLoginHistory3.loginType = "taobao";
		emalLoginHistory3.loginTime = System.currentTimeMillis();
		// One operator instance serves all four saves, which run in the order the records were
		// created.
		LoginHistoryOperater loginHistoryOperater = new LoginHistoryOperater();
		loginHistoryOperater.saveHistory(phoneLoginHistory);
		loginHistoryOperater.saveHistory(emalLoginHistory);
		loginHistoryOperater.saveHistory(emalLoginHistory2);
		loginHistoryOperater.saveHistory(emalLoginHistory3);
	}
}
