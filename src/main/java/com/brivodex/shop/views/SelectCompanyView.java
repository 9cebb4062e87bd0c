/*
 * Screen callback receiving the CompanyModel list for company selection.
 */
package com.brivodex.shop.views;

import com.brivodex.shop.model.CompanyModel;

public interface SelectCompanyView extends BaseView {
    void show_company(CompanyModel companyModel);
}
