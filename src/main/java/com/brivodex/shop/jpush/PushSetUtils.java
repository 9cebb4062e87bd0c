package com.brivodex.shop.jpush;

/**
 * Declares no fields or methods.
 */
public class PushSetUtils {
}
