/*
 * Callbacks delivering hot tags and history, both as string lists.
 */
package com.brivodex.shop.views;

import java.util.List;

public interface SearchView{
    void onHostTag(List<String> hostTagList);
    void onHistory(List<String> historyList);


}
