/*
 * Checked exception that carries only a message string.
 */
package com.brivodex.shop.exception;

public class MyException extends Exception {

	public MyException(String msg){
		super(msg);
	}
}
