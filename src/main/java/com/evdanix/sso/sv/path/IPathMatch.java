package com.evdanix.sso.sv.path;

/**
 * Returns true when the given path fits a rule.
 */
public abstract interface IPathMatch
{
  public abstract boolean pathMatch(String path);
}
