/*
 * Single callback that delivers a DistributionModel to its screen; BaseView is not extended.
 */
package com.brivodex.shop.views;

import com.brivodex.shop.model.DistributionModel;

public interface DistributionView{
    void getData(DistributionModel distributionModel);
}
