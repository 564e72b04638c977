/*
 * Shared constants for the speed test tasks: the integer message codes they post as Handler
 * message codes, error codes, time and size limits, sample capacities and the request targets. The
 * download task posts the downlink codes, the finish codes and an error code from the 500 range;
 * the HTTP ping task posts its init, finished and done codes and picks one of the finer error
 * codes per failed step. Limits such as the sample interval and duration cap are compared against
 * millisecond clock differences in those tasks.
 */
package com.tm.speedtest;

/**
 * General constants for speed test
 * */
public interface STConstants {
	/**
	 * - states from [100, 200) are used by dl speed test
	 * - states from [200, 300) are used by ul speed test
	 * - states from [300, 400) are used by ping and http ping
	 * - states from [400, 500) are used by web download
	 * - states from [500, 600) are used for error code
	 * - states from [600, 700) are used by feedback query
	 * - states from [700, 800) are used by video download
	 * - states 800 and 900 ranges are used by multiple dl/ul streams
	 * - state 11 update progressbar
	 * - state 20 update clock
	 * */
	/*general state*/
	public static final int TASKS_DONE = 1;
	/*indicate all pre-send/parsing tasks gets done*/
	public static final int PRE_TASK_DONE = 10;
	public static final int PRE_TASK_UPDATE = 11;
	public static final int CLOCK_UPDATE = 20;
	public static final int ON_RESUME = 21;
	/**
	 * Posted by the download task with a text payload just before it reads the response body.
	 */
	public static final int ENV_APPEND = 24;
	/*video download*/
	public static final int VIDEO_LOAD_DONE = 700;
	public static final int VIDEO_LOAD_START = 701;
	public static final int VIDEO_LOAD_INIT = 702;
	public static final int VIDEO_LOAD_FINISHED = 703;
	public static final int VIDEO_POLL = 704;
	public static final int VIDEO_QUERY_STREAM = 705;
	public static final int VIDEO_OBTAIN_STREAM = 706;
	/*web download*/
	public static final int WEB_LOAD_DONE = 400;
	public static final int WEB_LOAD_START = 401;
	public static final int WEB_LOAD_INIT = 402;
	public static final int WEB_LOAD_FINISHED = 403;
	/*downlink*/
	public static final int DL_SAMPLE_DONE = 100;
	public static final int DL_SAMPLE_START = 101;
	public static final int DL_SAMPLE_RECEIVED = 102;
	public static final int DL_SAMPLE_FINISHED = 103;
	/**
	 * Carries a one-chunk sample per setup step of the download task.
	 */
	public static final int DL_SAMPLE_API = 104;
	/*uplink*/
	public static final int UL_SAMPLE_DONE = 200;
	public static final int UL_SAMPLE_START = 201;
	public static final int UL_SAMPLE_RECEIVED = 202;
	public static final int UL_SAMPLE_FINISHED = 203;
	public static final int UL_SAMPLE_API = 204;
	public static final int UL_RESPONE_FIRST = 205;
	public static final int UL_RESPONE_SECOND = 206;
	/*ping*/
	public static final int PING_DONE = 300;
	public static final int PING_START = 301;
	public static final int PING_INIT = 302;
	public static final int PING_RUNNING = 303;
	public static final int PING_FINISHED = 304;
	/*http ping*/
	public static final int HTTP_PING_DONE = 310;
	public static final int HTTP_PING_INIT = 311;
	public static final int HTTP_PING_START = 312;
	public static final int HTTP_PING_FINISHED = 313;
	/*error code*/
	public static final int ERROR_CANCEL_BY_USER = 500;
	/**
	 * The download task sends these codes as message codes of their own, with the exception
	 * message as payload.
	 */
	public static final int ERROR_BAD_URL = 501;
	public static final int ERROR_CONNECTION_FAILED = 502;
	public static final int ERROR_BAD_INPUT_STREAM = 503;
	public static final int ERROR_BAD_OUTPUT_STREAM = 504;
	public static final int ERROR_TRANSMISSION_FAILED = 505;
	public static final int ERROR_PING_FAILED = 506;
	public static final int ERROR_WEB_LOAD = 507;
	/**
	 * These finer codes are used by the HTTP ping task, one per failing step.
	 */
	public static final int ERROR_OPEN_CONN_FAILED = 508;
	public static final int ERROR_SET_REQUEST_FAILED = 509;
	public static final int ERROR_ZIP_DEFLATE_FAILED = 510;
	public static final int ERROR_GET_RES_CODE_FAILED = 511;
	/*feedback query*/
	public static final int FEEDBACK_REQ_SENT = 600;
	public static final int FEEDBACK_REQ_RECEIVED = 601;
	
	
	/**
	 * Byte counts: 10 * 1024 * 1024 is 10485760.
	 */
	public static final int UPLINK_DATA_MAX_10MB = 10 * 1024 * 1024;
	public static final int UPLINK_DATA_MAX_25MB = 25 * 1024 * 1024;
	public static final int UPLINK_DATA_MAX_2MB = 2 * 1024 * 1024;
	/**
	 * Max transmission duration
	 * */
	public static final int UPLINK_DURATION_MAX = 10000;
	/**
	 * Compared with the sum of whole sampling intervals, so a download runs at least 10000 ms
	 * unless it ends or fails first.
	 */
	public static final int DOWNLINK_DURATION_MAX = 10000;
	/**
	 * Response size for upload test
	 * */
	public static final int UPLINK_RESPONSE_SIZE = 10;
	/**
	 * Http ping multiple loop
	 * */
	public static final int HTTP_PING_LOOP = 5;
	/**
	 * Send samples to handler every x millisecond
	 * */
	public static final int UPLINK_SAMPLE_INTERVAL = 100;
	/**
	 * A downlink sample is posted as soon as the time since the interval start reaches 100 ms, so
	 * intervals often run slightly over.
	 */
	public static final int DOWNLINK_SAMPLE_INTERVAL = 100;
	public static final int SAMPLE_PROGRESS_INTERVAL = 100;

