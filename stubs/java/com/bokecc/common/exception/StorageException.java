// Stand-in for the CC SDK common library (not served): a file could not be written (the code says why).
package com.bokecc.common.exception;

public class StorageException extends Exception {
    private final int code;

    public StorageException(int code) {
        super("storage error " + code);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
