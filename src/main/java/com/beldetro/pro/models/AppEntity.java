package com.beldetro.pro.models;

/**
 * Something a conversation can be held with: a User or a Group.
 */
public interface AppEntity {
}
