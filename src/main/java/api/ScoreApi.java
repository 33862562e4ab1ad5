package api;

public final class ScoreApi {

	/**
	 * Shared by all instances; set by the constructor that takes a client.
	 */
	private static RequestClient client;

	/**
	 * Constructor for ScoreApi
	 */
	public ScoreApi(){
		
	}
	
	public ScoreApi(RequestClient requestClient) {
		client = requestClient;
	}

	/**
	 * Submits a score to RumbleX.
	 * 
	 * @param scoreId value sent as pid
	 * @param scores Score to submit
	 * @param scp value sent as scp
	 */
	
	public static void submitScore(String scoreId, int scores, String scp) {

		String pid = "pid=" + scoreId;

		String score = Integer.toString(scores);
		String score_ = "score=" + score;
		String scp_ = "scp=" + scp;
		// Body is pid, score and scp, e.g. "pid=a&score=120&scp=x".
		String us = pid + "&" + score_ + "&" + scp_;

		client.send(us, "scoreadd", RequestClient.ReqTag_SetHighScore);
	}

	/**
	 * Requests the score entries from start 0 to end 5.
	 * 
	 * @param lock not used
	 */
	public static void fetchScores(int lock) {
		
		// The lock argument is ignored; every call asks for entries 0 to 5 with vw=0.
		int vw = 0;
		int start = 0;
		int end = 5;
		
		String vw_ = "vw=" + vw;
		String start_ = "start=" + Integer.toString(start);
		String end_ = "end=" + Integer.toString(end);
		String us = vw_ + "&" + start_ + "&" + end_;

		client.send(us, "scoreget", RequestClient.ReqTag_GetIntScore);
	}

	/**
	 * The response is read as value;name;value;name;... with entries counted from 0; for
	 * "v0;n0;v1;n1;" entry 1 gives "n1".
	 */
	public static String getEntryName(int entry) {

		int offset1 = 0;
		int offset_;
		int offset__;
		for (int i = 0; i < entry; i++) {
			offset_ = RequestClient.response.indexOf(';', offset1 + 1);

			offset1 = RequestClient.response.indexOf(';', offset_ + 1);
		}
		offset_ = RequestClient.response.indexOf(';', offset1 + 1);
		offset__ = RequestClient.response.indexOf(';', offset_ + 1);

		// A missing separator leaves indexOf at -1, and substring then throws
		// StringIndexOutOfBoundsException.
		return RequestClient.response.substring(offset_ + 1, offset__);
	}

	public static String getEntryValue(int entry) {
		int offset1 = 0;
		int offset2 = 0;
		for (int i = 0; i < entry; i++) {
			offset1 = RequestClient.response.indexOf(';', offset2 + 1);
			offset2 = RequestClient.response.indexOf(';', offset1 + 1);
		}
		offset1 = RequestClient.response.indexOf(';', offset2 + 1);
		// Entry 0 starts at index 0, later entries one past the separator; entry 1 of
		// "v0;n0;v1;n1;" is "v1".
		return RequestClient.response.substring(entry <= 0 ? offset2
				: offset2 + 1, offset1);
	}
}
