package com.brivania.debuger;

/**
 * 内容摘要：调试器。自检请求的结果由 FYDSelfcheckResponse 处理
 */
public class FYDebugger {
}
