/*
 * Upgrades the Realm schema one version at a time. Each if block handles one old version and
 * increments oldVersion, so a realm at version 1 runs all four blocks in sequence, while one at
 * version 3 runs only the last two. A version outside 1 to 4 matches no block and leaves the
 * schema unchanged.
 */
package com.cytelio.thebroapp.deomainModel;

import io.realm.DynamicRealm;
import io.realm.RealmMigration;
import io.realm.RealmSchema;

import timber.log.Timber;

public class Migration implements RealmMigration {
    public static final long CURRENT_VERSION = 5;

    @Override
    public void migrate(DynamicRealm realm, long oldVersion, long newVersion) {
        Timber.d("migrate() called with: oldVersion = [%s], newVersion = [%s]", oldVersion, newVersion);
        RealmSchema schema = realm.getSchema();
        if (oldVersion == 1) {
            schema.get("ConversationModel")
                    .addField("isDeletedLocally", boolean.class);

            schema.get("DeletedConversationModel")
                    .addField("lastMessageId", long.class)
                    .transform(object -> {
                        String interlocutorLastMessageId = object.getString("interlocutorUserLastMessageId");
                        // Long.valueOf throws on a null or non-numeric string; the exception is
                        // printed and that row keeps the value the new field was created with.
                        try {
                            Long lastMessageId = Long.valueOf(interlocutorLastMessageId);
                            if (lastMessageId != null) {
                                object.setLong("lastMessageId", lastMessageId);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    })
                    .removeField("interlocutorUserLastMessageId");

            oldVersion++;
        }
        if (oldVersion == 2) {
            schema.get("ConversationModel")
                    .addField("conversation_id", String.class);
            schema.get("DeletedConversationModel")
                    .addField("conversation_id", String.class);

            oldVersion++;
        }
        if (oldVersion == 3) {
            schema.get("User")
                    .addField("linkSnapchat", String.class);

            oldVersion++;
        }
        if (oldVersion == 4) {
            schema.get("User")
                    .removeField("doBump");
        }
    }
}
