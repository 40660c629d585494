package com.cs.commerce.musicmaker.module.personalcenter.page.contact.loader;

/**
 * Lets a caller register the contact-list callback; in ContactLoader, setting it also starts the
 * load.
 */
public interface ContactListenerHolder {
    void setListener(ContactLoader.ContactListListener listener);
}
