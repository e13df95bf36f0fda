// Stand-in for the Teamcenter rich client API: the host's selection (TCSession.getSelectionService), set by the launcher or a test.
package com.teamcenter.rac.services;

import com.teamcenter.rac.aif.kernel.AIFComponentContext;
import com.teamcenter.rac.aif.kernel.InterfaceAIFComponent;

public class SelectionMediatorService implements ISelectionMediatorService {
	private AIFComponentContext[] selection = new AIFComponentContext[0];

	public void setSelection(InterfaceAIFComponent... components) {
		AIFComponentContext[] ctxs = new AIFComponentContext[components.length];
		for (int i = 0; i < ctxs.length; i++)
			ctxs[i] = new AIFComponentContext(components[i]);
		selection = ctxs;
	}

	@Override
	public AIFComponentContext[] getTargetContexts() {
		return selection;
	}
}
