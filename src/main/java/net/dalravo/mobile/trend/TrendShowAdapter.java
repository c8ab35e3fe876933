package net.dalravo.mobile.trend;

/**
 * 园区动态的展示适配器 (TrendRefeshFragment 留有它的字段, 没有用到)
 */
public class TrendShowAdapter {
}
