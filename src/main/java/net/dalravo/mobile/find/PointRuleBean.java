package net.dalravo.mobile.find;

/**
 * 积分操作 (OperPoint) 的回复
 */
public class PointRuleBean {

	public int ErrorCode;
}
