package net.dalravo.mobile.myself;

import java.util.List;

/**
 * 积分规则列表 (GetPointRuleList 的返回)
 */
public class PointRuleData {

	public int ErrorCode;
	public String ErrorInfo;
	public List<PointRule> data;

	/** 一条规则: 什么操作, 得几分, 说明 (如每天上限) */
	public static class PointRule {
		public String name;
		public int point;
		public String remark;
	}
}
