/*
 * Screen callback receiving the AreaModel used when an area is chosen.
 */
package com.brivodex.shop.views;

import com.brivodex.shop.model.AreaModel;

public interface SelectAreaView extends BaseView {
    void getArea(AreaModel areaModel);
}