	/**
	 * Multiple streams
	 * */
	public static final int DL_MULTI_DONE = 800;
	public static final int DL_MULTI_RECEIVED = 802;
	public static final int DL_MULTI_FINISHED = 803;
	public static final int UL_MULTI_DONE = 900;
	public static final int UL_MULTI_RECEIVED = 902;
	public static final int UL_MULTI_FINISHED = 903;

	/**
	 * Avg sample count for overall throughput
	 * */
	public static final int AVG_SAMPLE_COUNT = 15;
	
	/**
	 * Chunk sizes in bytes
	 * */
	public static final int DOWNLINK_MAX_CHUNK_SIZE = 1024 * 128; 
	public static final int UPLINK_CHUNK_SIZE = 1024 * 1; 
	/**
	 * The minimum uplink chunk, 12288 bytes, is larger than the 1024-byte base chunk size above
	 * it.
	 */
	public static final int UPLINK_MIN_CHUNK_SIZE = 1024 * 12; 
	public static final int UPLINK_MAX_CHUNK_SIZE = 1024 * 600; 
	/**
	 * Max sample count per sample object
	 * */
	public static final int DL_SAMPLE_CAPACITY = 256;
	/**
	 * A downlink sample has room for 256 chunk timings per interval; reads past that are not
	 * counted in the sample.
	 */
	public static final int UL_SAMPLE_CAPACITY = 512;
	/**
	 * Waiting for x ms between tasks
	 * */
	public static final int TASK_TIME_GAP = 1000;
	/**
	 * Ping config
	 * */
	public static final String PING_CMD = "ping";
	public static final String PING_PARAMS = "-c 5";
	public static final String PING_URL = "www.google.com";
	/**
	 * The three strings form an argument list for the ping command.
	 */
	public static final String[] PING_ARGS = { PING_CMD, PING_PARAMS, PING_URL };
	public static final String URL_HTTP_PING_NEW = "http://www.google.com/favicon.ico";
	public static final String URL_UL_PART = "/testfolder/ds3jhgs7.php";
	public static final String URL_DL_PART_10_MEGABYTE = "/testfolder/testvec_10240.bin";
	public static final String URL_DL_PART_50_MEGABYTE = "/testfolder/testvec_51200.bin";
	
	/**
	 * Filled once, when the interface is first initialized, by the static method below.
	 */
	public static final int CLOCK_VALUES[] = initClockValues();
	
	/**
	 * Both video timeouts are in milliseconds: 30000 and 60000.
	 */
	public static final int VIDEO_TEST_TIMEOUT_START = 30 * 1000;
	public static final int VIDEO_TEST_TIMEOUT = 60 * 1000;
	
	public static final String VIDEO_URL = "http://www.youtube.com/watch?v=dIYJ0gwHVkg";
	
	static int [] initClockValues(){
		// The array has seven slots; the values set fall from 54000 through 18000, 6000, 2000 and
		// 1000 to 500.
		int values[] = new int[7];
		(values)[0] = 6000*9;
		(values)[1] = 6000*3;
		(values)[2] = 6000;
		(values)[3] = 2000;
		(values)[4] = 1000;
		(values)[5] = 500;
		return values;
	}
}
