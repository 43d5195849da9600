package com.brivania.combine.model;

/**
 * 内容摘要：用户中心参数
 */
public class FYCombineUserCenterInfo {
}
