// Stand-in for the maker's workflow library: the decision to hand an automatic task to a person.
package tc.wfcf.auto;

import com.teamcenter.rac.kernel.TCComponentTask;
import com.teamcenter.rac.kernel.TCException;

import java.io.PrintStream;

import tc.wfcf.WFUtil;

/**
 * Reassigns the task to the user named by the preference userPref (defaultUser when it is unset),
 * once the retry interval has passed.
 */
public class DecisionReassign extends AutoProcessDecision {
	private final String userPref;
	private final String defaultUser;
	private final boolean allowFurther;

	public DecisionReassign(String userPref, String defaultUser, long retryInterval, boolean allowFurther) {
		super(retryInterval);
		this.userPref = userPref;
		this.defaultUser = defaultUser;
		this.allowFurther = allowFurther;
	}

	/** Sets the task's responsible_party to the user id and logs it. */
	public static boolean reassignTask(String userPref, String defaultUser, TCComponentTask task, PrintStream log)
			throws Exception {
		String user = task.getSession().getPreferenceService().getString(0, userPref, defaultUser);
		if (user == null || user.isEmpty())
			throw new TCException("首选项 " + userPref + " 未指定处理人！");
		task.getTCProperty("responsible_party").setStringValue(user);
		log.println("任务“" + WFUtil.universalName(task) + "”已转给 " + user + " 处理。");
		return true;
	}

	@Override
	public boolean allowFurtherProcess() {
		return allowFurther;
	}

	@Override
	public boolean finishProcess(TCComponentTask task, PrintStream log) throws Exception {
		if (!shouldRetryNow())
			return false;
		return reassignTask(userPref, defaultUser, task, log);
	}
}
