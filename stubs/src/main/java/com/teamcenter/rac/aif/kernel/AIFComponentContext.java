// Stand-in for the Teamcenter rich client API: a component seen from a parent (child, referencer, selection).
package com.teamcenter.rac.aif.kernel;

public class AIFComponentContext {
	private final InterfaceAIFComponent component;

	public AIFComponentContext(InterfaceAIFComponent component) {
		this.component = component;
	}

	public InterfaceAIFComponent getComponent() {
		return component;
	}
}
