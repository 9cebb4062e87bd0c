/*
 * Empty class that declares no fields or methods and holds no data.
 */
package com.brivodex.shop.model;

public class Personal {
}
