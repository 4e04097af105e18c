/*
 * Matches on Java type, so only stanzas parsed into SettingsIQ by SettingsIQProvider pass.
 */
package com.beldetro.pro.filters;

import com.beldetro.pro.core.SettingsIQ;

import org.jivesoftware.smack.filter.StanzaFilter;
import org.jivesoftware.smack.packet.Stanza;

/**
 * The settings IQ: the backend's settings changed.
 */
public class SettingsFilter implements StanzaFilter {

    @Override
    public boolean accept(Stanza stanza) {
        return stanza instanceof SettingsIQ;
    }
}
