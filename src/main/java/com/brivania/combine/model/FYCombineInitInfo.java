/*
 * Holds the game version that doInit hands to the container.
 */
package com.brivania.combine.model;

/**
 * 内容摘要：初始化参数
 */
public class FYCombineInitInfo {
    private String gameVersion;

    public void setGameVersion(String gameVersion) {
        this.gameVersion = gameVersion;
    }
}
