// Stand-in for the Teamcenter rich client API: what a selection or a context holds.
package com.teamcenter.rac.aif.kernel;

public interface InterfaceAIFComponent {
	String getType();
}
