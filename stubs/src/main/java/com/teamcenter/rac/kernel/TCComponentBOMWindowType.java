// Stand-in for the Teamcenter rich client API: the BOM window type.
package com.teamcenter.rac.kernel;

public class TCComponentBOMWindowType extends TCComponentType {
	TCComponentBOMWindowType(TCSession session) {
		super(session, "BOMWindow");
	}

	public TCComponentBOMWindow create(TCComponentRevisionRule rule) {
		return new TCComponentBOMWindow(session);
	}
}
