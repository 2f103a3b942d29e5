package sun.jws.util;

/**
 * This class provides a timer facility; to determine how long certain
 * operations might take.
 *
 * This class will print info only if jws.timing property is set
 *
 * Usage:
 * <pre>
 *   StopWatch clock= new StopWatch () ;
 *   .
 *   .
 *   .
 *   clock.cont();
 *   .
 *   .
 *   .
 *   clock.stop();
 *   clock.print();
 */

public class StopWatch {
    /**
     * 0 means running since construction, 1 after cont and 2 stopped.
     */
    long total_time;
    long start_tm;
    int state = -1;
    String name;
    boolean isEnabled ;
    /**
     * A StopWatch object is constructed
     */
    public StopWatch () {
	// Timing starts at construction, and jws.timing is read only here, so setting it later has no
	// effect on this watch.
	start_tm = System.currentTimeMillis();
	total_time = 0L;
	state = 0;
	// Printed as a prefix on every message.
	name = " ";
	isEnabled = System.getProperty("jws.timing") != null; 	
    }

    /**
     * A StopWatch object is constructed with a name
     */
    public StopWatch(String name) {
	state = 0;
	total_time = 0L;
	this.name = name;
	start_tm = System.currentTimeMillis();
	isEnabled = System.getProperty("jws.timing") != null; 	
    }


/**
     * Restart the clock timing a section of code
     */

    public long cont() {
	if (!isEnabled) return 0L;

	long temp_tm = System.currentTimeMillis();
	if (state == 0 || state == 1) {
	    total_time = total_time + temp_tm - start_tm;
	}
	// Restarting from now means time spent stopped is never counted.
	start_tm = temp_tm;
	state = 1;
	return total_time;
 }

    /**
     * Restart the clock timing a section of code and print message
     */
    public long cont(String msg) {
	if (!isEnabled) return 0L;

	long temp_tm = System.currentTimeMillis();
	if (state == 0 || state == 1) {
	    total_time = total_time + temp_tm - start_tm;
	}
	start_tm = temp_tm;
	state = 1;
	
	System.out.println(name+"-->Cont : " + total_time + "ms "+msg);
	return total_time;
    }

 /**
     * Stop the clock timing a section of code
     */

    public long stop() {
	if (!isEnabled) return 0L;

	long stop_tm = System.currentTimeMillis();
	if (state == 0 || state == 1) {
	    // Adds the running interval only once, so a second stop leaves total_time unchanged.
	    total_time = total_time + stop_tm - start_tm;
	}
	state = 2;
	return total_time;
    }

    /**
     * Stop the clock timing a section of code
     */
    public long stop(String msg) {
	if (!isEnabled) return 0L;

	long stop_tm = System.currentTimeMillis();
	if (state == 0 || state == 1) {
	    total_time = total_time + stop_tm - start_tm;
	}
	state = 2;
	System.out.println(name+"-->Stop : " + total_time + "ms "+msg);
	return total_time;
    }

    /**
     * Get current time timing a section of code
     */
    public long getElapsed() {
	if (!isEnabled) return 0L;

	long  curr_tm = System.currentTimeMillis();
	
	// Never taken while enabled: both constructors set state 0 and nothing sets -1.
	if (state == -1) {
	    // return typically means an error
	    return -1L;
	} else if (state == 2) {
	    // clock is stopped, report constant total time
	    return total_time;
	} else {
	    // section of code is running
	    return total_time+curr_tm - start_tm;
	}
    }
    
    /**
     * print the time timing a section of code
     */
    public void print() {
	
	if (!isEnabled) return;
	
	long curr_tm;
	if (state == -1) {
	    System.out.println(name+"-->Time : "+"StopWatch not started yet");
	} else if (state == 2) {
	    // clock is stopped, report constant total time
	    System.out.println(name+"-->Time : " +total_time+"ms");
	} else {
	    //section of code is running
	    curr_tm = System.currentTimeMillis();
	    System.out.println(name+"-->Time : " + (total_time + curr_tm - start_tm)+"ms");
	}
    }

    /**
     * print the time for timing a section of code and add a message
     */
    public void print(String msg) {
	if (!isEnabled) return;

	long curr_tm;
	if (state == -1) {
	    System.out.println(name+"-->Time : "+"StopWatch not started yet");
	} else if (state == 2) {
	    // clock is stopped, report constant total time
	    System.out.println(name+"-->Time : "+total_time+"ms "+msg);
	} else {
	    // section of code is running
	    curr_tm = System.currentTimeMillis();
	    System.out.println(name+"-->Time : "+(total_time + curr_tm - start_tm)+"ms "+msg);
	}
    }
}
