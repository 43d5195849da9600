/*
 * Stand-in for Tencent YSDK (stubs/): the game's acknowledgement of a login.
 */
package com.tencent.ysdk.framework.login;

public interface IYsdkLoginController {

    void onGameLoginSuccess();
}
