/*
 * A checked exception type that adds nothing beyond Exception itself.
 */
package com.evlevik.exception;

public class NoMoreSpaceException extends Exception {
	private static final long serialVersionUID = 1L;

}
