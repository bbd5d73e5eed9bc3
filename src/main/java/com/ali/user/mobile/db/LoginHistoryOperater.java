/*
 * Saves a login history entry (account, type and time) to the loginHistory table through a new
 * database helper on each call. The helper is closed in finally even if the insert throws.
 */
package com.ali.user.mobile.db;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.ali.user.mobile.login.history.LoginHistory;

/** Writes the login history (one row per account) through AliUserDBHelper. */
public class LoginHistoryOperater {

    public void saveHistory(LoginHistory history) {
        AliUserDBHelper helper = new AliUserDBHelper();
        try {
            ContentValues values = new ContentValues();
            values.put("loginAccount", history.loginAccount);
            values.put("loginType", history.loginType);
            values.put("loginTime", history.loginTime);
            // With CONFLICT_REPLACE, a row that clashes with the new one on a unique constraint is
            // replaced instead of the insert failing.
            helper.getWritableDatabase().insertWithOnConflict("loginHistory", null, values,
                    SQLiteDatabase.CONFLICT_REPLACE);
        } finally {
            helper.close();
        }
    }
}
