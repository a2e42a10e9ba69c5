package com.jf.qszy.apimodel.collections;

/**
 * 收藏的向导提供的一项服务（各项未被读取）。
 */
public class AllServicesBean {
}
