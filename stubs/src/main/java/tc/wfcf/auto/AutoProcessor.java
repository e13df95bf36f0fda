// Stand-in for the maker's workflow library: the handler of an automatic workflow task.
package tc.wfcf.auto;

import com.teamcenter.rac.kernel.TCComponentTask;

import java.io.PrintStream;

/**
 * The runner calls processTask once, then finishProcess of the decision it returned until that
 * gives true (the task is done).
 */
public interface AutoProcessor {
	AutoProcessDecision processTask(TCComponentTask task, PrintStream log) throws Exception;

	boolean allowFurtherProcess();

	boolean finishProcess(TCComponentTask task, PrintStream log) throws Exception;
}
