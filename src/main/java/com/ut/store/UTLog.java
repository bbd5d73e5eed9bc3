package com.ut.store;

import android.util.Base64;

import com.ut.mini.log.UTMCLogger;

import java.nio.charset.Charset;

/**
 * One UT log. Its content is stored in cipher form (Base64 of the UTF-8 text here); a stored
 * form that does not decode gives a null content.
 */
public class UTLog {
    private static final Charset UTF8 = Charset.forName("UTF-8");

    public int id;
    public String eventId;
    public String priority;
    public String time;
    public String key;
    private String content;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getCipherContent() {
        // NO_WRAP keeps the stored form on one line, e.g. "abc" becomes "YWJj".
        return content == null ? null : Base64.encodeToString(content.getBytes(UTF8), Base64.NO_WRAP);
    }

    public void setCipherContent(String cipherContent) {
        // Cleared first so a failed decode leaves null, not the previous content.
        content = null;
        if (cipherContent != null) {
            try {
                // Base64.decode throws IllegalArgumentException on bad input; it is logged, not
                // rethrown.
                content = new String(Base64.decode(cipherContent, Base64.NO_WRAP), UTF8);
            } catch (IllegalArgumentException e) {
                UTMCLogger.w(1, "UTLog", "[setCipherContent] ", e);
            }
        }
    }
}
