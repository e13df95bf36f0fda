// Stand-in for the Teamcenter rich client API: an operation queued on the session (TCSession.queueOperation).
package com.teamcenter.rac.aif;

public abstract class AbstractAIFOperation {
	public abstract void executeOperation() throws Exception;
}
