/*
 * Immutable, serializable pairing of an error code with its message; both are fixed in the
 * constructor and only read afterwards.
 */
package com.talroria.idas.alice.common.error;

import java.io.Serializable;

/**
 * 错误码及其错误信息
 */
public class ErrorCodeBean implements Serializable {
    private static final long serialVersionUID = 1L;

    private final String errorCode;
    private final String errorMessage;

    public ErrorCodeBean(String errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
