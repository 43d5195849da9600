/*
 * Stand-in for Tencent YSDK (stubs/): a relation result, never sent here.
 */
package com.tencent.ysdk.module.user;

public class UserRelationRet {
}
