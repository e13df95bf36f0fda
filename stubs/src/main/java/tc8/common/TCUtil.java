// Stand-in for the maker's utility library: PLM look-ups.
package tc8.common;

import com.teamcenter.rac.kernel.TCComponent;
import com.teamcenter.rac.kernel.TCComponentForm;
import com.teamcenter.rac.kernel.TCComponentItemRevision;
import com.teamcenter.rac.kernel.TCException;

public class TCUtil {
	/** The revision's master form (relation IMAN_master_form_rev). */
	public static TCComponentForm getRevMasterFormOf(TCComponentItemRevision rev) throws TCException {
		TCComponent form = rev.getRelatedComponent("IMAN_master_form_rev");
		if (!(form instanceof TCComponentForm))
			throw new TCException("“" + rev + "”没有版本主表单！");
		return (TCComponentForm) form;
	}

	/** The active sequence of a revision: the revision itself (sequences are not kept). */
	public static TCComponentItemRevision activeSeqOf(TCComponentItemRevision rev) {
		return rev;
	}
}
