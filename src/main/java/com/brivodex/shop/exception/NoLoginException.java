/*
 * Checked exception holding only a message; its own type lets callers catch it separately.
 */
package com.brivodex.shop.exception;

public class NoLoginException extends Exception {

	public NoLoginException(String msg){
		super(msg);
	}
}
