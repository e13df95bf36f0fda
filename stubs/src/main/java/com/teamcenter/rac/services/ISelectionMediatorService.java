// Stand-in for the Teamcenter rich client API: the OSGi service that tells what the user has selected.
package com.teamcenter.rac.services;

import com.teamcenter.rac.aif.kernel.AIFComponentContext;

public interface ISelectionMediatorService {
	AIFComponentContext[] getTargetContexts();
}
