package sun.jws.util;

/**
 * This class provides a timer facility; to determine how long certain
 * operations might take.
 *
 * It should be set when a program is started and unset when stopped.
 *
 * Usage:
 * <pre>
 *   StopClock.start();
 *   .
 *   .
 *   .
 *   StopClock.cont();
 *   .
 *   .
 *   .
 *   StopClock.stop();
 *   StopClock.print();
 */
public class StopClock {
    static long total_time;
    static long start_tm;
    /**
     * -1 means never started, 0 started, 1 continued and 2 stopped. Only cont and stop in state 0
     * or 1 add to total_time.
     */
    static int state = -1;
    static boolean isEnabled;
    
    /**
     * Start the clock timing a section of code
     */
    public static void start() {
	state = 0;
	total_time = 0L;
	start_tm = System.currentTimeMillis();
	// The property is read on each start. Until a start sees it, the other methods return 0 or
	// print nothing.
	isEnabled = System.getProperty("jws.timing") != null;
    }


    /**
     * Start the clock timing a section of code and print a message
     */
    public static void start(String msg) {
	start_tm = System.currentTimeMillis();
	total_time = 0L;
	state = 0;
	isEnabled = System.getProperty("jws.timing") != null;
	
	if (isEnabled) {
	    // Always prints 0ms, since total_time was just reset.
	    System.out.println("Start: " + total_time + "ms, " + msg);
	}
    }

    /**
     * Restart the clock timing a section of code
     */

    public static long cont() {
	if (!isEnabled) return 0L;

	// Adds the time since the last start or cont. After a stop the idle gap is skipped: stopped at
	// 100ms, a cont 400ms later leaves total_time at 100 and restarts timing from now.
	long temp_tm = System.currentTimeMillis();
	if (state == 0 || state == 1) {
	    total_time = total_time + temp_tm - start_tm;
	}
	start_tm = temp_tm;
	state = 1;
	return total_time;
    }

    /**
     * Restart the clock timing a section of code and print message
     */
    public static long cont(String msg) {
	if (!isEnabled) return 0L;

	long temp_tm = System.currentTimeMillis();
	if (state == 0 || state == 1) {
	    total_time = total_time + temp_tm - start_tm;
	}
	start_tm = temp_tm;
	state = 1;
	
	System.out.println("Cont: " + total_time + "ms, " + msg);
	return total_time;
    }

    /**
     * Stop the clock timing a section of code
     */

    public static long stop() {
	if (!isEnabled) return 0L;

	long stop_tm = System.currentTimeMillis();
	// A repeated stop adds nothing because the state is already 2.
	if (state == 0 || state == 1) {
	    total_time = total_time + stop_tm - start_tm;
	}
	state = 2;
	return total_time;
    }

    /**
     * Stop the clock timing a section of code
     */
    public static long stop(String msg) {
	if (!isEnabled) return 0L;

	long stop_tm = System.currentTimeMillis();
	if (state == 0 || state == 1) {
	    total_time = total_time + stop_tm - start_tm;
	}
	state = 2;
	System.out.println("Stop: " + total_time + "ms, " + msg);
	return total_time;
    }

    /**
     * Get current time timing a section of code
     */
    public static long getElapsed() {
	if (!isEnabled) return 0L;

	long curr_tm = System.currentTimeMillis();
	
	// This branch is never taken while enabled, since isEnabled is set only in start, which also
	// sets state 0.
	if (state == -1) {
	    // return typically means an error
	    return -1L;
	} else if (state == 2) {
	    // clock is stopped, report constant total time
	    return total_time;
	} else {
	    // section of code is running
	    return total_time + curr_tm - start_tm;
	}
    }
    
    /**
     * print the time timing a section of code
     */
    public static void print() {
	if (!isEnabled) return;

	long curr_tm;
	if (state == -1) {
	    System.out.println("Time: StopClock not started yet");
	} else if (state == 2) {
	    // clock is stopped, report constant total time
	    System.out.println("Time: " + total_time+"ms");
	} else {
	    // section of code is running
	    curr_tm = System.currentTimeMillis();
	    System.out.println("Time: " + (total_time + curr_tm - start_tm)+"ms");
	}
    }

    /**
     * print the time for timing a section of code and add a message
     */
    public static void print(String msg) {
	if (!isEnabled) return;

	long curr_tm;
	if (state == -1) {
	    System.out.println("Time: StopClock not started yet");
	} else if (state == 2) {
	    // clock is stopped, report constant total time
	    System.out.println("Time: " + total_time+"ms, "+msg);
	} else {
	    // section of code is running
	    curr_tm = System.currentTimeMillis();
	    System.out.println("Time: " + (total_time + curr_tm - start_tm)+"ms, "+msg);
	}
    }
}
