/*
 * Checks request paths against an exclusion list, turning each * into the regex .* and requiring
 * the whole path to match.
 */
package com.evdanix.sso.sv.path;

import java.util.ArrayList;
import java.util.List;

/*
 * 排除url规则，状态下url地址中存在的
 * */
public class ExcludePathMath implements IPathMatch {

	private List<String> excludeUrl;

	public void setExcludeUrl(List<String> excludeUrl) {
		// A null or empty list leaves any earlier list in place.
		if (excludeUrl == null || excludeUrl.size() == 0) {
			return;
		}

		this.excludeUrl = new ArrayList<String>();

		for (String url : excludeUrl) {
			// 匹配基于正则表达式的查找替换 如 init* 匹配以 init 开头的值
			url = url.replaceAll("\\*", ".*");
			this.excludeUrl.add(url);
		}
	}

	@Override
	public boolean pathMatch(String path) {
		// 判断对象为空 或 list为0
		if (excludeUrl == null || excludeUrl.size() == 0) {
			return false;
		}

		for (String regex : excludeUrl) {
			if (path.matches(regex)) {
				return true;
			}
		}

		return false;
	}
}
