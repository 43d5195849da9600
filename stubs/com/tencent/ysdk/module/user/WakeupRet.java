/*
 * Stand-in for Tencent YSDK (stubs/): a wake-up result, never sent here.
 */
package com.tencent.ysdk.module.user;

public class WakeupRet {
}
