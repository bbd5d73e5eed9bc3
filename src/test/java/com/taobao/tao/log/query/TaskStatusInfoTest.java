/*
 * Checks how TaskStatusInfo.makeInfo builds a task from a fastjson object with taskId, session and
 * data: the trace mode, the strategy numbers, and a deadline of returnTime seconds after parsing.
 * A task counts as stopped once that deadline has passed or when it has no strategy. A strategy
 * missing a number gives no strategy, bad input gives no info, and an unknown mode throws.
 */
package com.taobao.tao.log.query;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSON;

import org.junit.Test;

public class TaskStatusInfoTest {

    private static TaskStatusInfo parse(String data) {
        // Every case uses taskId t1 and session s1 and varies only the data member.
        return TaskStatusInfo.makeInfo(JSON.parseObject("{\"taskId\":\"t1\",\"session\":\"s1\",\"data\":" + data + "}"));
    }

    @Test
    public void taskInfoIsParsedFromItsJsonForm() {
        long before = System.currentTimeMillis();
        TaskStatusInfo info = parse("{\"traceMode\":\"realtime\",\"strategy\":{\"returnTime\":60,"
                + "\"executeTimes\":3,\"queryFrequency\":10,\"security\":\"none\"}}");
        assertEquals("t1", info.getTaskId());
        assertEquals("s1", info.getSession());
        assertEquals(TaskStatusInfo.TraceMode.REALTIME, info.getTraceMode());
        assertEquals(3, info.getStrategy().executeTimes);
        assertEquals(10, info.getStrategy().queryFrequency);
        assertEquals("none", info.getStrategy().security);
        // A returnTime of 60 puts the deadline at least 60000 ms after the time taken before
        // parsing.
        assertTrue(info.getStrategy().endTime >= before + 60000);
        assertFalse(info.isStop());
    }

    @Test
    public void aTaskStopsAtItsDeadlineOrWithoutAStrategy() {
        // A returnTime of 0 puts the deadline at parse time, so the task is already stopped.
        assertTrue(parse("{\"traceMode\":\"batch\",\"strategy\":{\"returnTime\":0,"
                + "\"executeTimes\":1,\"queryFrequency\":1}}").isStop());
        assertTrue(new TaskStatusInfo().isStop());
    }

    @Test
    public void aStrategyMissingANumberOrAbsentParsesToNone() {
        assertNull(parse("{\"traceMode\":\"batch\",\"strategy\":{\"returnTime\":60}}").getStrategy());
        assertTrue(parse("{\"traceMode\":\"batch\"}").isStop());
    }

    @Test
    public void badInputGivesNoInfo() {
        assertNull(TaskStatusInfo.makeInfo(null));
        // A strategy given as a string that is not valid JSON gives no info at all.
        assertNull(parse("{\"traceMode\":\"batch\",\"strategy\":\"{not json\"}"));
        try {
            parse("{\"traceMode\":\"sometimes\",\"strategy\":{}}");
            throw new AssertionError("an unknown mode is no mode");
        } catch (IllegalArgumentException expected) {
        }
    }
}
