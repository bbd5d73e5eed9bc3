/*
 * Holds one network request together with its statistics, a response dispatcher built from the
 * caller's context, handler and listener, its creation time and its priority. compareTo orders
 * normal tasks before background tasks and, within the same priority, newer tasks first.
 * appendSeqNo builds sequence strings from a counter shared by all tasks.
 */
package anetwork.channel.entity;

import android.os.Handler;

import anetwork.channel.aidl.ParcelableNetworkListener;
import anetwork.channel.aidl.ParcelableObject;

import java.security.InvalidParameterException;
import java.util.concurrent.atomic.AtomicInteger;

import unnamed.DegradeListener;
import unnamed.NetworkRequest;
import unnamed.RequestStatistics;

public class Task implements Comparable {
    public RequestStatistics requestStats;
    public NetworkRequest request;
    public DegradeListener responseDispatcher;
    protected final long createTime;
    protected TaskPriority priority = TaskPriority.normal;

    public static enum TaskPriority {
        normal,//普通
        background//后台
    }

    public void setPriority(TaskPriority priority) {
        this.priority = priority;
    }

    /**
     * Clears the sign bit, so the counter suffix stays non-negative after the counter wraps past
     * Integer.MAX_VALUE to 0.
     */
    private static final int MAX_INT = 0x7FFFFFFF;

    private static AtomicInteger seqNoCounter = new AtomicInteger(0);

    public Task(NetworkRequest request,
                ParcelableObject context,
                Handler handler,
                ParcelableNetworkListener listener) {
        // Of the constructor's arguments, only request is checked for null.
        if (request == null) {
            throw new InvalidParameterException("request is null");
        }
        this.request = request;
        this.requestStats = new RequestStatistics(request);
        this.responseDispatcher = new DegradeListener(context,handler,listener, request);
        this.createTime = System.currentTimeMillis();
    }


    /**
     * For the same priority, a task created at 1000 compared with one created at 900 gives 900 -
     * 1000 = -100, so the newer task sorts first.
     */
    public int compareTo(Task task) {
        return priority != task.priority ?
                (priority == TaskPriority.normal ? -1 : 1) : (int) (task.createTime - createTime);
    }

    @Override
    public int compareTo(Object another) {
        return this.compareTo((Task) another);
    }

    /**
     * Key "req" and domain "a", with the counter reaching 5, give "req.a5". A null domain skips
     * the counter step, and two nulls give an empty string.
     */
    public String appendSeqNo(String key, String domain) {
        StringBuilder seqNo = new StringBuilder();
        if (key != null) {
            seqNo.append(key).append(".");
        }

        if (domain != null) {
            seqNo.append(domain)
                    .append(seqNoCounter.incrementAndGet() & MAX_INT);
        }

        return seqNo.toString();
    }

}
