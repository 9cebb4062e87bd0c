package com.brivodex.shop.model;

/**
 * Named by a view interface or model wrapper; no member of it is read.
 */
public class Bouns {
}
