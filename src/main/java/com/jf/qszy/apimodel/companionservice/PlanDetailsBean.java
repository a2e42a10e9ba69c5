package com.jf.qszy.apimodel.companionservice;

/**
 * 服务行程中的一项（各项未被读取）。
 */
public class PlanDetailsBean {
}
