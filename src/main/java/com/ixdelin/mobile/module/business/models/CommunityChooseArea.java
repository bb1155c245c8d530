package com.ixdelin.mobile.module.business.models;

/**
 * The community area the user chose; the home container keeps it for its pages.
 */
public class CommunityChooseArea {
}
