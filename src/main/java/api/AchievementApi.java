package api;

public final class AchievementApi {
	
	private static RequestClient client;
	
	public AchievementApi() {}

	/**
	 * 
	 * @param requestClient client that sends the requests
	 */
	public AchievementApi (RequestClient requestClient) {
		// The client field is static, so the latest constructor call decides which client every
		// static call uses.
		client = requestClient;
	}
	
	/**
	 * 
	 * @param userId value sent as pid
	 * @param achID value sent as aid
	 */
	public static void submitAchievement (String userId, String achID) {
		String aid = "aid=" + achID;
		String pid = "pid=" + userId;
		String us = pid + "&" + aid;
		// Sends "pid=<userId>&aid=<achID>"; the client appends the game, client and password
		// fields and req=ach.
		client.send(us, "ach", RequestClient.ReqTag_AchievementId);
	}
}
