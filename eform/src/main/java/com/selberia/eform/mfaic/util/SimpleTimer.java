/*
 * Logs the milliseconds since the previous lap, start() or construction under a caller's tag. A
 * disabled timer neither logs nor moves its mark.
 */
package com.selberia.eform.mfaic.util;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SimpleTimer {
	private static final Logger logger = LoggerFactory.getLogger("net.counter");
	private boolean enabled = true;
	private long currentTime;
	
	public SimpleTimer() {
		this(true);
	}
	
	public SimpleTimer(boolean enabled) {
		this.enabled = enabled;
		this.currentTime = System.currentTimeMillis();
	}
	
	public void start() {
		this.currentTime = System.currentTimeMillis();
	}
	
	public void lap(String tag) {
		if (this.enabled) {
			long temp = System.currentTimeMillis();
			// For example, lap("load") 25 ms after start logs "load:25".
			logger.info(tag + ":" + (temp - currentTime));
			currentTime = temp;
		}
	}
}
