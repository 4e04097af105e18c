// Stands in for Realm's native object store (io.realm), kept in memory; see Realm.java.
package io.realm;

/** Schema of one model class seen by a migration; see RealmMigration. */
public abstract class RealmObjectSchema {
    public abstract RealmObjectSchema addField(String fieldName, Class<?> fieldType);

    public abstract RealmObjectSchema removeField(String fieldName);

    public abstract RealmObjectSchema transform(Function function);

    public interface Function {
        void apply(DynamicRealmObject obj);
    }
}
