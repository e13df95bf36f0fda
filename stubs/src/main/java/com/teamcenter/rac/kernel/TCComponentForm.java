// Stand-in for the Teamcenter rich client API: a form.
package com.teamcenter.rac.kernel;

public class TCComponentForm extends TCComponent {
	public TCComponentForm(TCSession session, String uid, String type) {
		super(session, uid, type);
	}

	public TCProperty getFormTCProperty(String name) throws TCException {
		return getTCProperty(name);
	}
}
