// Stand-in for the Teamcenter rich client API: a stylesheet editor that keeps its value until saved.
package com.teamcenter.rac.stylesheet;

public interface InterfaceBufferedPropertyComponent extends InterfacePropertyComponent {
}
