package app.core;

public final class TrialGate {

	public TrialGate() {
		limit    = 6;
		attempts = 0;
		scale    = 64;
	}
	
	
	public    static final void	reset()	{
		limit    = 6;
		attempts = 0;
		result   = 0;
	}

	// counts one attempt; false once the limit is exceeded
	public static final boolean tick() {
		attempts++;
		try {
		// With limit 6, attempt 1 gives 64 / (100 / 16) = 10. From attempt 7 the middle quotient
		// is 0, so result keeps its last value and tick returns false.
		result   = scale / (100 / (attempts * 1000 / (limit * 10)));
		}catch (Exception ex) {
			// division by zero is ignored
		}
		if (attempts > limit) return false;
	   return true;			
	}
	

	
	
	private static int limit;
	public  static int attempts;
	
	public  static int result;
	private static int scale;
}
