// Stand-in for the maker's workflow library: what an automatic task does next, with a retry interval.
package tc.wfcf.auto;

import com.teamcenter.rac.kernel.TCComponentTask;

import java.io.PrintStream;

/** The retry clock is the system time plus what a runner added with advanceClock. */
public abstract class AutoProcessDecision {
	private static long clockOffset = 0L;

	private final long retryInterval;
	private long lastTry;

	/** retryInterval in milliseconds; a negative interval retries at every poll. */
	protected AutoProcessDecision(long retryInterval) {
		this.retryInterval = retryInterval;
		this.lastTry = now();
	}

	/** Moves the retry clock forward, as if that much time had passed. */
	public static synchronized void advanceClock(long millis) {
		clockOffset += millis;
	}

	private static synchronized long now() {
		return System.currentTimeMillis() + clockOffset;
	}

	/** True once the interval has passed since the last try; the time of this try is then kept. */
	protected boolean shouldRetryNow() {
		long t = now();
		if (t - lastTry < retryInterval)
			return false;
		lastTry = t;
		return true;
	}

	public abstract boolean allowFurtherProcess();

	public abstract boolean finishProcess(TCComponentTask task, PrintStream log) throws Exception;
}
