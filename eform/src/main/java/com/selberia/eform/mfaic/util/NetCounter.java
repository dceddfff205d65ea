/*
 * Measures milliseconds between successive setMode calls and logs them as one line per operation.
 * getInstance sets the operation and starts the clock. Each setMode then appends a ModeUnit
 * holding the time since the previous mark and moves the mark forward. The two print modes record
 * their own interval, log the list and stop recording, so later setMode calls do nothing until
 * init runs again.
 */
package com.selberia.eform.mfaic.util;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class NetCounter {
	/**
	 * Same logger name as SimpleTimer, so both share one logging configuration.
	 */
	private static final Logger logger = LoggerFactory.getLogger("net.counter");
	
	/**
	 * getModeName gives short names only to modes 10 to 18 and 98; every other mode prints an
	 * empty name.
	 */
	public static final int MODE_PRINT_MFORM = 99;
	public static final int MODE_INIT = 0;
	public static final int MODE_FORM_PARSING = 1;
	public static final int MODE_LOAD_FONT = 2;
	public static final int MODE_MAKE_PDF = 3;
	public static final int MODE_START_SVG2PDF = 4;
	public static final int MODE_SVG2PDF_SETUPIMAGEINFRA = 5;
	public static final int MODE_SVG2PDF_TRANSCODE = 6;
	public static final int MODE_SVG2PDF_PAINT = 7;
	public static final int MODE_SAVE_PDF = 8;
	public static final int MODE_SAVE_ECM = 9;
	
	public static final int MODE_GET_FILE = 10;
	public static final int MODE_GET_FILEINFO = 11;
	public static final int MODE_PAGE_STREAMING = 12;
	public static final int MODE_INZI_CONFIRM_FILE_FORMAT = 13;
	public static final int MODE_INZI_GET_PAGE_COUNT = 14;
	public static final int MODE_INZI_GET_PAGE_MEM = 15;
	public static final int MODE_INZI_GET_COMPRESS = 16;
	public static final int MODE_INZI_CONVERT_PAGE = 17;
	public static final int MODE_INZI_FILE_TO_BINARY = 18;

	public static final int MODE_PRINT_WEBFORM = 98;
	
	private boolean initialized = false;
	
	private long checkTime;
	private List<ModeUnit> times = new ArrayList<>();
	private String formId;
	private String fileId;
	private String operation;
	
	
	// Static Interface
	public static NetCounter getInstance(String operation) {
		NetCounter netCounter = new NetCounter();
		netCounter.setOperation(operation);
		netCounter.init(MODE_INIT);
		
		return netCounter;
	}
	
	/**
	 * Resets the reference time and the recorded intervals and enables recording; the mode
	 * argument is not used.
	 */
	public void init(int mode) {
		checkTime = System.currentTimeMillis();
		times.clear();
		initialized = true;
	}
	
	/**
	 * For example, init at 1000 ms, setMode(10) at 1040 records (10, 40), and setMode(98) at 1100
	 * records (98, 60) and then logs.
	 */
	public void setMode(int mode) {
		if (!initialized) {
			return;
		}
			
		confirmTime(mode);

		switch (mode) {
		case MODE_PRINT_WEBFORM:
			printWebform();
			break;
		case MODE_PRINT_MFORM:
			printMform();
			break;
		}
	}

	public void setFormId(String formId) {
		this.formId = formId;
	}
	
	public void setFileId(String fileId) {
		this.fileId = fileId;
	}
	
	public void setOperation(String operation) {
		this.operation = operation;
	}
	
	public void printMform() {
		// Recording stops even when info logging is off, because this line runs before the level
		// check.
		this.initialized = false;
		
		if (logger.isInfoEnabled()) {
			// The null ids are replaced in the fields themselves, so they stay empty afterwards.
			if (this.formId == null) this.formId = ""; 			
			if (this.fileId == null) this.fileId = ""; 			
			String timeString = "";

			for (ModeUnit unit:times) {
				// Each interval is right-aligned to width 6, so 40 becomes "    40,", and the
				// trailing comma is cut off afterwards.
				timeString += String.format("%6d,", unit.getTime());
			}
			timeString = timeString.substring(0, timeString.length() - 1);

			logger.info(String.format("[%s][%s]%s", this.formId, this.fileId, timeString));
		}
	}

	public void printWebform() {
		this.initialized = false;
		
		if (logger.isInfoEnabled()) {
			if (this.operation == null) this.operation = ""; 			
			if (this.fileId == null) this.fileId = ""; 			
			String timeString = "";

			for (ModeUnit unit:times) {
				// Gives entries such as "GF:    40,PW:    60"; this format logs the operation
				// where printMform logs the form id.
				timeString += String.format("%s:%6d,", unit.getModeName(), unit.getTime());
			}
			timeString = timeString.substring(0, timeString.length() - 1);

			logger.info(String.format("[%s][%s]%s ", this.operation, this.fileId, timeString));
		}
	}

	private void confirmTime(int mode) {
		long currentTime = System.currentTimeMillis();
		times.add(new ModeUnit(mode, currentTime - checkTime));
		checkTime = currentTime;
	}

	///////////////////////////////////////////////////////////////////////
	public class ModeUnit {
		private int mode;
		private long time;
		
		public ModeUnit(int mode, long time) {
			this.mode = mode;
			this.time = time;
		}
		
		public long getTime() {
			return time;
		}

		public String getModeName() {
			String modeName = "";
			
			switch (this.mode) {
			case NetCounter.MODE_GET_FILE:
				modeName = "GF";
				break;
			case NetCounter.MODE_GET_FILEINFO:
				modeName = "GI";
				break;
			case NetCounter.MODE_PAGE_STREAMING:
				modeName = "PS";
				break;
			case NetCounter.MODE_INZI_CONFIRM_FILE_FORMAT:
				modeName = "FF";
				break;
			case NetCounter.MODE_INZI_GET_PAGE_COUNT:
				modeName = "PC";
				break;
			case NetCounter.MODE_INZI_GET_PAGE_MEM:
				modeName = "PM";
				break;
			case NetCounter.MODE_INZI_GET_COMPRESS:
				modeName = "GC";
				break;
			case NetCounter.MODE_INZI_CONVERT_PAGE:
				modeName = "CP";
				break;
			case NetCounter.MODE_INZI_FILE_TO_BINARY:
				modeName = "FB";
				break;
			
			case MODE_PRINT_WEBFORM:
				modeName = "PW";
				break;			
			}
			
			return modeName;
		}
	}
}
