package com.brivodex.shop.model;

/**
 * Declares no members and, unlike the other models, does not extend BaseModel.
 */
public class SearchModel {
}
