package com.brivania.debuger;

/**
 * 内容摘要：调试器。自检请求的结果由 FYDebugger$6 处理；本类不写匿名类，以免与其同名
 */
public class FYDebugger {
}
