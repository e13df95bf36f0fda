// Stand-in for the maker's workflow library: helpers on workflow tasks.
package tc.wfcf;

import com.teamcenter.rac.kernel.TCComponentTask;
import com.teamcenter.rac.kernel.TCException;

public class WFUtil {
	/** A task's name for messages: "root task/task", or the root task's name alone. */
	public static String universalName(TCComponentTask task) throws TCException {
		TCComponentTask root = task.getRoot();
		String name = root.getProperty("object_name");
		return root == task ? name : name + "/" + task.getProperty("object_name");
	}
}
