/*
 * Declares an empty class in the jpush package, with no members.
 */
package com.brivodex.shop.jpush;

public class PushSetUtils {
}
