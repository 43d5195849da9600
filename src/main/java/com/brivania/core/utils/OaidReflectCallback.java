/*
 * Turns an OAID result from the reflection layer into controller events and storage. The all-zero
 * identifier string is cached as empty and reported as an error. An empty result goes to
 * FYOAIDUtil.handleEmptyOaid. Any other value is saved under FYCORE_OAID_STORAGE_KEY and passed to
 * onOAIDGetComplete. Reflection errors are forwarded with their reason appended.
 */
package com.brivania.core.utils;

import com.brivania.core.api.FYOAIDControllerInterface;
import com.brivania.core.api.FYOAIDReflectInterface;

class OaidReflectCallback implements FYOAIDReflectInterface {

  final FYOAIDUtil util;
  final FYOAIDControllerInterface controller;
  final FYStorageUtils storage;

  OaidReflectCallback(FYOAIDUtil util, FYOAIDControllerInterface controller, FYStorageUtils storage) {
    this.util = util;
    this.controller = controller;
    this.storage = storage;
  }

  @Override public void onOAIDReflect(String result) {
    if (!"00000000-0000-0000-0000-000000000000".equals(result)) {
      FYOAIDUtil.setCachedOaid(result);
      if (FYStringUtils.isEmpty(result)) {
        FYOAIDUtil.handleEmptyOaid(util, controller);
      } else {
        storage.setString("FYCORE_OAID_STORAGE_KEY", FYStringUtils.clearNull(FYOAIDUtil.getCachedOaid()));
        controller.onOAIDGetComplete(FYOAIDUtil.getCachedOaid());
      }
    } else {
      FYOAIDUtil.setCachedOaid("");
      controller.onOAIDGetError("设备获取oaid失败");
    }
  }

  @Override public void onOAIDReflectError(String result) {
    controller.onOAIDGetError("设备获取oaid失败," + result);
  }
}
