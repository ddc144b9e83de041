/*
 * Checked exception that carries only a message, passed unchanged to the Exception constructor.
 */
package com.ralnevan.android.error;

public final class BridgeException extends Exception {

    /**
     * コンストラクタ。
     *
     * @param errorMessage メッセージ本文
     */
    public BridgeException(final String errorMessage) {
        super(errorMessage);
    }
}
