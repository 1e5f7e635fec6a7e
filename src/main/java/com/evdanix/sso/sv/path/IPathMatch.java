/*
 * Tells whether a path matches some rule.
 */
package com.evdanix.sso.sv.path;

public interface IPathMatch {
	public boolean pathMatch(String path);
}
