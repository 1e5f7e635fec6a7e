/*
 * Holds a menu code, an operation code and a SKU code, and toCode joins them into one
 * colon-separated string.
 */
package com.evdanix.common.permission;

import org.apache.commons.lang.StringUtils;

public class Permission {

	private String menuCode;

	private String operCode;

	private String SkuCode;

	public Permission() {
		super();
	}

	public Permission(String menuCode, String operCode, String skuCode) {
		super();
		this.menuCode = menuCode;
		this.operCode = operCode;
		// The field is named SkuCode with a capital S, so the parameter skuCode does not shadow it
		// and no "this." is needed.
		SkuCode = skuCode;
	}

	public String getMenuCode() {
		return menuCode;
	}

	public void setMenuCode(String menuCode) {
		this.menuCode = menuCode;
	}

	public String getOperCode() {
		return operCode;
	}

	public void setOperCode(String operCode) {
		this.operCode = operCode;
	}

	public String getSkuCode() {
		return SkuCode;
	}

	public void setSkuCode(String skuCode) {
		SkuCode = skuCode;
	}

	/**
	 * Returns null unless all three parts are non-blank (null, empty or whitespace-only count as
	 * blank); e.g. menu "m1", oper "add", sku "s2" gives "m1:add:s2".
	 */
	public String toCode() {
		if (StringUtils.isBlank(getMenuCode())
				|| StringUtils.isBlank(getOperCode())
				|| StringUtils.isBlank(getSkuCode()))
			return null;
		return getMenuCode() + ":" + getOperCode() + ":" + getSkuCode();
	}

}
