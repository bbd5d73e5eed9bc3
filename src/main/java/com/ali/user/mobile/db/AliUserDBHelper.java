/*
 * Opens the local SQLite database "aliuser" at schema version 1 and creates its single
 * loginHistory table on first use. The application context comes from DataProviderFactory, which
 * must be ready before any instance is made.
 */
package com.ali.user.mobile.db;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.ali.user.mobile.app.dataprovider.DataProviderFactory;

public class AliUserDBHelper extends SQLiteOpenHelper {
    
    private static int version = 1;
    private static final String DB_NAME = "aliuser";

    public AliUserDBHelper() {
        super(DataProviderFactory.getApplicationContext(), DB_NAME, null, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // loginAccount is the primary key, so each account has at most one row; the declared type
        // "long" gets NUMERIC affinity under SQLite's rules.
        db.execSQL("create table loginHistory(loginAccount varchar(64) PRIMARY KEY,loginType varchar(64), "
                + "loginTime long)");
    }

    /**
     * Empty, so raising the version leaves existing tables as they are.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

}
