package com.ut.store;

import java.util.List;

/**
 * A queue of UT logs waiting to be sent.
 */
public interface IUTLogStore {

    List<UTLog> get(int count);

    /**
     * Success is reported by the returned boolean.
     */
    boolean insert(List<UTLog> logs);

    boolean delete(List<UTLog> logs);

    int count();

    void clear();
}
