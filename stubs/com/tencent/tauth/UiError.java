/*
 * Stand-in for the Tencent open SDK (stubs/): a share error.
 */
package com.tencent.tauth;

public class UiError {
    public String errorDetail;

    public UiError(String errorDetail) {
        this.errorDetail = errorDetail;
    }
}
