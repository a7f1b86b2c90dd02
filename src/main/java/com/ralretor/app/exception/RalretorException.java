/*
 * Unchecked exception carrying only a message, so callers need not declare it.
 */
package com.ralretor.app.exception;

/**
 * 框架内的运行时异常
 */
public class RalretorException extends RuntimeException {
    private static final long serialVersionUID = 1L;

    public RalretorException(String message) {
        super(message);
    }
}
