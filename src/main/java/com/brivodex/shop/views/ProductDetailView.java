/*
 * Screen callback receiving product details; the bean is annotated @Nullable.
 */
package com.brivodex.shop.views;

import android.support.annotation.Nullable;

import com.brivodex.shop.model.ProductInfoModel;

public interface ProductDetailView extends BaseView {
    /**
     * Implementations must handle a null bean, as the annotation allows.
     */
    void onLoadGoodsInfoDatas(@Nullable ProductInfoModel bean);


}
