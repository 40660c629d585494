/*
 * A view contract that the contact presenter calls back with the loaded contacts, which the
 * activity then puts into a new list adapter.
 */
package com.cs.commerce.musicmaker.module.personalcenter.page.contact.view;

import com.cs.commerce.musicmaker.base.view.activity.ActivityView;
import com.cs.commerce.musicmaker.module.personalcenter.page.contact.bean.ContactBean;

import java.util.List;

public interface SelectContactView extends ActivityView {

    void showContacts(List<ContactBean> mContactBeanList);
}
