/*
 * Empty class with no fields or methods, separate from Bouns.
 */
package com.brivodex.shop.model;

public class Bouns_me {
}
