/*
 * Empty class; it does not extend BaseModel, so it has no result or msg.
 */
package com.brivodex.shop.model;

public class DistributionModel {
}
