package com.alrotix.commons.security.SAML2;

import java.util.Objects;

import org.opensaml.saml2.core.Attribute;

/**
 * The name of a SAML assertion attribute: its key, an optional friendly name, and the basic name
 * format. Two names with the same key and friendly name are equal, so their values gather under
 * one attribute.
 */
public class SAMLAttributeName {

	private String key;
	private String friendlyName;

	/**
	 * @param key
	 *            the attribute name
	 */
	public SAMLAttributeName(String key) {
		this(key, null);
	}

	/**
	 * @param key
	 *            the attribute name
	 * @param friendlyName
	 *            the attribute's friendly name
	 */
	public SAMLAttributeName(String key, String friendlyName) {
		this.key = key;
		this.friendlyName = friendlyName;
	}

	/**
	 * @return the attribute name
	 */
	public String getKey() {
		return key;
	}

	/**
	 * @return the friendly name, or null when none was given
	 */
	public String getFriendlyName() {
		return friendlyName;
	}

	/**
	 * @return the SAML 2.0 basic attribute name format
	 */
	public String getNameFormat() {
		return Attribute.BASIC;
	}

	@Override
	public boolean equals(Object o) {
		if (!(o instanceof SAMLAttributeName)) {
			return false;
		}
		SAMLAttributeName other = (SAMLAttributeName) o;
		return Objects.equals(key, other.key) && Objects.equals(friendlyName, other.friendlyName);
	}

	@Override
	public int hashCode() {
		return Objects.hash(key, friendlyName);
	}
}
